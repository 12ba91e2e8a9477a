// Stand-in for the studio's code-generation template: what the new-project wizard may change, and
// the two generation steps that CdmCodeGenerator runs in a new project.
package com.soltator.monterey.studio.codegen;

import org.eclipse.jdt.core.IJavaProject;

public abstract class AbstractCdmCodeGenTemplate {

	public boolean canModifyPojoPackageRoot() {
		return true;
	}

	public boolean canModifyClassNamePrefix() {
		return true;
	}

	public boolean canModifyBot() {
		return true;
	}

	public boolean canModifyWebserver() {
		return true;
	}

	public boolean canModifySegments() {
		return true;
	}

	public boolean getDefaultBot() {
		return false;
	}

	public boolean getDefaultWebserver() {
		return false;
	}

	public String getDefaultSegments() {
		return "";
	}

	public abstract void generateApplicationSource(IJavaProject javaProject, CdmCodeGenOptions options) throws Exception;

	protected abstract void addApplicationMetafiles(IJavaProject javaProject, CdmCodeGenOptions options) throws Exception;
}
