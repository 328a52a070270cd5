/*
 * Hibernate naming strategy that wraps another strategy and passes each call to it. The wrapped
 * strategy is chosen by class name at construction. For the four table-name methods it puts the
 * configured prefix in front of the wrapped result and truncates the whole. The six column-name
 * methods return the wrapped result unchanged. The constructor reads both settings from the global
 * configuration, falls back to an empty prefix and Hibernate's default strategy, and builds the
 * wrapped strategy by reflection.
 */
package com.ec.bpm.integration.hibernate;

import com.ec.bpm.ConfigsCore;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import org.apache.log4j.Logger;
import org.hibernate.cfg.NamingStrategy;

/**
 * This naming strategy appends prefix, which is defined in configuration property: ecbpm.ext.jbpmcons.persistance.table_prefix
 * It also limits table name to {@link PrefixNamingStrategy#maxTableNameLength} characters.
 * In addition to the both (above) functionalities strategy behaves like one passed here: ecbpm.ext.jbpmcons.persistance.base_naming_strategy
 */
public class PrefixNamingStrategy
     implements NamingStrategy
{
    private final Logger logger = Logger.getLogger(this.getClass());

    /**
     * Limit on the whole name with the prefix included, so a longer prefix leaves fewer characters
     * for the base name.
     */
    private static final int maxTableNameLength = 30;

    private String tablePrefix;

    private NamingStrategy baseNamingStrategy;

    public PrefixNamingStrategy()
        throws Exception
    {
        // The configuration may be null, in which case both settings take their fallbacks below.
        GeneralConfiguration config = ConfigsCore.get();

        String baseNamingStrategyClassName = null;
        if (config != null) {
            tablePrefix = config.properties()
                                .getStr("ecbpm.ext.jbpmcons.persistance.table_prefix")
                                .orElse("");

            baseNamingStrategyClassName = config.properties()
                                                .getStr("ecbpm.ext.jbpmcons.persistance.base_naming_strategy")
                                                .orElse(null);
        }

        // Covers a null configuration, where the field was never assigned; otherwise orElse has
        // already supplied an empty string.
        if (tablePrefix == null) {
            tablePrefix = "";
        }

        if(baseNamingStrategyClassName == null) {
            baseNamingStrategyClassName = "org.hibernate.cfg.DefaultNamingStrategy";
        }

        logger.debug(String.format("Use \"%s\" as table prefix.", tablePrefix));
        logger.debug(String.format("Use \"%s\" as base naming strategy class.", baseNamingStrategyClassName));

        // Lookup and the no-argument constructor call throw checked exceptions for an unknown
        // class or one without a public no-arg constructor, which is why the constructor declares
        // throws Exception. A class that is not a NamingStrategy fails with ClassCastException at
        // the cast.
        Class baseNamingStrategyClass = Class.forName(baseNamingStrategyClassName);
        this.baseNamingStrategy  = (NamingStrategy)baseNamingStrategyClass.getConstructor().newInstance();
    }

    @Override
    public String classToTableName(String className) {
        // Prefix goes in front of the wrapped strategy's output, not the class name, so the base
        // conversion runs first and truncation last.
        return truncateTableName(tablePrefix + baseNamingStrategy.classToTableName(className));
    }

    @Override
    public String propertyToColumnName(String propertyName) {
        return baseNamingStrategy.propertyToColumnName(propertyName);
    }

    @Override
    public String tableName(String tableName) {
        return truncateTableName(tablePrefix + baseNamingStrategy.tableName(tableName));
    }

    @Override
    public String columnName(String columnName) {
        return baseNamingStrategy.columnName(columnName);
    }

    @Override
    public String collectionTableName(String ownerEntity, String ownerEntityTable, String associatedEntity,
            String associatedEntityTable, String propertyName) {
        return truncateTableName(tablePrefix + baseNamingStrategy.collectionTableName(ownerEntity, ownerEntityTable,
                associatedEntity, associatedEntityTable, propertyName));
    }

    @Override
    public String joinKeyColumnName(String joinedColumn, String joinedTable) {
        return baseNamingStrategy.joinKeyColumnName(joinedColumn, joinedTable);
    }

    @Override
    public String foreignKeyColumnName(String propertyName, String propertyEntityName, String propertyTableName,
            String referencedColumnName) {
        return baseNamingStrategy.foreignKeyColumnName(propertyName, propertyEntityName, propertyTableName,
                referencedColumnName);
    }

    @Override
    public String logicalColumnName(String columnName, String propertyName) {
        return baseNamingStrategy.logicalColumnName(columnName, propertyName);
    }

    @Override
    public String logicalCollectionTableName(String tableName, String ownerEntityTable, String associatedEntityTable,
            String propertyName) {
        return truncateTableName(tablePrefix + baseNamingStrategy.logicalCollectionTableName(tableName,
                ownerEntityTable, associatedEntityTable, propertyName));
    }

    @Override
    public String logicalCollectionColumnName(String columnName, String propertyName, String referencedColumn) {
        return baseNamingStrategy.logicalCollectionColumnName(columnName, propertyName, referencedColumn);
    }


    /**
     * Names of 30 characters or fewer come back as they are. Longer ones keep their first 29
     * characters and gain an underscore, so the result is exactly 30. Example: prefix APP_ plus a
     * 32-character base name gives 36 characters, cut to 29 plus '_'. Distinct names that agree in
     * their first 29 characters therefore end up identical.
     */
    private static String truncateTableName(String name) {
        if (name.length() <= maxTableNameLength) {
            return name;
        }

        return name.substring(0, maxTableNameLength -1) + '_';
    }
}
