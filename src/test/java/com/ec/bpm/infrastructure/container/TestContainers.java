package com.ec.bpm.infrastructure.container;

import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.util.function.Function;

/**
 * Starts containers the way a caller does: through ContainerManager, init with the system
 * properties (plus the given name/value pairs), configuration through Container.config.
 */
public final class TestContainers {

	private TestContainers() {
	}

	public static Container start(String... properties) {
		Container container = ContainerManager.instance().getOrCreate(ContainerRef.create("test"));
		GeneralConfiguration config = GeneralConfiguration.fromSystem();
		for (int i = 0; i < properties.length; i += 2)
			config.properties().set(properties[i], properties[i + 1]);
		container.init(config);
		return container;
	}

	public static void stop(Container container) {
		ContainerManager.instance().closeAndRemove(container.ref());
	}

	/** The configuration service a Container.config consumer is handed. */
	public static IContainerConfigService config(Container container) {
		IContainerConfigService[] service = new IContainerConfigService[1];
		container.config(scope -> service[0] = scope.configService());
		return service[0];
	}

	/** Runs fn inside a new Work scope of the container's sandbox. */
	public static <T> T inScope(Container container, Function<Work, T> fn) {
		return container.sandbox().get().execute(new Work(), fn);
	}

	public static class Work extends Scope<Object> {
	}
}
