// Stand-in for the studio's utilities, which are not to be had: plain java.util.logging.
package com.soltator.util;

import java.util.logging.Logger;

public class Loggers {

	public static Logger getLogger(Class<?> type) {
		return Logger.getLogger(type.getName());
	}
}
