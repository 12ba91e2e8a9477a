/*
 * Tests the poker tutorial's command handler against a temporary workspace. Each test points the
 * "workspace" property at a fresh folder and fires actions in the given order, so later steps edit
 * what earlier ones wrote. It then reads the files left behind and finds the expected fragments in
 * order. Other tests check the template's fixed options and the errors for a step run before its
 * project exists and for a project created twice.
 */
package com.soltator.monterey.pokerapp.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.soltator.util.exception.KnownRuntimeException;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Fires the steps as the studio does, each test on its own workspace, and reads what they leave. */
public class PokerTutorialTest {

	private static final String CREATE = "poker/create/montereyPokerApp";
	/**
	 * Folder of the generated package, relative to the workspace root.
	 */
	private static final String POKER = "com.acme.poker/src/com/acme/poker/";

	@Rule
	public TemporaryFolder workspace = new TemporaryFolder();

	@Before
	public void setWorkspace() {
		// Set before each test, so the workspace lookup finds this test's folder, which the rule
		// deletes afterwards.
		System.setProperty("workspace", workspace.getRoot().getPath());
	}

	private Object fire(String... actions) throws Exception {
		Object result = null;
		for (String action : actions) {
			// Each action gets its own event, holding only the parameter "action", and its own
			// handler; only the last result is returned.
			result = new PokerTutorialCommandHandler().execute(new ExecutionEvent(null, Collections.singletonMap("action", action), null, null));
		}
		return result;
	}

	private String read(String path) throws Exception {
		return Files.readString(new File(workspace.getRoot(), path).toPath());
	}

	/** Asserts that each part stands in the file after the one before it. */
	private void assertInOrder(String path, String... parts) throws Exception {
		String text = read(path);
		int at = -1;
		for (String part : parts) {
			// Searching from at+1 means each part must start after the previous part's start, not
			// after its end. For text "abc" with parts "ab" and "b", the positions are 0 and then
			// 1, and both pass. A missing part gives -1, which fails next > at.
			int next = text.indexOf(part, at+1);
			assertTrue(part+" in order in\n"+text, next > at);
			at = next;
		}
	}

	private void assertClasses(String folder, String... classNames) throws Exception {
		for (String className : classNames) {
			// The space after the name keeps a longer class name from matching: "class
			// MontereyPokerClientGateway " does not match the declaration of
			// MontereyPokerClientGatewayWithBots. A missing file makes the read throw.
			assertInOrder(folder+className+".java", "package com.acme.poker;", "class "+className+" ");
		}
	}

	@Test
	public void createInitialProject() throws Exception {
		fire(CREATE);
		assertClasses(POKER, "MontereyPokerClientGateway", "MontereyPokerSegmentService");
		assertInOrder("com.acme.poker/META-INF/MANIFEST.MF", "Bundle-ClassPath: .");
		assertInOrder("com.acme.poker/.classpath", "path=\"src\"");
	}

	@Test
	public void createPokerJarDependency() throws Exception {
		fire(CREATE, "poker/create/updateManifest");
		assertTrue(new File(workspace.getRoot(), "com.acme.poker/lib/poker.jar").isFile());
		assertInOrder("com.acme.poker/.classpath", "kind=\"lib\" path=\"lib/poker.jar\"");
		// The trailing \n requires lib/poker.jar to be the last entry on the header's line.
		assertInOrder("com.acme.poker/META-INF/MANIFEST.MF", "Bundle-ClassPath: .,lib/poker.jar\n");
	}

	@Test
	public void createServerListener() throws Exception {
		fire(CREATE, "poker/create/MontereyPokerServerListener");
		assertClasses(POKER, "MontereyPokerServerListener", "MontereyServerThread");
	}

	@Test
	public void createServerThreadAndStartPoker() throws Exception {
		fire(CREATE, "poker/create/MontereyServerThread", "poker/create/MontereyStartPoker");
		assertClasses(POKER, "MontereyServerThread", "MontereyStartPoker");
	}

	@Test
	public void modifyGateway() throws Exception {
		fire(CREATE, "poker/modify/ClientGateway/MontereyPoker");
		// The final fragment requires the shutdown body to start, unindented, with the
		// shutdownAllPlayers call.
		assertInOrder(POKER+"MontereyPokerClientGateway.java", "import net.sourceforge.pokerapp.client.PokerClient;",
				"context;", "MontereyPokerServerListener listener;", "initialize(", "listener.startListening();",
				"onPrivateMessage(", "listener.messageToPlayer(", "onPublicMessage(", "listener.broadcastMessage(",
				"shutdown() {\nlistener.shutdownAllPlayers();", "sendToSegment(");
	}

	@Test
	public void modifySegmentService() throws Exception {
		fire(CREATE, "poker/modify/SegmentService");
		// Here shutdown must return null, unlike after the migration step below, which expects
		// return this.
		assertInOrder(POKER+"MontereyPokerSegmentService.java", "import java.util.Map;", "import net.sourceforge.pokerapp.StartPoker;",
				"{\n\tprivate class Messenger implements IMessaging", "class Factory", "Logger LOG", "senderRefs = new",
				"pokerApp.setMessenger(", "doMediation(", "addPlayer(playerName", "void processMessage(",
				"shutdown() {\n\t\tpokerApp.suspendServer();\n\t\treturn null;", "void addPlayer(", "void removePlayer(");
	}

	@Test
	public void addBots() throws Exception {
		fire(CREATE, "poker/create/ClientGatewayWithBots");
		assertClasses(POKER, "MontereyPokerClientGatewayWithBots", "PokerBot");
		assertInOrder("com.acme.poker/META-INF/OSGI-INF/gatewayFactoryWithBots.xml", "MontereyPokerClientGatewayWithBots");
	}

	@Test
	public void modifySegmentServiceForMigration() throws Exception {
		fire(CREATE, "poker/modify/SegmentService", "poker/modify/ClientGateway/Migration");
		assertInOrder(POKER+"MontereyPokerSegmentService.java", "import java.io.Serializable;",
				"MontereyPokerSegmentService implements Serializable {", "LOG", "serialVersionUID",
				"copy((MontereyPokerSegmentService) stateToResume);", "void copy(", "doMediation(", "return this;", "void addPlayer(");
	}

	@Test
	public void createCompletedProject() throws Exception {
		// Needs no CREATE first: this action writes its own project, com.acme.poker.complete.
		fire(PokerActions.POKER_CREATE_COPY_COMPLETED_PROJECT);
		String project = "com.acme.poker.complete/";
		assertClasses(project+"src/com/acme/poker/", "MontereyPokerClientGateway", "MontereyPokerSegmentService", "MontereyStartPoker");
		assertInOrder(project+"conf/logging.properties", "com.acme.poker.level");
		assertInOrder(project+"META-INF/OSGI-INF/segmentServiceFactory.xml", "MontereyPokerSegmentService");
		assertInOrder(project+"META-INF/MANIFEST.MF", "Bundle-ClassPath: ., lib/poker.jar");
		assertInOrder(project+"build.properties", "lib/poker.jar");
		assertInOrder(project+".classpath", "path=\"lib/poker.jar\"");
		assertTrue(new File(workspace.getRoot(), project+"lib/poker.jar").isFile());
	}

	@Test
	public void deleteProject() throws Exception {
		fire(CREATE, "poker/delete/Project");
		assertFalse(new File(workspace.getRoot(), "com.acme.poker").exists());
	}

	@Test
	public void actionWithoutPokerPrefixGoesToTheBaseHandler() throws Exception {
		// An action without the poker/ prefix must give null and write nothing, leaving the
		// workspace folder empty.
		assertNull(fire("create/montereyPokerApp"));
		assertEquals(0, workspace.getRoot().list().length);
	}

	@Test
	public void templateFixesEveryOption() {
		PokerTemplate template = new PokerTemplate();
		// Every option the wizard could change must be fixed, and the bot and webserver defaults
		// must be off.
		assertFalse(template.canModifyPojoPackageRoot() || template.canModifyClassNamePrefix() || template.canModifyBot()
				|| template.canModifyWebserver() || template.canModifySegments() || template.getDefaultBot() || template.getDefaultWebserver());
		assertEquals("", template.getDefaultSegments());
	}

	@Test
	public void stepBeforeItsProjectCannotCreate() {
		// A later step fired with no project must fail with a KnownRuntimeException whose message
		// names the class followed by " (".
		String message = assertThrows(KnownRuntimeException.class, () -> fire("poker/create/MontereyPokerServerListener")).getMessage();
		assertTrue(message, message.startsWith("Cannot create MontereyPokerServerListener ("));
	}

	@Test
	public void existingProjectGivesTheGeneratorsError() throws Exception {
		fire(CREATE);
		// Creating the same project twice must fail, and the whole message must be wrapped in
		// parentheses and contain "already exists".
		String message = assertThrows(KnownRuntimeException.class, () -> fire(CREATE)).getMessage();
		assertTrue(message, message.matches("\\(.*already exists.*\\)"));
	}
}
