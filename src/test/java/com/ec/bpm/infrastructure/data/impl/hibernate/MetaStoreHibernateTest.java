/*
 * Runs the shared IMetaStore contract against MetaStoreHibernate, registering the entity manager
 * provider and JTA transaction support first so the store can reach the ecbpm unit.
 */
package com.ec.bpm.infrastructure.data.impl.hibernate;

import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.data.MetaStoreContract;
import com.ec.bpm.infrastructure.data.TestEnvironment;

class MetaStoreHibernateTest extends MetaStoreContract {

    @Override
    protected void configure(IContainerConfigService cfg) {
        // Must come before the store registration, because it supplies the EntityManager for
        // TestEnvironment.Unit.
        TestEnvironment.hibernate(cfg);
        cfg.rootServiceManager().register(new MetaStoreHibernate(TestEnvironment.Unit), IMetaStore.class);
    }
}
