/*
 * A client thread: it connects to host:port and writes one line, naming the "poker" segment and
 * holding an encoded NEW NAME message with the thread's name. It then logs every line it reads
 * until the connection ends or fails.
 */
package com.acme.poker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.logging.Logger;

import net.sourceforge.pokerapp.client.PokerClient;
import net.sourceforge.pokerapp.comms.PokerProtocol;

/**
 * A poker client that the program plays: it connects, sends its NEW NAME, and reads what the
 * table sends.
 */
public class PokerBot extends Thread {

	private static final Logger LOG = Logger.getLogger(PokerBot.class.getName());
	private static final String SEGMENT = "poker";

	private final String host;
	private final int port;
	/**
	 * Set only inside run, so a close that comes before the thread connects finds null and does
	 * nothing.
	 */
	private Socket socket;

	public PokerBot(String name, String host, int port) {
		super(name);
		this.host = host;
		this.port = port;
	}

	public void run() {
		try {
			socket = new Socket(host, port);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			// The line has the form the server thread splits on: the segment, the room separator,
			// then the message made by PokerProtocol.makeString.
			out.println(SEGMENT+PokerClient.ROOM_NAME_PREFIX_SEPERATOR+PokerProtocol.makeString("NEW NAME "+getName()));
			String line;
			while ((line = in.readLine()) != null) {
				LOG.fine(getName()+" received "+line);
			}
		} catch (IOException e) {
			LOG.fine(getName()+" disconnected: "+e);
		}
	}

	public void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}
}
