/*
 * Runs the shared IRelationStore contract against RelationStoreHibernate, after registering the
 * Hibernate entity manager provider and the JTA interceptor that the store needs for the ecbpm
 * unit.
 */
package com.ec.bpm.infrastructure.data.impl.hibernate;

import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.data.RelationStoreContract;
import com.ec.bpm.infrastructure.data.TestEnvironment;

class RelationStoreHibernateTest extends RelationStoreContract {

    @Override
    protected void configure(IContainerConfigService cfg) {
        // Must come first, because the store reads its EntityManager from TestEnvironment.Unit.
        TestEnvironment.hibernate(cfg);
        cfg.rootServiceManager().register(new RelationStoreHibernate(TestEnvironment.Unit), IRelationStore.class);
    }
}
