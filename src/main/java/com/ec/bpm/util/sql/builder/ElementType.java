/*
 * Classifies an element as plain text or as a keyword.
 */
package com.ec.bpm.util.sql.builder;

public enum ElementType {
	CommonText,
	Keyword
}
