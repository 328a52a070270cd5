package com.ec.bpm.util;

import com.ec.bpm.BpmException;
import com.ec.bpm.Ref;

/**
 * Thrown when a reference is invalid.
 */
public class RefInvalid extends BpmException {

	
	private Ref ref;
	
	/**
	 * Every constructor keeps the offending reference. The forms without a message use the default
	 * text.
	 */
	public RefInvalid(Ref ref) {
		super("The object reference is not valid");
		this.ref=ref;
	}
	
	/**
	 * @param message
	 */
	public RefInvalid(String message, Ref ref) {
		super(message);
		this.ref=ref;
	}
	/**
	 * @param message
	 * @param cause
	 */
	public RefInvalid(String message, Throwable cause, Ref ref) {
		super(message, cause);
		this.ref=ref;
	}
	/**
	 * @param cause
	 */
	public RefInvalid(Throwable cause, Ref ref) {
		super("The object reference is not valid", cause);
		
		this.ref = ref;
	}
	
	
	
	
}
