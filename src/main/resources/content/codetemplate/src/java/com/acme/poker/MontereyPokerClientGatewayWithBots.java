/*
 * Extends the gateway with three PokerBot threads, named bot1 to bot3, that connect to the
 * gateway's own listener; shutdown closes their sockets before the inherited shutdown closes the
 * players' sockets and the server socket.
 */
package com.acme.poker;

import java.util.ArrayList;
import java.util.List;

import com.soltator.monterey.api.ClientGatewayContext;

/**
 * The poker gateway that also seats a few PokerBots, connected to its own listener.
 */
public class MontereyPokerClientGatewayWithBots extends MontereyPokerClientGateway {

	private static final int BOT_COUNT = 3;

	private final List<PokerBot> bots = new ArrayList<PokerBot>();

	@Override
	public void initialize(ClientGatewayContext context) {
		// This call must come first: the listener binds its server socket before it returns, so
		// the bots find the port open when they connect.
		super.initialize(context);
		for (int i = 1; i <= BOT_COUNT; i++) {
			PokerBot bot = new PokerBot("bot"+i, "localhost", 8080);
			bots.add(bot);
			bot.start();
		}
	}

	@Override
	public Object shutdown() {
		for (PokerBot bot : bots) {
			bot.close();
		}
		return super.shutdown();
	}
}
