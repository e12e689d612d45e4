package com.pelnenix.sdk.rateappdialog;

import com.pelnenix.sdk.inject.LibrarySingleton;

import java.util.EnumMap;
import java.util.Map;

/**
 * This is a generic and simplistic implementation of a {@link TriggerEventsAnalyzer} by returning the first trigger in {@link EnumMap} with a value > 0.
 * @param <E> The trigger event enum
 */
@LibrarySingleton
public class DefaultTriggerEventsAnalyzerImpl<E extends Enum<E>> implements TriggerEventsAnalyzer<E> {

    @Override
    public String getTriggerNameIfTriggerActivated(EnumMap<E, Integer> fireCountByTriggerEvent) {
        if (fireCountByTriggerEvent != null) {
            // EnumMap iterates in enum declaration order, so the earliest-declared trigger with a
            // positive count wins.
            for (Map.Entry<E, Integer> triggerEntry : fireCountByTriggerEvent.entrySet()) {
                // Counts must be non-null, because the value is unboxed for this comparison.
                if (triggerEntry.getValue() > 0)
                    return triggerEntry.getKey().toString();
            }
        }
        // null means no trigger fired. This also covers a null or empty map.
        return null;
    }
}
