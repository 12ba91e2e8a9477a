/*
 * Code-generation template for the completed poker project. It locks every generator option and
 * defaults the bot, web server and segments to off or empty. Generation copies the bundle's Java
 * sources and conf resources, then the OSGi component files, manifest and build properties. It
 * borrows PokerActions to add poker.jar.
 */
package com.soltator.monterey.pokerapp.template;

import com.soltator.monterey.studio.codegen.AbstractCdmCodeGenTemplate;
import com.soltator.monterey.studio.codegen.CdmCodeGenOptions;
import com.soltator.monterey.studio.codegen.EclipseUtils;

import org.eclipse.jdt.core.IJavaProject;

public class PokerTemplate extends AbstractCdmCodeGenTemplate {

	private static final String BUNDLE_ID = "com.soltator.monterey.pokerapp.template";
	private static final String POJO_CONTENT_ROOT = "content/codetemplate/";
	
	public PokerTemplate(){
	}

	@Override
	public boolean canModifyPojoPackageRoot() {
		return false;
	}
	
	@Override
	public boolean canModifyClassNamePrefix() {
		return false;
	}
	
	@Override
	public boolean canModifyBot() {
		return false;
	}

	@Override
	public boolean canModifyWebserver() {
		return false;
	}
	
	@Override
	public boolean canModifySegments() {
		return false;
	}
	
	/**
	 * The default is off, but createCompletedProject turns the bot on explicitly.
	 */
	@Override
	public boolean getDefaultBot() {
		return false;
	}
	
	@Override
	public boolean getDefaultWebserver() {
		return false;
	}
	
	@Override
	public String getDefaultSegments() {
		return "";
	}

	@Override
	public void generateApplicationSource(IJavaProject javaProject, CdmCodeGenOptions options) throws Exception {
		
		EclipseUtils.copySourceTree(BUNDLE_ID, POJO_CONTENT_ROOT+"src/java/", javaProject);
		EclipseUtils.copyResourceTree(BUNDLE_ID, POJO_CONTENT_ROOT+"conf/", javaProject.getProject(), "conf/");
	}

	/**
	 * The manifest and build files are stored in the bundle with .tutorial names and written under
	 * their real names. The jar is copied through a throwaway PokerActions built with the
	 * generated project's name.
	 */
	@Override
	protected void addApplicationMetafiles(IJavaProject javaProject, CdmCodeGenOptions options) throws Exception {
		EclipseUtils.copyResourceTree(BUNDLE_ID, POJO_CONTENT_ROOT+"META-INF/OSGI-INF/", javaProject.getProject(), "META-INF/OSGI-INF/");
		EclipseUtils.copyFile(BUNDLE_ID, POJO_CONTENT_ROOT+"META-INF/MANIFEST.tutorial", javaProject.getProject(), "META-INF/MANIFEST.MF", null);
		EclipseUtils.copyFile(BUNDLE_ID, POJO_CONTENT_ROOT+"build.tutorial", javaProject.getProject(), "build.properties", null);
		
		// copy the jar
		new PokerActions(null, javaProject.getProject().getName()).copyPokerJar(null);
	}
}
