package com.ec.bpm.infrastructure.data;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.services.IContainerConfigService;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A container the subclass configures, started for each test. Each test has its own refs, because
 * the database outlives a test.
 */
public abstract class StoreContract {

    private final String type = "store-" + UUID.randomUUID();
    protected Container container;

    /**
     * Registers the store and what it needs.
     */
    protected abstract void configure(IContainerConfigService cfg);

    protected final Ref ref(long id) {
        return Ref.ofFullId(type, id);
    }

    @BeforeEach
    void start() {
        container = TestEnvironment.container(this::configure);
    }

    @AfterEach
    void stop() {
        ContainerManager.instance().closeAndRemove(container.ref());
    }
}
