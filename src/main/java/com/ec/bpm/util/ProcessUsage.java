package com.ec.bpm.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Annotation Indicates the usage of the decorated class in a process. */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface ProcessUsage {
    /**
     * Gets the usage of the decorated class in a process.
     */
    InProcessUsagePolicy[] value();

    /**
     * Gets a description about the usage of the annotated class.
     */
    String description() default "";
}
