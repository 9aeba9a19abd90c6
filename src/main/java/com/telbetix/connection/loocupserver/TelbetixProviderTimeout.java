/*
 * Runtime-retained CDI qualifier without members, usable on fields, methods and parameters;
 * TelbetixProviderTimeoutAnnotationLiteral supplies it for programmatic lookup.
 */
package com.telbetix.connection.loocupserver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface TelbetixProviderTimeout {
}
