package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.IIdentifiable;
import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.sandbox.ISandboxed;
import com.ec.bpm.util.model.MissingRequiredItem;

import java.util.Optional;

/**
 * A generic Repository
 * <p>
 * It mediates between Aggregates and the data mapping layer,
 * mimicking a collection of Aggregates. Can contains any entities,
 * not limited to Aggregate elements.
 *
 * @param <T> entity type
 */
public interface IEntityRepository<T extends IIdentifiable> extends IIdentifiable, ISandboxed {
	/**
	 * Get the Entity with the specified reference
	 */
	Optional<T> get(Ref ref);

	boolean contains(Ref ref);

	/**
	 * Remove the Entity with the specified reference
	 */
	T remove(Ref ref);

	/**
	 * Get the Entity with the specified reference,
	 * throw MissingRequiredItem if such a one is
	 * not found
	 */
	default T require(Ref ref) {
		// An empty Optional from get becomes MissingRequiredItem carrying the ref.
		Optional<T> entity = get(ref);

		// Callers that can live without the entity should use get or contains instead of require.
		if (!entity.isPresent()) {
			throw new MissingRequiredItem(ref);
		}

		return entity.get();
	}

	void persist(T entity);
}
