/*
 * A ValCollection keyed by Ref whose values are ObjCollections. build reads alternating ref and
 * collection arguments through Maps.build, so a repeated ref keeps its last collection. flat
 * merges the value() of every element into one new ObjCollection.
 */
package com.ec.bpm.util;

import com.ec.bpm.Ref;

import java.util.Map;

public class ObjCollectionC<T extends Obj> extends ValCollection<Ref,ObjCollection<T>> {

    public ObjCollectionC() {
        super();
    }

    public ObjCollectionC(int initSize) {
        super(initSize);
    }

    public static ObjCollectionC build(Object... keyValues) {
        Guard.argNotNull("keyValues", keyValues);

        if(keyValues.length == 0) {
            return new ObjCollectionC(0);

        } else {
            Map<Object,Object> map = Maps.build(keyValues);
            ObjCollectionC col = new ObjCollectionC(map.size());

            map.forEach((key,value) -> {
                col.add((Ref) key, value);
            });

            return col;
        }
    }

    public ObjCollection<T> flat() {
        return stream().collect(ObjCollection::new, (r, item) -> {
            r.addAll(item.value());
        }, (r1, r2) -> {
            r1.addAll(r2);
        });
    }
}
