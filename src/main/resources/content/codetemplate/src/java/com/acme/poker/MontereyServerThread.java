package com.acme.poker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import net.sourceforge.pokerapp.client.PokerClient;

/**
 * One poker client's connection. Each line it reads is the segment, the room separator and the
 * message; the message goes to that segment as "playerId:message", as doMediation expects.
 */
public class MontereyServerThread extends Thread {

	private final MontereyPokerClientGateway gateway;
	private final Socket socket;
	private final String playerId;
	private final PrintWriter out;

	public MontereyServerThread(MontereyPokerClientGateway gateway, Socket socket, String playerId) throws IOException {
		super("poker player "+playerId);
		this.gateway = gateway;
		this.socket = socket;
		this.playerId = playerId;
		// Autoflush, so each println goes out at once. PrintWriter locks per call, so sends from
		// several threads do not interleave within a line.
		this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
	}

	public void run() {
		String separator = String.valueOf(PokerClient.ROOM_NAME_PREFIX_SEPERATOR);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				int split = line.indexOf(separator);
				// Lines with no separator, or with an empty segment (split 0), are dropped. For
				// example, "poker", separator, "NEW NAME x" goes to segment "poker" as
				// playerId+":NEW NAME x".
				if (split > 0) {
					gateway.sendToSegment(playerId, line.substring(0, split), playerId+":"+line.substring(split+separator.length()));
				}
			}
		} catch (IOException e) {
			// the client went away
		}
		// Runs on end of stream and on read errors alike.
		close();
	}

	public void send(String message) {
		out.println(message);
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
