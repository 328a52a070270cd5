/*
 * Serializes a dom4j node into an XML string, using UTF-8 in an in-memory buffer.
 */
package com.ec.bpm.util.ui.energyx;

import com.ec.bpm.util.Guard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.dom4j.Node;

public final class Dom4JUtil
{
	public static String toXmlString(Node node) throws IOException
	{
		Guard.argNotNull("node", node);

		String xml = null;
		try (ByteArrayOutputStream out = new ByteArrayOutputStream(1024))
		{
			try (OutputStreamWriter writer = new OutputStreamWriter(out, StandardCharsets.UTF_8))
			{
				node.write(writer);
			}

			// The inner try has already closed the writer, which flushes its buffered characters
			// into out; reading out before that could return truncated XML.
			xml = out.toString("UTF-8");
		}
		return xml;
	}
}
