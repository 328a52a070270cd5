/*
 * Lazily builds one core configuration. It reads the properties resource from the class path and
 * applies JVM system properties after it, then keeps only the table-prefix and
 * base-naming-strategy keys. get is synchronized, so the load runs on the first call only, and
 * every call returns a read-only view of the cached object.
 */
package com.ec.bpm;

import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public final class ConfigsCore {

   private static final Logger log = Logger.getLogger(ConfigsCore.class);

   /**
    * Public and mutable, but it is read only during the first get, so a later change has no
    * effect.
    */
   public static String configFile = "ecbpm-core.properties";

   private static volatile GeneralConfiguration config;

   public static final String TablePrefix = "ecbpm.ext.jbpmcons.persistance.table_prefix";

   public static final String BaseNamingStrategy = "ecbpm.ext.jbpmcons.persistance.base_naming_strategy";

   private ConfigsCore() {
   }

   public static synchronized GeneralConfiguration get() {
      if (config == null) {
         try (InputStream defaultConfig = ConfigsCore.class.getClassLoader().getResourceAsStream(configFile)) {
            config = GeneralConfiguration.fromFile(defaultConfig);
         } catch (IOException e) {
            // An unreadable resource is logged, and the configuration starts empty, so only system
            // properties can supply values.
            log.warn("Cannot read config file " + configFile + " from module, System Properties are used as fallback.", e);
            config = new GeneralConfiguration();
         }

         // System properties are applied after the file, so both sources are present before
         // filtering.
         config.properties().setAll(System.getProperties());

         config.setName("ECBPM core configuration");
         //Extract what we need
         PropertyAccessor kept = config.properties().keep(TablePrefix, BaseNamingStrategy);
         //Release everything else
         config.properties().clear();
         // keep is called before clear, so the two keys are taken out before everything else is
         // dropped and then put back.
         config.properties().setAll(kept);
      }
      // Callers get a read-only view on each call, so the cached configuration cannot be changed
      // through get.
      return config.asReadOnly();
   }
}
