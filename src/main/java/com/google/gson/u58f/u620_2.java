/*
 * Declares a runtime annotation for types and fields that carries one required class value and a
 * boolean flag defaulting to true.
 */
package com.google.gson.u58f;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface u620_2 {
    Class<?> ֏();

    boolean ؠ() default true;
}
