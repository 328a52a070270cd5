/*
 * Scope type with an Object close state that adds nothing to Scope.
 */
package com.ec.bpm.infrastructure.sandbox;

public class Transactional extends Scope<Object> {
}
