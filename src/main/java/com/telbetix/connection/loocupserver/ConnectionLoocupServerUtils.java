/*
 * Turns a sensitive string into an uppercase MD5 hex digest so it can appear in logs; null stays
 * null.
 */
package com.telbetix.connection.loocupserver;

import org.apache.commons.codec.digest.DigestUtils;

public class ConnectionLoocupServerUtils
{
	public static String makeLoggable(String notLoggableString)
	{
		if (notLoggableString != null)
		{
			return DigestUtils.md5Hex(notLoggableString).toUpperCase();
		}

		return null;
	}
}
