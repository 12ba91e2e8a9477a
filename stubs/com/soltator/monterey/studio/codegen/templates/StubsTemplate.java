// Stand-in for the studio's stubs template: a gateway and a segment service with empty callbacks, in
// the package named like the project, for the platform of com.soltator.monterey.api (not built here).
package com.soltator.monterey.studio.codegen.templates;

import com.soltator.monterey.studio.codegen.AbstractCdmCodeGenTemplate;
import com.soltator.monterey.studio.codegen.CdmCodeGenOptions;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jdt.core.IJavaProject;

public class StubsTemplate extends AbstractCdmCodeGenTemplate {

	private static final String GATEWAY = """
			package PACKAGE;

			import com.soltator.monterey.api.ClientGatewayContext;

			public class PREFIXClientGateway {

				private ClientGatewayContext context;

				public void initialize(ClientGatewayContext context) {
					this.context = context;
				}

				public void onPrivateMessage(String userRef, String segment, Object data) {
				}

				public void onPublicMessage(String segment, Object data) {
				}

				public Object shutdown() {
					return null;
				}

				public void sendToSegment(String userRef, String segment, Object data) {
					context.sendToSegment(userRef, segment, data);
				}
			}
			""";

	private static final String SEGMENT_SERVICE = """
			package PACKAGE;

			import com.soltator.monterey.api.SegmentServiceContext;
			import com.soltator.monterey.api.SenderReference;

			public class PREFIXSegmentService {

				public static class Factory {
					public PREFIXSegmentService newSegmentService() {
						return new PREFIXSegmentService();
					}
				}

				public void initialize(SegmentServiceContext context, Object stateToResume) {
				}

				public void doMediation(SenderReference senderRef, Object data) {
				}

				public Object shutdown() {
					return null;
				}
			}
			""";

	@Override
	public void generateApplicationSource(IJavaProject javaProject, CdmCodeGenOptions options) throws Exception {
		String packageName = options.getPojoProjectName();
		Path folder = javaProject.getProject().getLocation().toFile().toPath().resolve("src/"+packageName.replace('.', '/'));
		Files.createDirectories(folder);
		for (String source : new String[] { GATEWAY, SEGMENT_SERVICE }) {
			source = source.replace("PACKAGE", packageName).replace("PREFIX", options.getClassnamePrefix());
			String className = source.substring(source.indexOf("class ")+6, source.indexOf(" {"));
			Files.writeString(folder.resolve(className+".java"), source);
		}
	}

	@Override
	protected void addApplicationMetafiles(IJavaProject javaProject, CdmCodeGenOptions options) throws Exception {
		Path manifest = javaProject.getProject().getLocation().toFile().toPath().resolve("META-INF/MANIFEST.MF");
		Files.createDirectories(manifest.getParent());
		Files.writeString(manifest, "Manifest-Version: 1.0\n"+
				"Bundle-ManifestVersion: 2\n"+
				"Bundle-SymbolicName: "+options.getPojoProjectName()+"\n"+
				"Bundle-Version: 1.0.0\n"+
				"Bundle-ClassPath: .\n");
	}
}
