/*
 * Runs the shared IMetaStore contract against MetaStoreInMemory, which needs no entity manager or
 * transaction support, so nothing else is registered.
 */
package com.ec.bpm.infrastructure.data.impl.inmem;

import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.data.MetaStoreContract;

class MetaStoreInMemoryTest extends MetaStoreContract {

    @Override
    protected void configure(IContainerConfigService cfg) {
        cfg.rootServiceManager().register(new MetaStoreInMemory(), IMetaStore.class);
    }
}
