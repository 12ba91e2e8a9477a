// Stand-in for the studio's code generator: creates the project folder with src/ and a .classpath,
// then has the template write the application into it.
package com.soltator.monterey.studio.codegen;

import com.soltator.monterey.studio.Workspace;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;

public class CdmCodeGenerator extends CdmCodeGenOptions {

	private AbstractCdmCodeGenTemplate template;

	public void setTemplate(AbstractCdmCodeGenTemplate template) {
		this.template = template;
	}

	public void generateFromTemplate(IProgressMonitor monitor) throws Exception {
		File folder = Workspace.folder(getPojoProjectName());
		if (folder.exists()) {
			throw new IOException("Resource '/"+getPojoProjectName()+"' already exists.");
		}
		new File(folder, "src").mkdirs();
		Files.writeString(new File(folder, ".classpath").toPath(),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
				"<classpath>\n"+
				"\t<classpathentry kind=\"src\" path=\"src\"/>\n"+
				"\t<classpathentry kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER\"/>\n"+
				"\t<classpathentry kind=\"output\" path=\"bin\"/>\n"+
				"</classpath>\n");
		IJavaProject javaProject = Workspace.getJavaProject(getPojoProjectName());
		template.generateApplicationSource(javaProject, this);
		template.addApplicationMetafiles(javaProject, this);
	}
}
