package com.ec.bpm.util.reader;

/**
 * A handler that processes a set of tokens. This handler can also process other handlers.
 * Complex forms of readers can use composite handlers - a handler that consists of another 
 * set of handlers.
 *
 */
public abstract class TokenHandler {

	/**
	 * Handles a token.
	 * 
	 * @param token The token to be handled.
	 * 
	 * @return <code>True</code> when handled; otherwise, <code>false</code>.
	 */
	public abstract boolean handle(Token token);
	
	/**
	 * Returns the result object; otherwise <code>null</code> when no result is ready or
	 * is not supported.
	 */
	public abstract Object getResult();
	
	/**
	 * Determines if the handler has finished its job.
	 * 
	 * @return <code>True</code> when completed; otherwise, <code>false</code>.
	 */
	public abstract boolean completed();
	
	/**
	 * Resets the state of the handler.
	 */
	public abstract void reset();
}
