package com.ec.bpm.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.Charsets;

/**
 * Resources management utilities
 */
public class Resources {


	/**
	 * Reads a resource stream. DO NOT forget to close the stream after you finish processing it.
	 *
	 * @param obj  the obj
	 * @param name the name
	 * @return the input stream
	 * @throws FileNotFoundException the file not found exception
	 */
	public static final InputStream read(Object obj, String name) throws FileNotFoundException {
		String path = getPath(obj, name);
		return readGeneral(obj, path);
	}

	/**
	 * Read generic.
	 *
	 * @param obj
	 * 			The object
	 * @param absoluteName
	 * 			Absolute path name
	 * @return
	 */
	public static final InputStream readGeneral(Object obj, String absoluteName) throws FileNotFoundException {
		// Looked up through obj's class loader, so the name counts from the classpath root without
		// a leading slash. A null obj throws NullPointerException.
		InputStream stream = obj.getClass()
			.getClassLoader()
			.getResourceAsStream(absoluteName);
		if (stream == null) {
			// A missing resource is reported as FileNotFoundException naming the path that was
			// searched.
			throw new FileNotFoundException(absoluteName);
		}
		return stream;
	}

	/**
	 * Gets the name of a resource.
	 *
	 * @param obj  the obj
	 * @param name the name
	 * @return the path
	 */
	public static String getPath(Object obj, String name) {
		String path = obj.getClass()
			.getName();
		// Resource names take "/" on every platform: class a.b.C and name "x.txt" give "a/b/C/x.txt".
		// The class's own simple name becomes a folder.
		path = path.replace(".", "/");
		path += "/" + name;
		return path;
	}

	/**
	 * Read all text of a stream.
	 *
	 * @param obj  the obj
	 * @param name the name
	 * @return the string
	 * @throws IOException Signals an I/O error
	 */
	public static String readAll(Object obj, String name) throws IOException {
		InputStream read = read(obj, name);
		// Decoded as UTF-8 whatever the platform default charset is.
		return Strings.toString(read, Charsets.UTF_8);
	}

	/**
	 * Read all general.
	 *
	 * @param obj
	 * 			The object
	 * @param absoluteName
	 * 			The name of the stream
	 * @return
	 * @throws IOException
	 */
	public static String readAllGeneral(Object obj, String absoluteName) throws IOException {
		InputStream read = readGeneral(obj, absoluteName);
		return Strings.toString(read, Charsets.UTF_8);
	}
}
