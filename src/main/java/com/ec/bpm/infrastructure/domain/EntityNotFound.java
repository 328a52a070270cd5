/*
 * Reports that no entity exists for a given Ref. The exception message holds the ref's global id
 * and the detailed message, or a fixed placeholder when none is given. The same ref also feeds the
 * ExceptionDoc that getDoc builds for IDocumentedException.
 */
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.BpmException;
import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.expattern.IDocumentedException;
import com.ec.bpm.util.LetterCase;
import com.ec.bpm.util.Strings;

public class EntityNotFound extends BpmException implements IDocumentedException {

    private Ref ref;

    public EntityNotFound(Ref ref)
    {
        this(ref,null,null);
        this.ref = ref;
    }

    public EntityNotFound(Ref ref,String detailedMessage)
    {
        this(ref,null,detailedMessage);
        this.ref = ref;
    }

    public EntityNotFound(Ref ref, Throwable cause) {
        this(ref,cause,null);
        this.ref = ref;
    }

    public EntityNotFound(Ref ref, Throwable cause,String detailedMessage) {
        // Every other constructor delegates here. Because ref.globalId() is read while building
        // the message, a null ref throws NullPointerException.
        super("Entity with reference '"+ref.globalId()+"' was not found, detailed message: "+ Strings.emptyDef(detailedMessage,"(no detailed message provided)"), cause);
        this.ref = ref;
    }

    public Ref ref()
    {
        return ref;
    }

    @Override
    public ExceptionDoc getDoc() {
        // Builds a readable type label from the ref's concrete class, so the doc states which kind
        // of ref was not found.
        String refType = Strings.toDelimiterSeparated(ref().getClass().getSimpleName(),"_",LetterCase.Lower);
        return new ExceptionDoc(
                getId(),
                "Entity with id '"+ref().globalId()+"' ("+refType+") was not found.");
    }
}
