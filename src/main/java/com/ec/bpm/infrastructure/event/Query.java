/*
 * Base for query messages that answer with a TReturn. Their type flag is 'Q'.
 */
package com.ec.bpm.infrastructure.event;

public abstract class Query<TReturn> extends Message {
	@Override
	char typeFlag() {
		return 'Q';
	}
}
