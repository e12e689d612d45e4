/*
 * Scope annotation, kept at runtime, that SDKInjector and SDKModule's providers use for one
 * instance per component.
 */
package com.pelnenix.sdk.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface LibrarySingleton {
}
