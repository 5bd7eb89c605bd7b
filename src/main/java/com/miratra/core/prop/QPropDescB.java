/*
 * Annotation on the extended BooleanProperty type, read by PropertyBase at construction;
 * alternates lists extra keys.
 */
package com.miratra.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface QPropDescB
{
	String key();
	boolean def();
	String desc();
	String alternates() default "";
}
