/*
 * Begins a JTA user transaction when a scope starts, and ends it when the scope closes, but only
 * if no transaction was already active. onInit looks up the UserTransaction through JNDI. If the
 * status is STATUS_NO_TRANSACTION, it begins a transaction and stores it in the scope's states
 * under this instance's key. onClosed commits and onClosedWithEx rolls back only when that key
 * holds a transaction, so a transaction someone else began is left for them to finish. A failure
 * to begin is only logged, while a failure to commit or roll back is rethrown as ScopeException.
 */
package com.ec.bpm.infrastructure.sandbox.interceptors;

import com.ec.bpm.infrastructure.sandbox.IScopeInterceptor;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.infrastructure.sandbox.ScopeException;

import java.util.UUID;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.apache.log4j.Logger;

/**
 * <p>
 * Interceptor is responsible for starting JTA transaction for the scope it is added.
 * <p>
 * If parent scope already has an active transaction nothing will happens.
 */
public class JtaTransactionApplier implements IScopeInterceptor {
    private static final Logger log = Logger.getLogger(JtaTransactionApplier.class);
    private static final String UserTransactionName = "java:comp/UserTransaction";
    /**
     * The random UUID suffix gives each interceptor instance its own key in the scope's states.
     */
    private final String StateName = "jta_transaction_interceptor.transaction_" + UUID.randomUUID().toString();

    @Override
    public void onInit(Scope scope) {
        // findUserTransaction is called outside the try below, so an IllegalStateException from
        // building the InitialContext propagates out of onInit.
        UserTransaction ut = findUserTransaction(scope);
        if ( ut == null )
            // If cannot obtain user transaction we cannot continue (if transaction is required it may throw
            // an exception later in the invocation chain)
            return;

        try
        {
            if (ut.getStatus() == Status.STATUS_NO_TRANSACTION) {

                log.debug("#" + scope.id() + "#" + " No active user transaction, start a new one (#" + ut.hashCode() + ")");

                ut.begin();
                // The stored entry marks the transaction as owned by this interceptor; the two
                // close callbacks act only when it exists.
                scope.states().set(StateName, ut);
            } else {
                log.debug("#" + scope.id() + "#" + " Found active (" + ut.getStatus() + ") user transaction (#" + ut.hashCode() + ")");
            }
        } catch (Exception e) {
            // A failure from getStatus or begin leaves the state key unset, so neither close
            // callback will try to commit or roll back.
            log.warn("#" + scope.id() + "#" + " Cannot start user transaction", e);
        }
    }

    @Override
    public void onClosed(Scope scope, Object closeState) {
        // No entry means this interceptor began nothing, either because a transaction was already
        // active or because starting one failed.
        final UserTransaction userTransaction = (UserTransaction) scope.states().get(StateName).orElse(null);
        if (userTransaction != null ) {
            try {
                log.debug("#" + scope.id() + "#" + " Try to commit transaction (" + userTransaction.toString() + ", " + "#" + userTransaction.hashCode() + ")");
                userTransaction.commit();
                log.debug("#" + scope.id() + "#" + " Transaction (#" + userTransaction.hashCode() + ") committed");
            } catch (Exception e) {
                throw new ScopeException(scope, "#" + scope.id() + "#" + " Cannot commit user transaction (#" + userTransaction.hashCode() + ")", e);
            }
        }
        else {
            log.debug("#" + scope.id() + "#" + " Interceptor exit without closing user transaction, as it is being managed by other objects");
        }
    }

    @Override
    public void onClosedWithEx(Scope scope, Throwable t) {
        final UserTransaction userTransaction = (UserTransaction) scope.states().get(StateName).orElse(null);
        if ( userTransaction != null ) {
            try {
                userTransaction.rollback();
            } catch (Exception e) {
                throw new ScopeException(scope, "#" + scope.id() + "#" + " Cannot rollback user transaction (#" + userTransaction.hashCode() + ")", e);
            }
        }
    }

    /**
     * Two different outcomes: throws IllegalStateException when the InitialContext cannot be
     * created, but returns null when the lookup fails with NamingException.
     */
    protected static UserTransaction findUserTransaction(Scope scope) {
        InitialContext context = null;
        try {
            context = new InitialContext();
        } catch (Exception e) {
            throw new IllegalStateException("#" + scope.id() + "#" + " Unable to initialize " + InitialContext.class.getName(), e);
        }

        try {
            return (UserTransaction) context.lookup(UserTransactionName);
        }
        // A failed lookup is treated as absence of a user transaction
        catch (NamingException ex) {
            log.info("#" + scope.id() + "#" + " No user transaction found, this message can be ignored if no errors later in this invocation chain", ex);
            return null;
        }
    }

}
