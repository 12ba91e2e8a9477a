// Stand-in for the studio's JDT helpers: edits the project's .classpath file.
package com.soltator.monterey.studio.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.jdt.core.IJavaProject;

public class EclipseJavaHelpers {

	/** Adds a lib entry for each jar, once, to the project's .classpath. */
	public static void addJavaProjectJarDependencies(IJavaProject javaProject, List<String> jars) {
		Path classpath = javaProject.getProject().getLocation().toFile().toPath().resolve(".classpath");
		try {
			String text = Files.readString(classpath);
			for (String jar : jars) {
				if (!text.contains("path=\""+jar+"\"")) {
					text = text.replace("</classpath>", "\t<classpathentry kind=\"lib\" path=\""+jar+"\"/>\n</classpath>");
				}
			}
			Files.writeString(classpath, text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
