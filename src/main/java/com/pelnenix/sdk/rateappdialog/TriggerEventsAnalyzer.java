package com.pelnenix.sdk.rateappdialog;

import java.util.EnumMap;

/**
 * Decides from accumulated fire counts whether a trigger is active. The map is null before any
 * event fires and empty right after an activation.
 */
public interface TriggerEventsAnalyzer<E extends Enum<E>> {

    /**
     * Method will be invoked with collected trigger events.
     * The map holds the number of occurrences of each trigger event type.
     *
     * @param fireCountByTriggerName the number of times each trigger event was fired
     * @return the name of trigger if trigger activated or {@code null} otherwise
     */
    String getTriggerNameIfTriggerActivated(EnumMap<E, Integer> fireCountByTriggerName);
}
