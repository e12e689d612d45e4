/*
 * Scope annotation, kept at runtime, for bindings that should share one instance within a scoped
 * component.
 */
package com.pelnenix.sdk.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface AppSingleton {
}
