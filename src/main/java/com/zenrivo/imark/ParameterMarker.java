/*
 * Memberless annotation for tagging methods, parameters or fields; source retention means it never
 * reaches compiled classes or reflection.
 */
package com.zenrivo.imark;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface ParameterMarker{
}
