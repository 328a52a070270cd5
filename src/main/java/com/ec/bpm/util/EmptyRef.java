/*
 * Shared singleton Ref for an empty reference, built once by a private constructor from fixed
 * arguments.
 */
package com.ec.bpm.util;

import com.ec.bpm.Ref;

public class EmptyRef
    extends Ref
{
    private static final String TypeId = "37c01a27";
    private static EmptyRef Instance = new EmptyRef();

    private EmptyRef() {
        super(TypeId, new Object[]{"empty_ref"}, "");
    }

    public static EmptyRef instance() {
        return Instance;
    }
}
