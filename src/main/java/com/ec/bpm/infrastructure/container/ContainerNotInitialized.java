/*
 * Thrown by Container.ensureInitialized. The message contains the ref's global id, and getDoc adds
 * a fixed description and remedy under this exception's id.
 */
package com.ec.bpm.infrastructure.container;

import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.expattern.IDocumentedException;

public class ContainerNotInitialized extends ContainerException implements IDocumentedException {

    public ContainerNotInitialized(ContainerRef ref) {
        super(String.format("ECBPM container '%s' is not initialized", ref.globalId()), ref);
    }

    @Override
    public ExceptionDoc getDoc() {
        return new ExceptionDoc(
                this.getId(), 
                "ECBPM runtime container is not initialized.",
                "Make sure ECBPM is correctly configured or contact administrator");
    }

}
