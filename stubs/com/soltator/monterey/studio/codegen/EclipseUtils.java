// Stand-in for the studio's file helpers. The bundle's entries are resources on the class path under
// the same path; copying into a project that does not exist fails, as Eclipse's does. No caller
// here has text to replace, so the replacements are not applied.
package com.soltator.monterey.studio.codegen;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;

public class EclipseUtils {

	public static void copySourceTree(String bundleId, String root, IJavaProject javaProject) throws Exception {
		copyResourceTree(bundleId, root, javaProject.getProject(), "src/");
	}

	public static void copyResourceTree(String bundleId, String root, IProject project, String destFolder) throws Exception {
		Path tree = Paths.get(EclipseUtils.class.getClassLoader().getResource(root).toURI());
		try (Stream<Path> files = Files.walk(tree)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				String relative = tree.relativize(file).toString().replace('\\', '/');
				copyBinaryFile(bundleId, root+relative, project, destFolder+relative);
			}
		}
	}

	public static void copyFile(String bundleId, String path, IProject project, String destination, Map<String, String> replacements) throws IOException {
		copyBinaryFile(bundleId, path, project, destination);
	}

	public static void copyBinaryFile(String bundleId, String path, IProject project, String destination) throws IOException {
		Files.write(target(project, destination), read(path));
	}

	/** Copies a class into the package of qualifiedClassName, setting its package line to it. */
	public static void copyAsClass(String bundleId, String path, IJavaProject javaProject, String qualifiedClassName, Map<String, String> replacements) throws IOException {
		String packageName = qualifiedClassName.substring(0, qualifiedClassName.lastIndexOf('.'));
		String text = new String(read(path), StandardCharsets.UTF_8).replaceFirst("package [\\w.]+;", "package "+packageName+";");
		Files.writeString(target(javaProject.getProject(), "src/"+qualifiedClassName.replace('.', '/')+".java"), text);
	}

	private static byte[] read(String path) throws IOException {
		try (InputStream in = EclipseUtils.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				throw new FileNotFoundException("No bundle entry "+path);
			}
			return in.readAllBytes();
		}
	}

	private static Path target(IProject project, String destination) throws IOException {
		Path folder = project.getLocation().toFile().toPath();
		if (!Files.isDirectory(folder)) {
			throw new FileNotFoundException("Project '"+project.getName()+"' does not exist.");
		}
		Path file = folder.resolve(destination);
		Files.createDirectories(file.getParent());
		return file;
	}
}
