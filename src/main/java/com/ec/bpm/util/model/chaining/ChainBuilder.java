/*
 * Links handlers into a chain behind a fixed sentinel head, appending each one at the tail.
 * Callers take the head from get and call handle on it, which forwards to the first appended
 * handler; an empty chain yields null.
 */
package com.ec.bpm.util.model.chaining;

import com.ec.bpm.util.Guard;

import java.util.Objects;

public class ChainBuilder<TValueIn, TValueOut> {

    class ChainHead implements IHandler<TValueIn, TValueOut> {
        private IHandler<TValueIn, TValueOut> next;
        /**
         * Tail of the chain; it starts as the head itself, so the first append links straight
         * after it.
         */
        private IHandler<TValueIn, TValueOut> last;

        public ChainHead() {
            last = this;
        }

        @Override
        public TValueOut handle(TValueIn tValueIn) {
            if (next != null)
                return next.handle(tValueIn);
            return null;
        }

        @Override
        public void setNext(IHandler<TValueIn, TValueOut> handler) {
            this.next = handler;
        }

        @Override
        public IHandler<TValueIn, TValueOut> getNext() {
            return next;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return getClass().hashCode();
        }
    }

    private final ChainHead head = new ChainHead();

    public ChainBuilder<TValueIn, TValueOut> append(IHandler<TValueIn, TValueOut> mapping) {
        Guard.argNotNull("mapping", mapping);
        // Linking goes through the tail's setNext, so the next append overwrites the next link of
        // the handler appended here.
        head.last.setNext(mapping);
        // set last link to newly appended mapping
        head.last = head.last.getNext();
        return this;
    }

    public IHandler<TValueIn, TValueOut> get() {
        return head;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChainBuilder<?, ?> that = (ChainBuilder<?, ?>) o;
        return Objects.equals(head, that.head);
    }

    @Override
    public int hashCode() {
        return Objects.hash(head);
    }
}
