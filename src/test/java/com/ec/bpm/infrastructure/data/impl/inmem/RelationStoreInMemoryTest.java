/*
 * Runs the shared IRelationStore contract against RelationStoreInMemory, registered alone because
 * it needs no entity manager or transaction support.
 */
package com.ec.bpm.infrastructure.data.impl.inmem;

import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.data.RelationStoreContract;

class RelationStoreInMemoryTest extends RelationStoreContract {

    @Override
    protected void configure(IContainerConfigService cfg) {
        cfg.rootServiceManager().register(new RelationStoreInMemory(), IRelationStore.class);
    }
}
