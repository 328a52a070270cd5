/*
 * Domain exception for an entity type that has no repository, and it keeps that type. The type
 * must be non-null because its name builds the message.
 */
package com.ec.bpm.infrastructure.domain;

public class RepositoryNotFound extends DomainException {
	private final Class<?> entityType;

	public RepositoryNotFound(Class<?> entityType) {
		super("No repository is found for entity of type '" + entityType.getName() + "'");
		this.entityType = entityType;
	}

	public Class<?> entityType() {
		return this.entityType;
	}
}
