/*
 * Parses offset text with ZoneOffset.of, first prefixing "+" when it starts with a digit, so
 * "05:00" becomes "+05:00".
 */
package com.ec.bpm.util;

import java.time.ZoneOffset;

public class ZoneOffsets
{
	public static ZoneOffset parseEcString(String str)
	{
		if (Character.isDigit(str.charAt(0))) str = "+" + str;
		return ZoneOffset.of(str);
	}
}
