/*
 * Converts a RefCollection to and from JSON by writing each reference's full id as an inner array,
 * so the whole collection becomes an array of arrays, and supplies a Collector that gathers stream
 * elements into a RefCollection.
 */
package com.ec.bpm.util;

import com.ec.bpm.Ref;
import com.ec.bpm.util.model.Tuple;
import com.ec.bpm.util.serialization.JsonUtility;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

/**
 * The Class RefCollections.
 */
public final class RefCollections {

	public static String toJson(RefCollection<?> ref) {
		Guard.argNotNull("ref", ref);

		Object[] id = new Object[ref.size()];

		for (int i = 0; i < ref.size(); i++) {
			Ref r = ref.get(i);
			// Only the full id is kept, so fromJson rebuilds each entry with Ref.ofFullId rather
			// than as the original Ref subtype.
			id[i] = r.fullId()
				.toArray();
		}

		return JsonUtility.toSimpleJson(id);
	}

	public static RefCollection<Ref> fromJson(String json) {
		Guard.argNotEmpty("json", json);
		Object[][] keyId = JsonUtility.fromSimpleJson(json, Object[][].class);
		RefCollection<Ref> c = new RefCollection<>(keyId.length);
		for (Object[] id : keyId) {
			c.add(Ref.ofFullId(new Tuple(id)));
		}

		return c;
	}

	public static <T extends Ref> Collector<T, RefCollection<T>, RefCollection<T>> collector() {
		return new Collector<T, RefCollection<T>, RefCollection<T>>() {


			@Override
			public Supplier<RefCollection<T>> supplier() {
				return RefCollection::new;
			}

			@Override
			public BiConsumer<RefCollection<T>, T> accumulator() {
				return RefCollection::add;
			}

			@Override
			public BinaryOperator<RefCollection<T>> combiner() {
				// Appends the right partial result onto the left one and returns the left, keeping
				// encounter order.
				return (left, right) -> {
					left.addAll(right);
					return left;
				};
			}

			@Override
			public Function<RefCollection<T>, RefCollection<T>> finisher() {
				return (i) -> i;
			}

			@Override
			public Set<Characteristics> characteristics() {
				// IDENTITY_FINISH lets the stream skip the finisher and return the accumulated
				// collection itself.
				return java.util.Collections.unmodifiableSet(EnumSet.of(Characteristics.IDENTITY_FINISH));
			}

			;
		};

	}
}
