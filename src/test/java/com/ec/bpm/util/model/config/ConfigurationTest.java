/*
 * Tests Configuration subclasses. ConsoleConfig maps two fields to properties.
 * GeneralConfiguration loads from a stream or from the system properties, and can copy what
 * another Configuration writes. The tests also check the error messages for an invalid URL and a
 * missing mandatory property.
 */
package com.ec.bpm.util.model.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.ec.bpm.util.PropertyAccessor;

class ConfigurationTest {

	/**
	 * Reads and writes console.url and console.user. Validation requires only the user; the URL
	 * may stay null.
	 */
	static class ConsoleConfig extends Configuration {
		URL url;
		String user;

		@Override
		public void read(Properties properties) {
			url = readUrl(properties, "console.url");
			user = properties.getProperty("console.user");
		}

		@Override
		public void write(Properties properties) {
			writeProperty(properties, "console.url", url);
			writeProperty(properties, "console.user", user);
		}

		@Override
		public void validate() {
			validateMandatoryProperty("console.user", user);
		}
	}

	@Test
	void generalConfigurationReadsFileSystemAndOtherConfigs() throws Exception {
		GeneralConfiguration file = GeneralConfiguration.fromFile(
				new ByteArrayInputStream("a=1\nb = two\n".getBytes(StandardCharsets.ISO_8859_1)));
		assertEquals(PropertyAccessor.build("a", "1", "b", "two"), file.properties());
		assertEquals(System.getProperty("java.version"), GeneralConfiguration.fromSystem().properties().requireStr("java.version"));

		ConsoleConfig console = new ConsoleConfig();
		// The file has no console keys, so url stays null.
		console.read(file.toProperties());
		assertNull(console.url);
		console.url = new URL("http://console");
		console.user = "admin";
		GeneralConfiguration copy = new GeneralConfiguration(console);
		// The copy holds what ConsoleConfig.write produced, with the URL stored as its text.
		assertEquals(PropertyAccessor.build("console.url", "http://console", "console.user", "admin"), copy.properties());
		assertEquals(copy, copy.clone());
	}

	@Test
	void invalidOrMissingPropertiesAreReported() {
		ConsoleConfig console = new ConsoleConfig();
		Properties bad = new Properties();
		bad.setProperty("console.url", "no url");
		// A malformed URL makes read throw ConfigurationException naming the property. read threw
		// before setting user, so validate then reports it missing.
		ConfigurationException invalid = assertThrows(ConfigurationException.class, () -> console.read(bad));
		assertTrue(invalid.getMessage().endsWith("Property \"console.url\" is invalid."), invalid.getMessage());
		PropertyMissingException missing = assertThrows(PropertyMissingException.class, console::validate);
		assertTrue(missing.getMessage().endsWith("Property 'console.user' is missing."), missing.getMessage());
	}
}
