package com.ec.bpm.infrastructure.data;

import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.sandbox.Transactional;
import com.ec.bpm.infrastructure.sandbox.interceptors.JtaTransactionApplier;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.integration.hibernate.PrefixNamingStrategy;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.persistence.EntityManager;

import bitronix.tm.resource.jdbc.PoolingDataSource;

/**
 * What an application server would give the stores: H2 in Oracle mode behind a Bitronix pooled data
 * source, served with java:comp/UserTransaction by Bitronix's JNDI context (jndi.properties and
 * bitronix-default-config.properties), and containers configured as a caller configures them.
 */
public final class TestEnvironment {

    public static final String Unit = "ecbpm";
    public static final String DataSourceName = "jdbc/ecbpm";
    private static PoolingDataSource dataSource;

    private TestEnvironment() {
    }

    /**
     * The properties a caller gives EntityManagerProvider; the data source is started on first use.
     */
    public static synchronized Map<String, String> properties() {
        if (dataSource == null) {
            dataSource = new PoolingDataSource();
            dataSource.setUniqueName(DataSourceName);
            dataSource.setClassName("org.h2.jdbcx.JdbcDataSource");
            dataSource.setMaxPoolSize(5);
            // Hibernate creates the tables outside any JTA transaction.
            dataSource.setAllowLocalTransactions(true);
            // As an application server does, the calls of one transaction share its connection.
            dataSource.setShareTransactionConnections(true);
            dataSource.getDriverProperties().setProperty("URL", "jdbc:h2:mem:ecbpm;MODE=Oracle;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1");
            dataSource.getDriverProperties().setProperty("user", "sa");
            dataSource.init();
        }
        return Map.of(
                "javax.persistence.jtaDataSource", DataSourceName,
                "hibernate.dialect", "org.hibernate.dialect.H2Dialect",
                "hibernate.transaction.jta.platform", "org.hibernate.engine.transaction.jta.platform.internal.BitronixJtaPlatform",
                "hibernate.hbm2ddl.auto", "update",
                "hibernate.ejb.naming_strategy", PrefixNamingStrategy.class.getName());
    }

    /**
     * A new initialized container, configured by config.
     */
    public static Container container(Consumer<IContainerConfigService> config) {
        Container c = ContainerManager.instance().getOrCreate(ContainerRef.create("data-test"));
        c.init(new GeneralConfiguration());
        c.config(cfg -> config.accept(cfg.configService()));
        return c;
    }

    /**
     * Registers the EntityManager provider for the unit and JtaTransactionApplier for Transactional
     * scopes.
     */
    public static void hibernate(IContainerConfigService cfg) {
        cfg.rootResourceProviderRegistry().register(new EntityManagerProvider(Unit, properties()), EntityManager.class, Unit);
        cfg.rootInterceptorRegistry().register(new JtaTransactionApplier(), Transactional.class);
    }

    public static <S extends IService, T> T inTransaction(Container c, Class<S> service, Function<S, T> fn) {
        return c.sandbox().get().execute(new Transactional(), scope -> fn.apply(scope.services().require(service)));
    }
}
