/*
 * Tests that JtaTransactionApplier, registered as a root interceptor for Transactional scopes,
 * runs each such scope in a JTA transaction that commits when the function returns and rolls back
 * when it throws. The test builds its own container, and inside each scope registers a
 * Synchronization through the TransactionSynchronizationRegistry found in JNDI, whose
 * afterCompletion statuses record how each transaction ended.
 */
package com.ec.bpm.infrastructure.sandbox.interceptors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.sandbox.ScopeException;
import com.ec.bpm.infrastructure.sandbox.Transactional;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.TransactionSynchronizationRegistry;

import org.junit.jupiter.api.Test;

class JtaTransactionApplierTest {

    @Test
    void commitsOnCloseAndRollsBackOnError() throws Exception {
        // A dedicated container, configured with the applier before any scope runs and removed at
        // the end.
        Container c = ContainerManager.instance().getOrCreate(ContainerRef.create("jta-applier-test"));
        c.init(new GeneralConfiguration());
        c.config(cfg -> cfg.configService().rootInterceptorRegistry().register(new JtaTransactionApplier(), Transactional.class));
        // The standard JNDI name under which a JTA environment offers its
        // TransactionSynchronizationRegistry.
        TransactionSynchronizationRegistry registry = (TransactionSynchronizationRegistry) new InitialContext()
                .lookup("java:comp/TransactionSynchronizationRegistry");
        List<Integer> completions = new ArrayList<>();
        // One recorder serves both scopes; each transaction calls afterCompletion once with its
        // final status.
        Synchronization recorder = new Synchronization() {
            @Override
            public void beforeCompletion() {
            }

            @Override
            public void afterCompletion(int status) {
                completions.add(status);
            }
        };

        c.sandbox().get().execute(new Transactional(), scope -> {
            // JTA only allows this call while a transaction is active, so it succeeding shows the
            // scope opened one.
            registry.registerInterposedSynchronization(recorder);
            return null;
        });
        assertThrows(ScopeException.class, () -> c.sandbox().get().execute(new Transactional(), scope -> {
            registry.registerInterposedSynchronization(recorder);
            throw new IllegalStateException("fails inside the transaction");
        }));

        // First scope committed, second rolled back, in that order.
        assertEquals(List.of(Status.STATUS_COMMITTED, Status.STATUS_ROLLEDBACK), completions);
        ContainerManager.instance().closeAndRemove(c.ref());
    }
}
