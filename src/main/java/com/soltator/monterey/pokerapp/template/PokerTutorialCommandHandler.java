/*
 * Routes tutorial commands whose action parameter starts with "poker/" to a PokerActions instance
 * for the default project, and passes every other action to the parent handler.
 */
package com.soltator.monterey.pokerapp.template;

import com.soltator.monterey.studio.tutorial.TutorialCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class PokerTutorialCommandHandler extends TutorialCommandHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String action = event.getParameter("action");
		if (action.startsWith("poker/")) {
			new PokerActions(event).execute(action);
			return null;
		} else {
			return super.execute(event);
		}

	}

}
