// Stand-in for the studio's SWT utilities.
package com.soltator.utils.eclipse.swt;

import org.eclipse.swt.widgets.Display;

public class DisplayHelpers {

	/** Runs the runnable on the display thread and waits for it. */
	public static void executeDisplay(Runnable runnable) {
		Display.getDefault().syncExec(runnable);
	}
}
