/*
 * A class loader that loads only classes whose binary names are in a fixed set, given as names or
 * Class objects, and passes permitted names on to the standard ClassLoader lookup.
 */
package com.ec.bpm.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class WhiteListClassLoader extends ClassLoader
{
	private Set<String> permittedClasses;

	private WhiteListClassLoader(Set<String> permittedClasses)
	{
		// Copied into a new set, so later changes to the argument do not affect the loader; null
		// means nothing is permitted.
		this.permittedClasses = new HashSet<>(permittedClasses == null ? Collections.emptySet() : permittedClasses);
	}

	public static WhiteListClassLoader of(Set<String> permittedClasses)
	{
		return new WhiteListClassLoader(permittedClasses);
	}

	public static WhiteListClassLoader of(String... permittedClasses)
	{
		return new WhiteListClassLoader(new HashSet<>(Arrays.asList(permittedClasses)));
	}

	public static WhiteListClassLoader of(Class... permittedClasses)
	{
		Set<String> classNames = Arrays.stream(permittedClasses).map(clazz -> clazz.getName()).collect(Collectors.toSet());
		return new WhiteListClassLoader(classNames);
	}

	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException
	{
		// The check covers every name, including platform classes such as java.lang.Object, so
		// those must be listed too to load through this loader.
		if (!permittedClasses.contains(name)) throw new ClassNotFoundException(name);
		return super.loadClass(name);
	}
}
