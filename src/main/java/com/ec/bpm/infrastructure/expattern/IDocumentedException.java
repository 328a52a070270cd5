/*
 * Implemented by throwables that carry their own ExceptionDoc.
 */
package com.ec.bpm.infrastructure.expattern;

public interface IDocumentedException {
	ExceptionDoc getDoc();
}
