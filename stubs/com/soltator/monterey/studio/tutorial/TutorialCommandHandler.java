// Stand-in for the studio's tutorial command handler. The studio's own tutorial actions are not
// this project's: the action is logged and nothing else is done.
package com.soltator.monterey.studio.tutorial;

import com.soltator.util.Loggers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class TutorialCommandHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Loggers.getLogger(TutorialCommandHandler.class).info("studio tutorial action: "+event.getParameter("action"));
		return null;
	}
}
