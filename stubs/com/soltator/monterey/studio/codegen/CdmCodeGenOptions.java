// Stand-in for the studio's code-generation options: the values the wizard or a tutorial sets.
package com.soltator.monterey.studio.codegen;

public class CdmCodeGenOptions {

	private String pojoProjectName;
	private String classnamePrefix;
	private boolean createWebserver;
	private boolean createBot;
	private String segments;

	public String getPojoProjectName() {
		return pojoProjectName;
	}

	public void setPojoProjectName(String pojoProjectName) {
		this.pojoProjectName = pojoProjectName;
	}

	public String getClassnamePrefix() {
		return classnamePrefix;
	}

	public void setClassnamePrefix(String classnamePrefix) {
		this.classnamePrefix = classnamePrefix;
	}

	public void setCreateWebserver(boolean createWebserver) {
		this.createWebserver = createWebserver;
	}

	public void setCreateBot(boolean createBot) {
		this.createBot = createBot;
	}

	public void setSegments(String segments) {
		this.segments = segments;
	}
}
