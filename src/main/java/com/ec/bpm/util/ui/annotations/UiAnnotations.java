/*
 * Reads UI metadata from annotations through reflection. displayTextOn, descriptionOn and labelOn
 * share one pattern: each finds its annotation, loads the named resource bundle for Locale.ENGLISH
 * with a class loader chosen by getClassLoader, and looks up the key. A missing annotation, bundle
 * or key gives empty text rather than an error. attributesOf turns each public method carrying
 * @Attribute into a ui.Attribute paired with its setter.
 */
package com.ec.bpm.util.ui.annotations;

import com.ec.bpm.util.Strings;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public final class UiAnnotations {

	protected static final Logger logger = Logger.getLogger(UiAnnotations.class);

	/**
	 * Returns null only for a null member. Otherwise it returns "" unless DisplayText is present
	 * and its bundle holds the key.
	 */
	public static String displayTextOn(AnnotatedElement member) {
		if (member == null) {
			return null;
		}
		ClassLoader classLoader = getClassLoader(member);

		DisplayText text = member.getAnnotation(DisplayText.class);
		String textStr = "";
		if (text != null) {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(text.baseName(), Locale.ENGLISH, classLoader);
				if (bundle.containsKey(text.key())) {
					textStr = Strings.nullDef(bundle.getString(text.key()), "");
				}
			} catch (MissingResourceException ex) {
				// A missing bundle is logged at warn level and the text stays "". An absent key is
				// not logged.
				UiAnnotations.logger.warn("Cannot find bundle resource for base name '" + text.baseName() + "', key '" + text.key() + "'", ex);
			}
		}
		return textStr;
	}

	/**
	 * A Method, Field or Constructor uses its declaring class's loader and a Class uses its own.
	 * Anything else, such as a package, falls back to this class's loader.
	 */
	private static ClassLoader getClassLoader(AnnotatedElement member) {
		ClassLoader classLoader = null;
		if (member instanceof Member) {
			classLoader = ((Member) member).getDeclaringClass().getClassLoader();
		} else if (member instanceof Class) {
			classLoader = ((Class) member).getClassLoader();
		} else {
			classLoader = UiAnnotations.class.getClassLoader();
		}
		return classLoader;
	}

	/**
	 * Same lookup as displayTextOn, driven by the Description annotation.
	 */
	public static String descriptionOn(AnnotatedElement member) {
		if (member == null) {
			return null;
		}
		ClassLoader classLoader = getClassLoader(member);

		Description description = member.getAnnotation(Description.class);
		String descriptionStr = "";
		if (description != null) {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(description.baseName(), Locale.ENGLISH, classLoader);
				if (bundle.containsKey(description.key())) {
					descriptionStr = Strings.nullDef(bundle.getString(description.key()), "");
				}
			} catch (MissingResourceException ex) {
				UiAnnotations.logger.warn("Cannot find bundle resource for base name '" +description.baseName() + "', key '" + description.key() + "'", ex);
			}
		}
		return descriptionStr;
	}

	public static com.ec.bpm.util.ui.Label labelOn(AnnotatedElement member) {
		if (member == null) {
			return null;
		}
		ClassLoader classLoader = getClassLoader(member);

		Label annotation = member.getAnnotation(Label.class);
		String labelStr = "";
		// Without a Label annotation, icon stays null while the text is "". The icon is kept even
		// when the bundle lookup fails.
		String icon = null;
		if (annotation != null) {
			icon = annotation.icon();
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(annotation.baseName(), Locale.ENGLISH, classLoader);
				if (bundle.containsKey(annotation.key())) {
					labelStr = Strings.nullDef(bundle.getString(annotation.key()),"");
				}
			} catch (MissingResourceException ex) {
				UiAnnotations.logger.warn("Cannot find bundle resource for base name '" +annotation.baseName() + "', key '" + annotation.key() + "'", ex);
			}
		}
		return new com.ec.bpm.util.ui.Label(labelStr, icon);
	}

	public static List<com.ec.bpm.util.ui.Attribute> attributesOf(Class<?> clazz) {
		java.lang.reflect.Method[] allPublicMethods = clazz.getMethods();
		List<com.ec.bpm.util.ui.Attribute> result = new ArrayList<com.ec.bpm.util.ui.Attribute>(allPublicMethods.length);
		for (java.lang.reflect.Method getter : allPublicMethods) {
			Attribute att = getter.getAnnotation(Attribute.class);
			// The setter name drops a "get" or "is" prefix from the getter name, so both name()
			// and getName() pair with setName.
			String setterName = "set" + Strings.capitalize(getter.getName().replaceFirst("^(get|is)(?=[A-Z])", ""));
			java.lang.reflect.Method setter;
			try {
				// The setter must be public and take exactly the getter's return type. For
				// example, int getAge pairs with setAge(int) but not setAge(Integer). When there
				// is no match, the setter is null.
				setter = clazz.getMethod(setterName, getter.getReturnType());
			} catch (NoSuchMethodException e) {
				setter = null;
			}
			if (att != null) {
				// When the annotation's name is empty, Strings.emptyDef supplies the getter's full
				// method name, such as getAge rather than age.
				com.ec.bpm.util.ui.Attribute attObj = new com.ec.bpm.util.ui.Attribute(Strings.emptyDef(att.name(), getter.getName()), att.textProvider(), att.textFormat(), getter, setter);
				result.add(attObj);
			}
		}
		return result;
	}
}
