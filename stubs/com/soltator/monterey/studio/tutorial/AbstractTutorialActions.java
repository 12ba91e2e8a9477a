// Stand-in for the studio's tutorial actions: registers each step under its key, runs it by name,
// and edits the project's files. Source edits find their places with JDT's parser, which needs no
// running platform, and splice the text in.
package com.soltator.monterey.studio.tutorial;

import com.soltator.monterey.studio.Workspace;
import com.soltator.util.Loggers;
import com.soltator.util.exception.ExceptionUtils;
import com.soltator.util.exception.KnownRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public abstract class AbstractTutorialActions {

	private static final Logger LOG = Loggers.getLogger(AbstractTutorialActions.class);

	private final String tutorialName;
	/** key to { description, method name } */
	private final Map<String, String[]> actions = new HashMap<String, String[]>();

	public AbstractTutorialActions(String tutorialName, ExecutionEvent event) {
		this.tutorialName = tutorialName;
		populateActions();
	}

	protected abstract void populateActions();

	public abstract String getProjectName();

	public abstract IPath getMainPackageSubpath();

	public static IPath PATH_FROM_PACKAGE(String packageName) {
		return new Path(packageName.replace('.', '/'));
	}

	public static String LPP_CLASS_NAME(String prefix) {
		return prefix+"ClientGateway";
	}

	public static String MEDIATOR_CLASS_NAME(String prefix) {
		return prefix+"SegmentService";
	}

	protected void addMainPathAction(String key, String description, String methodName) {
		actions.put(key, new String[] { description, methodName });
	}

	protected void addExtraAction(String key, String description, String methodName, boolean flag) {
		addMainPathAction(key, description, methodName);
	}

	/** Runs the public step method registered under key, passing a RuntimeException it throws on unchanged. */
	public void execute(String key) {
		String[] action = actions.get(key);
		if (action == null) {
			throw new KnownRuntimeException("Unknown tutorial action "+key);
		}
		LOG.info(tutorialName+": "+action[0]);
		try {
			getClass().getMethod(action[1], IProgressMonitor.class).invoke(this, (IProgressMonitor) null);
		} catch (InvocationTargetException e) {
			throw ExceptionUtils.throwRuntime(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw ExceptionUtils.throwRuntime(e);
		}
	}

	public IJavaProject getJavaProject(boolean create) {
		return Workspace.getJavaProject(getProjectName());
	}

	public void deleteProject(IProgressMonitor monitor) throws IOException {
		try (Stream<java.nio.file.Path> files = Files.walk(Workspace.folder(getProjectName()).toPath())) {
			files.sorted((a, b) -> b.compareTo(a)).forEach(file -> file.toFile().delete());
		}
	}

	protected void openFileInEditor(String fileName) {
		File file = mainPackageFile(fileName);
		if (!file.isFile()) {
			throw new KnownRuntimeException("Cannot open "+fileName);
		}
		LOG.info("opened "+file);
	}

	protected void addImports(String className, String[] imports) {
		String source = source(className);
		CompilationUnit unit = parse(source);
		String text = "";
		for (String name : imports) {
			if (!source.contains("import "+name+";")) {
				text += "\nimport "+name+";";
			}
		}
		int at = unit.getPackage() == null ? 0 : end(unit.getPackage());
		splice(className, source, at, at, text.isEmpty() ? "" : "\n"+text);
	}

	/** Inserts text after the member of that name in the class's own body, or first in it when memberName is null. */
	protected void addClassBodyElementAfter(String className, String memberName, String text) {
		String source = source(className);
		TypeDeclaration type = type(className, source);
		int at = memberName == null ? source.indexOf('{', type.getName().getStartPosition())+1 : end(member(type, memberName));
		splice(className, source, at, at, "\n"+text+"\n");
	}

	protected void replaceTextInMethodBody(String className, String methodName, boolean flag, String text) {
		String source = source(className);
		ASTNode body = ((MethodDeclaration) member(type(className, source), methodName)).getBody();
		splice(className, source, body.getStartPosition()+1, end(body)-1, "\n"+text+"\n");
	}

	protected void addInterfaceImplementation(String className, String[] interfaceNames) {
		String source = source(className);
		TypeDeclaration type = type(className, source);
		List<?> interfaces = type.superInterfaceTypes();
		String names = String.join(", ", interfaceNames);
		int at = interfaces.isEmpty() ? source.indexOf('{', type.getName().getStartPosition()) : end((ASTNode) interfaces.get(interfaces.size()-1));
		splice(className, source, at, at, interfaces.isEmpty() ? "implements "+names+" " : ", "+names);
	}

	/** Adds each entry once to the Bundle-ClassPath header of the project's manifest. */
	protected void addToBundleClasspath(IProgressMonitor monitor, List<String> entries) {
		File manifest = new File(Workspace.folder(getProjectName()), "META-INF/MANIFEST.MF");
		String text = read(manifest);
		for (String entry : entries) {
			if (!Pattern.compile("Bundle-ClassPath:.*[ ,]"+Pattern.quote(entry)+" *(,|$)", Pattern.MULTILINE).matcher(text).find()) {
				text = text.replaceFirst("Bundle-ClassPath:.*", "$0,"+entry);
			}
		}
		write(manifest, text);
	}

	private File mainPackageFile(String fileName) {
		return new File(Workspace.folder(getProjectName()), "src/"+getMainPackageSubpath()+"/"+fileName);
	}

	private String source(String className) {
		return read(mainPackageFile(className+".java"));
	}

	private void splice(String className, String source, int start, int end, String text) {
		write(mainPackageFile(className+".java"), source.substring(0, start)+text+source.substring(end));
	}

	private static CompilationUnit parse(String source) {
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(source.toCharArray());
		return (CompilationUnit) parser.createAST(null);
	}

	private static TypeDeclaration type(String className, String source) {
		for (Object type : parse(source).types()) {
			if (((AbstractTypeDeclaration) type).getName().getIdentifier().equals(className)) {
				return (TypeDeclaration) type;
			}
		}
		throw new KnownRuntimeException("No class "+className);
	}

	/** The field, method or nested class of that name declared in the type's own body. */
	private static BodyDeclaration member(TypeDeclaration type, String name) {
		for (Object member : type.bodyDeclarations()) {
			if (member instanceof FieldDeclaration) {
				for (Object fragment : ((FieldDeclaration) member).fragments()) {
					if (((VariableDeclarationFragment) fragment).getName().getIdentifier().equals(name)) {
						return (BodyDeclaration) member;
					}
				}
			} else if (member instanceof MethodDeclaration && ((MethodDeclaration) member).getName().getIdentifier().equals(name)
					|| member instanceof AbstractTypeDeclaration && ((AbstractTypeDeclaration) member).getName().getIdentifier().equals(name)) {
				return (BodyDeclaration) member;
			}
		}
		throw new KnownRuntimeException("No member "+name+" in "+type.getName());
	}

	private static int end(ASTNode node) {
		return node.getStartPosition()+node.getLength();
	}

	private static String read(File file) {
		try {
			return Files.readString(file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void write(File file, String text) {
		try {
			Files.writeString(file.toPath(), text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
