/*
 * Declares a documented annotation for fields, kept at runtime so reflection can read it, with two
 * boolean flags that both default to true.
 */
package com.google.gson.u58f;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface u58f_2 {

    boolean ֏() default true;

    boolean ؠ() default true;
}
