/*
 * Runs one poker server per segment and keeps three maps: player id to name, name to id, and id to
 * the sender reference used for replies. doMediation splits each incoming "playerId:message"
 * string. It registers a player on the player's first NEW NAME message and hands later messages to
 * the poker protocol, whose replies leave through the inner Messenger. shutdown returns this
 * object as state, and initialize copies from it when resuming. So the maps and the poker app
 * survive a move, while the transient context is set again each time.
 */
package com.acme.poker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.soltator.monterey.api.SegmentServiceContext;
import com.soltator.monterey.api.SenderReference;
import com.soltator.util.Loggers;

import net.sourceforge.pokerapp.comms.IMessaging;
import net.sourceforge.pokerapp.comms.PokerProtocol;

public class MontereyPokerSegmentService implements Serializable {

	/**
	 * Handed to the poker protocol in initialize; it turns player names back into ids and then
	 * into sender references through the maps, so a private reply reaches the reference last
	 * recorded for that id.
	 */
	private class Messenger implements IMessaging {

		public void broadcastMessage(String message) {
			if (LOG.isLoggable(Level.FINE)) LOG.fine("mediator broadcasting message: segment="+context.getSegment()+"; msg="+message);
			context.broadcast(PokerProtocol.makeString(message));
		}

		public void messageToPlayer(String player, String message) {
			SenderReference senderRef = senderRefs.get(playerIds.get(player));
			if (LOG.isLoggable(Level.FINE)) LOG.fine("mediator sending private message: segment="+context.getSegment()+"; player="+player+"; msg="+message+"; sender"+senderRef);
			context.send(senderRef, PokerProtocol.makeString(message));
		}

		public void shutdownPlayer(String player) {
			removePlayer(player);
		}
	}

	public static class Factory {
		public MontereyPokerSegmentService newSegmentService() {
			return new MontereyPokerSegmentService();
		}
	}

	private static final Logger LOG = Loggers.getLogger(MontereyPokerSegmentService.class);
	private static final long serialVersionUID = 8269421921214879290L;
	public static final char PLAYER_ID_SEPERATOR = ':';

	private transient SegmentServiceContext context;
	private MontereyStartPoker pokerApp;
	private Map<UUID, String> playerNames = new HashMap<UUID, String>();
	private Map<String, UUID> playerIds = new HashMap<String, UUID>();
	private Map<UUID, SenderReference> senderRefs = new HashMap<UUID, SenderReference>();

	public void initialize(SegmentServiceContext context, Object stateToResume) {
		this.context = context;

		if (stateToResume instanceof MontereyPokerSegmentService) {
			copy((MontereyPokerSegmentService) stateToResume);
			pokerApp.resumeServer();
		} else {
			pokerApp = new MontereyStartPoker();
		}

		pokerApp.setMessenger(new Messenger());
	}

	/**
	 * Takes over the resumed object's maps and poker app by reference; nothing is copied element
	 * by element.
	 */
	private void copy(MontereyPokerSegmentService ss) {
		playerIds = ss.playerIds;
		playerNames = ss.playerNames;
		senderRefs = ss.senderRefs;
		pokerApp = ss.pokerApp;
	}

	public void doMediation(SenderReference senderRef, Object data) {
		String input = (String)data;
		// The first ':' ends the id, because a UUID's text holds only hex digits and hyphens; the
		// rest, which may contain more colons, is decoded by PokerProtocol.getString.
		int splitIndex = input.indexOf(PLAYER_ID_SEPERATOR);

		if (splitIndex == -1) {
			System.err.println("M PROTOCOL ERROR: No prefix");
			return;
		}

		if (splitIndex == 0) {
			System.err.println("M PROTOCOL ERROR: No player specified");
			return;
		}

		// A prefix that is not a UUID makes UUID.fromString throw IllegalArgumentException, which
		// is not caught here.
		UUID playerID = UUID.fromString(input.substring(0, splitIndex));
		String playerName = playerNames.get(playerID);
		String message = PokerProtocol.getString(input.substring(splitIndex+1));

		if (LOG.isLoggable(Level.FINE)) LOG.fine("mediator received message: segment="+context.getSegment()+";sender"+senderRef+"; msg="+message+"; playerName="+playerName+"; playerID="+playerID);

		// An unknown id is accepted only with a NEW NAME message; the name that processUniqueName
		// returns is then bound to the id and the sender.
		if (playerName == null) {
			if (message.startsWith("NEW NAME")) {
				playerName = pokerApp.processUniqueName(message);
				addPlayer(playerName, playerID, senderRef);
			} else {
				LOG.warning("mediator received message from unknown player: segment="+context.getSegment()+";playerId="+playerID+"; msg="+message);
				System.err.println("Message from unknown player: "+data);
			}
		} else {
			// Refreshed on every message, so replies go to the sender of the player's latest
			// message.
			senderRefs.put(playerID, senderRef);
			processMessage(playerName, message);
		}
	}

	private void processMessage(String player, String input) {
		String output = pokerApp.getProtocol().processServerInput(player, input);
		// The protocol's reply "nothing" means there is no output to show or log.
		if (output.equals("nothing"))
			return;
		if (pokerApp.getServerWindow() != null) {
			pokerApp.getServerWindow().sendMessage(output);
		} else {
			if (LOG.isLoggable(Level.FINE)) LOG.fine("mediator processed message: segment="+context.getSegment()+"; msg="+input+"; playerName="+player+"; output=="+output);
		}
		pokerApp.log(output, 1);
	}

	public Object shutdown() {
		pokerApp.suspendServer();
		return this;
	}

	private void addPlayer(String name, UUID playerID, SenderReference senderRef) {
		playerNames.put(playerID, name);
		playerIds.put(name, playerID);
		senderRefs.put(playerID, senderRef);
	}

	private void removePlayer(String name) {
		// Both removals look up the id before playerIds drops the name; doing the removal from
		// playerIds first would leave the other two maps holding the entry.
		playerNames.remove(playerIds.get(name));
		senderRefs.remove(playerIds.get(name));
		playerIds.remove(name);
	}
}
