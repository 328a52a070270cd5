/*
 * Message dispatcher that asks its supplier for the sandbox again at every delivery and runs each
 * handler call inside a MessageScope created for the envelop's message. Queuing, forwarding to the
 * parent and handler invocation are all inherited unchanged.
 */
package com.ec.bpm.infrastructure.event;

import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.util.Guard;

import java.util.function.Supplier;

public class ScopedMessageDispatcher extends MessageDispatcher {
	private Supplier<ISandbox> sandboxSupplier;

	private ScopedMessageDispatcher(IMessageDispatcher parent, Supplier<ISandbox> sandboxSupplier) {
		super(parent);

		this.sandboxSupplier = sandboxSupplier;
	}

	/**
	 * Only the parent is null-checked. The sandbox supplier is first used at delivery time.
	 */
	public static ScopedMessageDispatcher createWithParent(
		Supplier<ISandbox> sandboxSupplier, IMessageDispatcher parent) {

		Guard.argNotNull("parent", parent);
		return new ScopedMessageDispatcher(parent, sandboxSupplier);
	}

	public static ScopedMessageDispatcher create(Supplier<ISandbox> sandboxSupplier) {
		return new ScopedMessageDispatcher(null, sandboxSupplier);
	}

	/**
	 * Delivers each envelop inside a sandbox scope bound to its message
	 */
	@Override
	protected void doPost(MessageDispatcher.Envelop envelop) {
		// super.doPost does the delivery itself. The null return only fills the callback's result.
		sandboxSupplier.get().execute(new MessageScope(envelop.message), scope -> {
			super.doPost(envelop);

			return null;
		});
	}
}
