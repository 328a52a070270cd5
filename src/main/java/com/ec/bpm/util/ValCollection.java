/*
 * A collection of Val items, each pairing a ref with a value. It adds helpers to add a pair, turn
 * the items into a map keyed by ref, and build collections from alternating ref and value
 * arguments or from existing lists.
 */
package com.ec.bpm.util;

import com.ec.bpm.Ref;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ValCollection<TRef extends Ref, TValue> extends ObjCollection<Val<TRef, TValue>>
{
	public ValCollection(List<Val<TRef, TValue>> items)
	{
		super(items);
	}

	public ValCollection()
	{
	}

	public ValCollection(int initSize)
	{
		super(initSize);
	}

	public Val<TRef, TValue> add(TRef ref, TValue value)
	{
		Val<TRef, TValue> val = new Val<>(ref, value);
		add(val);
		return val;
	}

	public Map<Ref, TValue> toMap()
	{
		return toMap(Obj.toPickRef(), Val.toPickValue());
	}

	/*
	 * Quick constructor
	 */
	public static ValCollection empty()
	{
		return new ValCollection(0);
	}

	public static ValCollection build(Object... keyValues)
	{
		Guard.argNotNull("keyValues", keyValues);
		if (keyValues.length == 0) return new ValCollection(0);
		// Arguments alternate ref then value, and an odd count gives the last ref a null value, so
		// (r1, v1, r2) yields r1 to v1 and r2 to null. Each even slot is cast to Ref, so another
		// type there throws ClassCastException.
		ValCollection col = new ValCollection(keyValues.length / 2 + 1);

		for (int i = 0; i < keyValues.length; i += 2)
		{
			Ref ref = (Ref) keyValues[i];
			Object value = keyValues.length == i + 1 ? null : keyValues[i + 1];
			col.add(ref, value);
		}
		return col;
	}

	public static <TRef extends Ref, TValue> ValCollection<TRef, TValue> ofVals(Collection<Val<TRef, TValue>> objs)
	{
		ValCollection<TRef, TValue> r = new ValCollection(objs.size());
		r.addAll(objs);
		return r;
	}

	public static <TRef extends Ref, TValue> ValCollection<TRef, TValue> asVals(List<Val<TRef, TValue>> objs)
	{
		return new ValCollection(objs);
	}

}
