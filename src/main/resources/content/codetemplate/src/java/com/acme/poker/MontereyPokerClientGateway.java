/*
 * Connects poker clients on TCP port 8080 with the platform's segments. initialize must run first:
 * it starts a MontereyPokerServerListener, whose connections forward client lines through
 * sendToSegment. Messages from segments get their segment name and the room separator put in
 * front, then go to one player or to all. shutdown closes every player socket and then the server
 * socket, and returns null.
 */
package com.acme.poker;

import net.sourceforge.pokerapp.client.PokerClient;

import com.soltator.monterey.api.ClientGatewayContext;

public class MontereyPokerClientGateway {

	private ClientGatewayContext context;
	private MontereyPokerServerListener listener;

	public void initialize(ClientGatewayContext context) {
		this.context = context;
		listener = new MontereyPokerServerListener(this, 8080);
		listener.startListening();
	}

	public void onPrivateMessage(String userRef, String segment, Object data) {
		assert (data instanceof String);
		listener.messageToPlayer(userRef, segment+PokerClient.ROOM_NAME_PREFIX_SEPERATOR+(String)data);
	}

	public void onPublicMessage(String segment, Object data) {
		assert (data instanceof String);
		listener.broadcastMessage(segment+PokerClient.ROOM_NAME_PREFIX_SEPERATOR+(String)data);
	}

	public Object shutdown() {
		listener.shutdownAllPlayers();
		listener.stopListening();
		return null;
	}

	public void sendToSegment(String userRef, String segment, Object data) {
		context.sendToSegment(userRef, segment, data);
	}
}
