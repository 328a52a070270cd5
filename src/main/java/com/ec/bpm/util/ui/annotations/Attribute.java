/*
 * Marks a getter as a UI attribute. UiAnnotations.attributesOf reads it only on public methods,
 * although fields and types may also carry it. An empty name means the getter's method name, and
 * textProvider defaults to ToStringTextProvider.
 */
package com.ec.bpm.util.ui.annotations;

import com.ec.bpm.util.ui.ITextProvider;
import com.ec.bpm.util.ui.ToStringTextProvider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Attribute {
	String name() default "";
	Class<? extends ITextProvider> textProvider() default ToStringTextProvider.class;
	String textFormat() default "";
}
