/*
 * Renders a value as display text; each implementation decides how format is read.
 */
package com.ec.bpm.util.ui;

public interface ITextProvider<T> {
	String textOf(T obj, String format);
}
