// Stand-in for the studio firing the tutorial command: each argument is an action, handed to the
// plug-in's handler in its own ExecutionEvent, in order.
package com.soltator.monterey.studio;

import com.soltator.monterey.pokerapp.template.PokerTutorialCommandHandler;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;

public class TutorialStart {

	public static void main(String[] args) throws Exception {
		for (String action : args) {
			System.out.println("action "+action);
			try {
				new PokerTutorialCommandHandler().execute(new ExecutionEvent(null, Collections.singletonMap("action", action), null, null));
			} catch (RuntimeException e) {
				System.out.println("failed: "+e.getMessage());
			}
		}
	}
}
