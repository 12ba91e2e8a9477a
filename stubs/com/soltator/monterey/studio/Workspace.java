// Stand-in for the Eclipse workspace, which needs a running platform: a project is the folder
// <workspace>/<name>, the workspace folder coming from the system property "workspace".
package com.soltator.monterey.studio;

import java.io.File;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;

public class Workspace {

	public static File folder(String projectName) {
		return new File(System.getProperty("workspace", "workspace"), projectName).getAbsoluteFile();
	}

	public static IJavaProject getJavaProject(String projectName) {
		return (IJavaProject) handle(IJavaProject.class, projectName);
	}

	private static Object handle(Class<?> type, String projectName) {
		return Proxy.newProxyInstance(Workspace.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getProject":
				return handle(IProject.class, projectName);
			case "getName":
			case "toString":
				return projectName;
			case "getLocation":
				return new Path(folder(projectName).getPath());
			default:
				// Any other method throws here, whereas Eclipse's project handles implement their
				// whole interfaces.
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}
}
