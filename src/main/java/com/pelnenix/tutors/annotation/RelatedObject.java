package com.pelnenix.tutors.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model field that holds another model, found (or fetched) by the remote id kept in the
 * public int field that fieldName names.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RelatedObject {
    String fieldName();
}
