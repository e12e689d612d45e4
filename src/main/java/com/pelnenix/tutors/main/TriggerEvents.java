/*
 * Kinds of trigger event; only one, a one-time event, is defined.
 */
package com.pelnenix.tutors.main;

public enum TriggerEvents {
    ONE_TIME_TWO_DAYS_AFTER_INSTALLATION
}
