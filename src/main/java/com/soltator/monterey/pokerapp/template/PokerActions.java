/*
 * Provides the step actions for a poker tutorial that builds a Monterey application project inside
 * Eclipse. populateActions registers each step under an action id, together with the name of a
 * method in this class that does the work. The methods generate the project, copy the poker jar
 * and template classes from this bundle into it, and rewrite the generated gateway and segment
 * service classes by inserting imports, members and method bodies. projectName and
 * pokerPackageSubpath are shared by every step. The later edit steps anchor on members added by
 * earlier ones, so their order matters.
 */
package com.soltator.monterey.pokerapp.template;

import com.soltator.monterey.studio.codegen.CdmCodeGenerator;
import com.soltator.monterey.studio.codegen.EclipseUtils;
import com.soltator.monterey.studio.codegen.templates.StubsTemplate;
import com.soltator.monterey.studio.tutorial.AbstractTutorialActions;
import com.soltator.monterey.studio.util.EclipseJavaHelpers;
import com.soltator.util.Loggers;
import com.soltator.util.exception.ExceptionUtils;
import com.soltator.util.exception.KnownRuntimeException;
import com.soltator.utils.eclipse.swt.DisplayHelpers;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PokerActions extends AbstractTutorialActions {
	
	/** extra actions */
	public static final String POKER_CREATE_COPY_COMPLETED_PROJECT = "poker/create/CopyCompletedProject";

	private static final Logger LOG = Loggers.getLogger(PokerActions.class);
	private static final String BUNDLE_ID = "com.soltator.monterey.pokerapp.template";
	/**
	 * Default project name, used by the one-argument constructor and therefore by every tutorial
	 * command.
	 */
	private static final String CDM_POKER_PROJECT_NAME = "com.acme.poker";
	/**
	 * createCompletedProject switches projectName to this value before it generates anything.
	 */
	private static final String CDM_COMPLETE_POKER_PROJECT_NAME = "com.acme.poker.complete";
	/**
	 * Bundle-relative root of the template Java sources; createCdmClass appends a package path
	 * such as com/acme/poker.
	 */
	private static final String CDM_POKER_POJO_SOURCE = "content/codetemplate/src/java/";
	private static final String CDM_POKER_BASE = "content/codetemplate/";
	private static final String CDM_POKER_POJO_LIB = "content/lib/";
	
	/**
	 * Passed to the generator as the class name prefix, and used with LPP_CLASS_NAME and
	 * MEDIATOR_CLASS_NAME to name the generated classes that the modify steps edit.
	 */
	private static final String POKER_PREFIX = "MontereyPoker";

	/**
	 * Not final because createCompletedProject overwrites it.
	 */
	private String projectName;
	/**
	 * Computed once in the constructor, so it keeps the original project's package even after
	 * createCompletedProject changes projectName.
	 */
	private final IPath pokerPackageSubpath;
	
	/**
	 * PokerTemplate uses this constructor with a null event and the name of the project being
	 * generated, so copyPokerJar targets that project.
	 */
	public PokerActions(ExecutionEvent menuEvent, String projectName) {
		super("Dynamic Segments Tutorial", menuEvent);
		this.projectName = projectName;
		this.pokerPackageSubpath = PATH_FROM_PACKAGE(projectName);
	}

	/**
	 * Used by the command handler; the project name is always the default one.
	 */
	public PokerActions(ExecutionEvent menuEvent){
		super("Dynamic Segments Tutorial", menuEvent);
		this.projectName = CDM_POKER_PROJECT_NAME;
		this.pokerPackageSubpath = PATH_FROM_PACKAGE(projectName);
	}
	
	public String getProjectName(){
		return projectName;
	}
	
	public IPath getMainPackageSubpath(){
		return pokerPackageSubpath;
	}
	
	/**
	 * The main path steps are registered in this order. Steps that edit a class depend on members
	 * inserted by the steps before them.
	 */
	protected void populateActions(){
		addMainPathAction("poker/create/montereyPokerApp", "creating new Monterey application", "createInitialProject");
		addMainPathAction("poker/create/updateManifest", "adding dependency for poker jar", "createPokerJarDependency");
		addMainPathAction("poker/create/MontereyPokerServerListener", "creating MontereyPokerServerListener", "createServerListener");
		addMainPathAction("poker/create/MontereyServerThread", "creating MontereyServerThread", "createServerThread");
		addMainPathAction("poker/modify/ClientGateway/MontereyPoker", "modifying ClientGateway to handle poker requests", "modifyGateway");
		addMainPathAction("poker/create/MontereyStartPoker", "creating MontereyStartPoker", "createStartPoker");
		addMainPathAction("poker/modify/SegmentService", "modifying SegmentService to mediate poker requests", "modifySegmentService");
		addMainPathAction("poker/create/ClientGatewayWithBots", "adding ClientGatewayWithBots", "addBots");
		addMainPathAction("poker/modify/ClientGateway/Migration", "modifying ClientGateway to support migration", "modifySegmentServiceForMigration");		
		addExtraAction(POKER_CREATE_COPY_COMPLETED_PROJECT, "creating completed Poker project", "createCompletedProject", true);
		addExtraAction("poker/delete/Project", "deleting Poker project", "deleteProject", false);
	}

	/**
	 * Generates the project from the stub template with the shared options. It then tries to
	 * reveal the main package in the Package Explorer. The monitor argument is not used here.
	 */
	public void createInitialProject(IProgressMonitor monitor) throws JavaModelException {
		
		CdmCodeGenerator options = new CdmCodeGenerator();
		options.setTemplate(new StubsTemplate());
		setProjectCreationOptions(options);
		try {
			// Generator failures are rethrown as KnownRuntimeException with the exception's text
			// in parentheses. The full trace goes only to the log. Generation is given a null
			// monitor even though a monitor is passed in, so it reports no progress to the caller.
			options.generateFromTemplate(null);
		} catch (Exception e) {
			LOG.log(Level.WARNING, "Error creating project "+projectName+": "+e, e);
			throw new KnownRuntimeException("("+e+")");
		}
		
		// Reveal the main package in the Package Explorer, if one is open
		PackageExplorerPart pkgExplorer = null;
		// When there is no active window, the first open window is used; when there is no active
		// page, the first page is used. Without a running workbench, or without an open Package
		// Explorer view, the project is still generated but nothing is revealed.
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window == null) {
				IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
				if (windows != null && windows.length > 0) {
					window = windows[0];
				}
			}
			if (window != null) {
				IWorkbenchPage page = window.getActivePage();
				if (page == null) {
					IWorkbenchPage[] pages = window.getPages();
					if (pages != null && pages.length > 0) {
						page = pages[0];
					}
				}
				if (page != null) {
					// findView returns null when that view is not open on the page, so pkgExplorer
					// stays null and the reveal is skipped.
					pkgExplorer = (PackageExplorerPart) page.findView("org.eclipse.jdt.ui.PackageExplorer");
				}
			}
		}
		if (pkgExplorer != null) {

			// Turns on the explorer's linking with the editor.
			pkgExplorer.setLinkingEnabled(true);
			
			// findElement resolves the package path against the project's source folders and
			// returns null when nothing matches. The project has already been generated by then,
			// so this exception only warns that later steps may find classes missing.
			final IJavaElement mainPackage = getJavaProject(false).findElement(getMainPackageSubpath());
			if (mainPackage == null) {
				throw new KnownRuntimeException("Project did not contain expected elements. If you proceed, you may have to manually create certain classes.");
			}

			// Copied into a final local so the anonymous Runnable can capture it.
			final PackageExplorerPart explorer = pkgExplorer;
			Runnable openExplorer = new Runnable() {
				@Override
				public void run() {
					explorer.selectAndReveal(mainPackage);
					explorer.getTreeViewer().expandToLevel(mainPackage, 1);
				}
			};
			// SWT widgets may only be touched on the display thread, so the select-and-expand work
			// goes through DisplayHelpers instead of running inline.
			DisplayHelpers.executeDisplay(openExplorer);
		}
	}
	
	/**
	 * The jar must exist in the project before its path is added to the bundle classpath.
	 */
	public void createPokerJarDependency(IProgressMonitor monitor) throws CoreException{
		copyPokerJar(monitor);
		addToBundleClasspath(monitor, Arrays.asList("lib/poker.jar"));
	}
	
	/**
	 * Copies poker.jar from this bundle into the project's lib folder and adds it as a Java build
	 * path dependency. Copy failures are logged and rethrown as runtime exceptions. The build path
	 * is only changed after the copy succeeds. The monitor is unused, so PokerTemplate can pass
	 * null.
	 */
	public void copyPokerJar(IProgressMonitor monitor) throws CoreException{
		try {
			EclipseUtils.copyBinaryFile(BUNDLE_ID, CDM_POKER_POJO_LIB+"poker.jar", getJavaProject(false).getProject(), "lib/poker.jar");
		} catch (Exception e) {
			LOG.log(Level.WARNING, "Failed to add poker.jar to project", e);
			throw ExceptionUtils.throwRuntime(e);
		}
		
		EclipseJavaHelpers.addJavaProjectJarDependencies(getJavaProject(false), Arrays.asList("lib/poker.jar"));
	}
	
	/**
	 * Shared by both generation paths: the project name, the poker prefix, no web server and an
	 * empty segments string. Callers that want a bot set it separately.
	 */
	private void setProjectCreationOptions(CdmCodeGenerator options) {
		options.setPojoProjectName(projectName);
		options.setClassnamePrefix(POKER_PREFIX);
		options.setCreateWebserver(false);
		options.setSegments("");
	}
	
	/**
	 * projectName must change before setProjectCreationOptions reads it, so the completed project
	 * is generated as com.acme.poker.complete. This instance keeps the new name for any later
	 * step. Unlike createInitialProject, this method uses PokerTemplate with a bot enabled and
	 * forwards the caller's monitor.
	 */
	public void createCompletedProject(IProgressMonitor monitor){
		projectName = CDM_COMPLETE_POKER_PROJECT_NAME;
		
		CdmCodeGenerator options = new CdmCodeGenerator();
		options.setTemplate(new PokerTemplate());
		options.setCreateBot(true);
		setProjectCreationOptions(options);
		
		try {
			options.generateFromTemplate(monitor);
		} catch (Exception e) {
			LOG.log(Level.WARNING, "Error creating completed project "+projectName+": "+e, e);
			throw new KnownRuntimeException("("+e+")");
		}
	}

	/**
	 * Creates the thread class as well as the listener, so the same class is copied again if the
	 * separate thread step also runs.
	 */
	public void createServerListener(IProgressMonitor monitor){
		
		createCdmClass("MontereyPokerServerListener", "com/acme/poker", "");
		createCdmClass("MontereyServerThread", "com/acme/poker", "");
	}
	
	public void createServerThread(IProgressMonitor monitor){
		createCdmClass("MontereyServerThread", "com/acme/poker", "");
	}
	
	public void createStartPoker(IProgressMonitor monitor){
		createCdmClass("MontereyStartPoker", "com/acme/poker", "");
	}
	
	/**
	 * For example, with className MontereyStartPoker, sourcePath com/acme/poker and an empty
	 * subpackage, the source is
	 * content/codetemplate/src/java/com/acme/poker/MontereyStartPoker.java. The destination
	 * package becomes "com.acme.poker.", whose trailing dot createClass keeps as is, giving
	 * com.acme.poker.MontereyStartPoker.
	 */
	private void createCdmClass(String className, String sourcePath, String destinationSubPackage){
		createClass(className, CDM_POKER_POJO_SOURCE+sourcePath, projectName+"."+destinationSubPackage);
	}
	
	private void createClass(String className, String sourcePath, String destinationPackage){
		try {
			// A separator is added only when the path or package does not already end with one, so
			// callers may pass either form.
			EclipseUtils.copyAsClass(BUNDLE_ID, sourcePath+(sourcePath.endsWith("/")?"":"/")+className+".java", getJavaProject(false), destinationPackage+(destinationPackage.endsWith(".")?"":".")+className, Collections.emptyMap());
		} catch (Exception e) {
			LOG.log(Level.WARNING, "Error copying "+className+".java: "+e, e);
			throw new KnownRuntimeException("Cannot create "+className+" ("+e+")");
		}
		// The editor is opened only after the copy succeeded, because a failed copy has already
		// thrown.
		openFileInEditor(className+".java");
	}
	
	public void modifyPokerForCdm(IProgressMonitor monitor){
	}

	/**
	 * Rewires the generated gateway class to the poker listener. It adds a listener field next to
	 * context, starts the listener on port 8080 in initialize, and forwards private and public
	 * messages to it. Each forwarded message is prefixed with the segment and the client's room
	 * separator. The edited code refers to MontereyPokerServerListener, which the
	 * createServerListener step puts in the same package.
	 */
	public void modifyGateway(IProgressMonitor monitor) throws CoreException{
		
		openFileInEditor(LPP_CLASS_NAME(POKER_PREFIX)+".java");
		
		addImports(LPP_CLASS_NAME(POKER_PREFIX), new String[]{
				"net.sourceforge.pokerapp.client.PokerClient"
		});

		// The field is inserted after the member named context.
		addClassBodyElementAfter(LPP_CLASS_NAME(POKER_PREFIX), "context", "private MontereyPokerServerListener listener;");
		
		replaceTextInMethodBody(LPP_CLASS_NAME(POKER_PREFIX), "initialize", false, 
				"this.context = context;\n"+
				"listener = new MontereyPokerServerListener(this, 8080);\n"+
				"listener.startListening();");
		
		// The PokerClient import added above is what lets this inserted code compile.
		replaceTextInMethodBody(LPP_CLASS_NAME(POKER_PREFIX), "onPrivateMessage", false, 
				"assert (data instanceof String);\n"+
				"listener.messageToPlayer(userRef, segment+PokerClient.ROOM_NAME_PREFIX_SEPERATOR+(String)data);");

		replaceTextInMethodBody(LPP_CLASS_NAME(POKER_PREFIX), "onPublicMessage", false, 
				"assert (data instanceof String);\n"+
				"listener.broadcastMessage(segment+PokerClient.ROOM_NAME_PREFIX_SEPERATOR+(String)data);");
		
		// Shutdown stops the players and the listener and returns no state.
		replaceTextInMethodBody(LPP_CLASS_NAME(POKER_PREFIX), "shutdown", false,
				"listener.shutdownAllPlayers();\n"+
				"listener.stopListening();\n"+
				"return null;");
	}
	
	/**
	 * Turns the generated segment service into a mediator between segment messages and a
	 * MontereyStartPoker instance. It adds a Messenger for outbound traffic, three maps that track
	 * players, an input parser in doMediation, and helpers to add and remove players. Later
	 * inserts are anchored on members added earlier, such as doMediation, shutdown and addPlayer.
	 */
	public void modifySegmentService(IProgressMonitor monitor) throws CoreException{

		openFileInEditor(MEDIATOR_CLASS_NAME(POKER_PREFIX)+".java");
		
		addImports(MEDIATOR_CLASS_NAME(POKER_PREFIX), new String[]{
				Map.class.getName(),
				HashMap.class.getName(),
				UUID.class.getName(),
				Level.class.getName(),
				Logger.class.getName(),
				Loggers.class.getName(),
				"net.sourceforge.pokerapp.comms.IMessaging", 
				"net.sourceforge.pokerapp.comms.PokerProtocol",
				"net.sourceforge.pokerapp.StartPoker",
				});

		// The Messenger is the poker app's outbound channel. Broadcasts go to the whole segment. A
		// private message resolves the player's name to a UUID, then to the last SenderReference
		// recorded for that UUID. Shutting down a player drops it from all three maps.
		addClassBodyElementAfter(MEDIATOR_CLASS_NAME(POKER_PREFIX), null, 
				"	private class Messenger implements IMessaging {\n"+
				"\n"+
				"	public void broadcastMessage(String message) {\n"+
				"		if (LOG.isLoggable(Level.FINE)) LOG.fine(\"mediator broadcasting message: segment=\"+context.getSegment()+\"; msg=\"+message);\n"+
				"		context.broadcast(PokerProtocol.makeString(message));\n"+
				"	}\n"+
				"\n"+
				"	public void messageToPlayer(String player, String message) {\n"+
				"		SenderReference senderRef = senderRefs.get(playerIds.get(player));\n" +
				"		if (LOG.isLoggable(Level.FINE)) LOG.fine(\"mediator sending private message: segment=\"+context.getSegment()+\"; player=\"+player+\"; msg=\"+message+\"; sender\"+senderRef);\n"+
				"		context.send(senderRef, PokerProtocol.makeString(message));\n"+
				"	}\n"+
				"\n"+
				"	public void shutdownPlayer(String player) {\n"+
				"		removePlayer(player);\n"+
				"	}\n"+
				"\n"+
				"}\n");
		// playerNames and playerIds are inverse maps between UUID and name, and senderRefs holds
		// each UUID's latest sender. addPlayer and removePlayer keep these maps in step.
		addClassBodyElementAfter(MEDIATOR_CLASS_NAME(POKER_PREFIX), "Factory",
				"private static final Logger LOG = Loggers.getLogger(MontereyPokerSegmentService.class);\n" +
				"public static final char PLAYER_ID_SEPERATOR = ':';\n"+
				"\n"+
				"private transient SegmentServiceContext context;\n"+
				"private MontereyStartPoker pokerApp;\n"+
				"private Map<UUID, String> playerNames = new HashMap<UUID, String>();\n"+
				"private Map<String, UUID> playerIds = new HashMap<String, UUID>();\n"+
				"private Map<UUID, SenderReference> senderRefs = new HashMap<UUID, SenderReference>();"
				);
		
		// The Messenger must be installed before any mediation, because the poker app sends its
		// output through it.
		replaceTextInMethodBody(MEDIATOR_CLASS_NAME(POKER_PREFIX), "initialize", false, 
				"this.context = context;\n" +
				"pokerApp = new MontereyStartPoker();\n" +
				"pokerApp.setMessenger(new Messenger());");
		
		// Expects input of the form "<uuid>:<payload>". If there is no colon (index -1) or the
		// colon is first (index 0), an error is printed and the message dropped. Otherwise the
		// text before the colon is parsed by UUID.fromString, which throws on a malformed id, and
		// the payload is decoded by PokerProtocol. An unknown UUID is registered only when the
		// message starts with "NEW NAME"; other messages from unknown players are just logged. A
		// known player's sender reference is refreshed first, so replies go to where the last
		// message came from.
		replaceTextInMethodBody(MEDIATOR_CLASS_NAME(POKER_PREFIX), "doMediation", false, 
				"String input = (String)data;\n"+
				"		int splitIndex = input.indexOf(PLAYER_ID_SEPERATOR);\n" +
				"\n" +
				"		if (splitIndex == -1) {\n" +
				"			System.err.println(\"M PROTOCOL ERROR: No prefix\");\n" +
				"			return;\n" +
				"		}\n" +
				"\n" +
				"		if (splitIndex == 0) {\n" +
				"			System.err.println(\"M PROTOCOL ERROR: No player specified\");\n" +
				"			return;\n" +
				"		}\n" +
				"\n" +
				"		UUID playerID = UUID.fromString(input.substring(0, splitIndex));\n" +
				"		String playerName = playerNames.get(playerID);\n" +
				"		String message = PokerProtocol.getString(input.substring(splitIndex+1));\n" +
				"\n" +
				"		if (LOG.isLoggable(Level.FINE)) LOG.fine(\"mediator received message: segment=\"+context.getSegment()+\";sender\"+senderRef+\"; msg=\"+message+\"; playerName=\"+playerName+\"; playerID=\"+playerID);\n"+
				"\n" +
				"		if (playerName == null) {\n" +
				"			//System.out.println(\"got new playerID: \" + playerID.toString());\n" +
				"			if (message.startsWith(\"NEW NAME\")) {\n" +
				"				playerName = pokerApp.processUniqueName(message);\n" +
				"				addPlayer(playerName, playerID, senderRef);\n" +
				"			} else {\n" +
				"				LOG.warning(\"mediator received message from unknown player: segment=\"+context.getSegment()+\";playerId=\"+playerID+\"; msg=\"+message);\n" +
				"				System.err.println(\"Message from unknown player: \"+data);\n" +
				"			}\n" +
				"		} else {\n" +
				"			senderRefs.put(playerID, senderRef);\n" +
				"			processMessage(playerName, message);\n" +
				"		}");
		
		// Output equal to "nothing" is dropped. Other output goes to the server window when one
		// exists, and is otherwise logged at FINE; in both cases it is also passed to
		// pokerApp.log.
		addClassBodyElementAfter(MEDIATOR_CLASS_NAME(POKER_PREFIX), "doMediation",
				
				"private void processMessage(String player, String input) {" +
				"		String output = pokerApp.getProtocol().processServerInput(player, input);" +
				"		if (output.equals(\"nothing\"))" +
				"			return;" +
				"		if (pokerApp.getServerWindow() != null) {" +
				"			pokerApp.getServerWindow().sendMessage(output);" +
				"		} else {" +
				"			if (LOG.isLoggable(Level.FINE)) LOG.fine(\"mediator processed message: segment=\"+context.getSegment()+\"; msg=\"+input+\"; playerName=\"+player+\"; output==\"+output);"+
				"		}" +
				"		pokerApp.log(output, 1);" +
				"	}");
		
		// Suspends the poker server and, in this version of the body, hands back no state.
		replaceTextInMethodBody(MEDIATOR_CLASS_NAME(POKER_PREFIX), "shutdown", false, 
				"		pokerApp.suspendServer();\n"+
				"		return null;");
		
		addClassBodyElementAfter(MEDIATOR_CLASS_NAME(POKER_PREFIX), "shutdown", 
				"private void addPlayer(String name, UUID playerID, SenderReference senderRef) {\n"+
				"			playerNames.put(playerID, name);\n"+
				"			playerIds.put(name, playerID);\n"+
				"			senderRefs.put(playerID, senderRef);\n"+
				"		}");

		// Both map lookups need the name-to-id entry, so that entry is removed last. Removing it
		// first would make the other two removals look up null.
		addClassBodyElementAfter(MEDIATOR_CLASS_NAME(POKER_PREFIX), "addPlayer", 
				"private void removePlayer(String name) {\n"+
				"			playerNames.remove(playerIds.get(name));\n"+
				"			senderRefs.remove(playerIds.get(name));\n"+
				"			playerIds.remove(name);\n"+
				"		}");

	}
	
	/**
	 * Makes the segment service migratable. It implements Serializable, adds a serialVersionUID,
	 * and restores maps and the poker app in initialize from a stateToResume of the same type. It
	 * replaces the initialize and shutdown bodies written by modifySegmentService, so it must run
	 * after that step.
	 */
	public void modifySegmentServiceForMigration(IProgressMonitor monitor) throws CoreException{

		openFileInEditor(MEDIATOR_CLASS_NAME(POKER_PREFIX)+".java");
		
		addImports(MEDIATOR_CLASS_NAME(POKER_PREFIX), new String[]{
				Serializable.class.getName()
				});
		addInterfaceImplementation(MEDIATOR_CLASS_NAME(POKER_PREFIX), new String[]{ "Serializable" });
		
		// Anchored on the LOG field that modifySegmentService inserted.
		addClassBodyElementAfter(MEDIATOR_CLASS_NAME(POKER_PREFIX), "LOG", 
				"private static final long serialVersionUID = 8269421921214879290L;");
		
		// When resuming, the copied poker app is resumed instead of a new one being created. A new
		// Messenger is installed in both branches, since it is bound to this instance and its
		// current context.
		replaceTextInMethodBody(MEDIATOR_CLASS_NAME(POKER_PREFIX), "initialize", false, 
				"this.context = context;\n" +
				"\n" +
				"if (stateToResume instanceof MontereyPokerSegmentService) {\n" +
				"    copy((MontereyPokerSegmentService) stateToResume);\n" +
				"    pokerApp.resumeServer();\n" +
				"} else {\n" +
				"    pokerApp = new MontereyStartPoker();\n" +
				"}\n" +
				"\n" +
				"pokerApp.setMessenger(new Messenger());");

		// Adopts the previous instance's maps and poker app by reference, so player registrations
		// carry over.
		addClassBodyElementAfter(MEDIATOR_CLASS_NAME(POKER_PREFIX), "initialize", 
				"private void copy(MontereyPokerSegmentService ss) {\n" +
				"  playerIds = ss.playerIds;\n" +
				"  playerNames = ss.playerNames;\n" +
				"  senderRefs = ss.senderRefs;\n" +
				"  pokerApp = ss.pokerApp;\n" +
				"}");
		
		// Returns the service itself instead of null. The new initialize body restores from a
		// stateToResume of this same type.
		replaceTextInMethodBody(MEDIATOR_CLASS_NAME(POKER_PREFIX), "shutdown", false, 
				"		pokerApp.suspendServer();\n"+
				"		return this;");
	}
	
	/**
	 * Copies the bot gateway and bot classes into the main package, then copies the
	 * gateway-with-bots component file into META-INF/OSGI-INF. A copy failure is logged and
	 * rethrown with the file name.
	 */
	public void addBots(IProgressMonitor monitor){
		
		createCdmClass("MontereyPokerClientGatewayWithBots", "com/acme/poker", "");
		createCdmClass("PokerBot", "com/acme/poker", "");

		try {
			EclipseUtils.copyFile(BUNDLE_ID, CDM_POKER_BASE+"META-INF/OSGI-INF/gatewayFactoryWithBots.xml", getJavaProject(false).getProject(), "META-INF/OSGI-INF/gatewayFactoryWithBots.xml", Collections.emptyMap());
		} catch (Exception e) {
			LOG.log(Level.WARNING, "Error copying META-INF/OSGI-INF/gatewayFactoryWithBots.xml: "+e, e);
			throw new KnownRuntimeException("Cannot create META-INF/OSGI-INF/gatewayFactoryWithBots.xml ("+e+")");
		}
	}
}
