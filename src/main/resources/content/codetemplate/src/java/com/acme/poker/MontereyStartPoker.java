package com.acme.poker;

import java.io.Serializable;

import net.sourceforge.pokerapp.StartPoker;
import net.sourceforge.pokerapp.comms.IMessaging;

/**
 * The poker library's server, run inside a segment: what it says to players goes out through the
 * segment service's messenger instead of its own sockets. It moves with the segment service.
 */
public class MontereyStartPoker extends StartPoker implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * MontereyPokerSegmentService calls this on each initialize, new or resumed, so output goes
	 * through its current context.
	 */
	public void setMessenger(IMessaging messenger) {
		getProtocol().setMessaging(messenger);
	}
}
