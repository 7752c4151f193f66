/*
 * Memberless marker annotation for methods, parameters and fields; source retention means it never
 * reaches class files or runtime reflection.
 */
package com.zenrivo.imark;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
@Documented
public @interface Bindable {}
