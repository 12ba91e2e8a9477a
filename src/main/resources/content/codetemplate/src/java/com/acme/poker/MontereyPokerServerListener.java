/*
 * Owns the gateway's server socket: startListening binds the port and starts a thread running run,
 * which accepts connections until the socket is closed. Each connection gets a random UUID string
 * as player id and a MontereyServerThread, kept in a concurrent map because the gateway's
 * callbacks read it from other threads.
 */
package com.acme.poker;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accepts poker clients on a port, each served by a MontereyServerThread under a new player id,
 * and passes the gateway's messages on to them.
 */
public class MontereyPokerServerListener implements Runnable {

	private final MontereyPokerClientGateway gateway;
	private final int port;
	private final Map<String, MontereyServerThread> players = new ConcurrentHashMap<String, MontereyServerThread>();
	private ServerSocket serverSocket;

	public MontereyPokerServerListener(MontereyPokerClientGateway gateway, int port) {
		this.gateway = gateway;
		this.port = port;
	}

	public void startListening() {
		try {
			// Binding on the caller's thread makes a port already in use fail initialize with
			// IllegalStateException, rather than fail inside the listener thread.
			serverSocket = new ServerSocket(port);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot listen on port "+port, e);
		}
		new Thread(this, "poker listener on "+port).start();
	}

	public void run() {
		try {
			while (true) {
				Socket socket = serverSocket.accept();
				String playerId = UUID.randomUUID().toString();
				MontereyServerThread player = new MontereyServerThread(gateway, socket, playerId);
				// The thread is put in the map before it starts, so a reply to its first message
				// cannot arrive before its id can be found.
				players.put(playerId, player);
				player.start();
			}
		} catch (IOException e) {
			// stopListening closed the server socket
		}
	}

	public void messageToPlayer(String userRef, String message) {
		MontereyServerThread player = players.get(userRef);
		// A message for an id not in the map is dropped.
		if (player != null) {
			player.send(message);
		}
	}

	public void broadcastMessage(String message) {
		for (MontereyServerThread player : players.values()) {
			player.send(message);
		}
	}

	public void shutdownAllPlayers() {
		for (MontereyServerThread player : players.values()) {
			player.close();
		}
		players.clear();
	}

	public void stopListening() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
