/*
 * A scope exception that carries an exception document from pattern matching; its message is built
 * from the document's pattern name (or "n/a"), its messages and its suggestions, each group joined
 * by spaces.
 */
package com.ec.bpm.infrastructure.sandbox;

import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.expattern.ExceptionPatternRegistry;
import com.ec.bpm.infrastructure.expattern.IDocumentedException;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;

public class DocumentedScopeException extends ScopeException implements IDocumentedException {

    private ExceptionDoc info;

    public DocumentedScopeException(Scope scope, Throwable cause, ExceptionDoc info) {
        super(scope, String.format("An error occurred and matched by pattern '%s'. Messages: [%s]; Suggestions: [%s]",
            info.properties().getStr(ExceptionPatternRegistry.PatternNameDocProp).orElse("n/a"),
            Strings.join(info.messages(), " "),
            Strings.join(info.suggestions(), " ")),
            cause
        );

        Guard.argNotNull("info", info);

        // A document without a reference id is replaced by a copy linked to this exception's id,
        // so the document returned by getDoc points back to this exception.
        if (info.refId() == null)
            info = info.copyWithLink(this.getId());

        this.info = info;
    }

    @Override
    public ExceptionDoc getDoc() {
        return this.info;
    }
}
