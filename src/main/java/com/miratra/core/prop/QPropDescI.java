/*
 * Annotation on the extended IntProperty type; min and max reach IntProperty through setOption and
 * bound every lookup.
 */
package com.miratra.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface QPropDescI
{
	String key();
	int min() default 0;
	int max() default Integer.MAX_VALUE;
	int def();
	String desc();
	String alternates() default "";
}
