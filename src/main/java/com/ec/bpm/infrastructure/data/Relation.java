/*
 * Relation is a value naming a link from an owner Ref, kept by the Obj base, to a collection of
 * related Refs. The public constructors reject an empty name or null related, and the varargs form
 * funnels through the collection form. Equality and hashing combine the base, the name and the
 * related collection, so two relations are equal only if all three match.
 */
package com.ec.bpm.infrastructure.data;

import com.ec.bpm.Ref;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.RefCollection;

import java.util.Objects;

public final class Relation extends Obj<Ref> {

    private String name;
    private RefCollection<?> related;

    @Deprecated
    private Relation(){
    }

    public Relation(Ref of, String name, RefCollection related){
        super(of);
        Guard.argNotEmpty("name", name);
        Guard.argNotNull("related", related);
        this.name = name;
        // Stores a new RefCollection built from the argument rather than the caller's collection
        // object.
        this.related = new RefCollection(related);
    }

    public Relation(Ref of, String name, Ref... related){
        this(of, name, new RefCollection(related));
    }

    public String name(){
        return name;
    }

    public RefCollection<?> related(){
        return related;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base Obj comparison runs first, so relations with different owners are unequal
        // before name or related are compared.
        if (!super.equals(o)) return false;
        Relation relation = (Relation) o;
        return Objects.equals(name, relation.name) &&
                Objects.equals(related, relation.related);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), name, related);
    }

    @Override
    public String toString() {
        return "Relation{" +
                "name='" + name + '\'' +
                ", related=" + related +
                "} " + super.toString();
    }
}
