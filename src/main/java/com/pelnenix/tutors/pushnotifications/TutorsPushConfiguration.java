/*
 * Bundles the server accessor, message extractor and notification presenter into one per-server
 * push configuration.
 */
package com.pelnenix.tutors.pushnotifications;

import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.pushnotifications.configuration.ServerName;

import javax.inject.Inject;

public class TutorsPushConfiguration extends PerServerConfiguration {
    @Inject
    public TutorsPushConfiguration(TutorsServerAccessor tutorsServerAccessor, TutorsMessageExtractor messageExtractor, TutorsNotificationPresenter notificationPresenter) {
        // All three parts are handed to the base class under ServerName.UNKNOWN_SERVER.
        super(ServerName.UNKNOWN_SERVER, tutorsServerAccessor, messageExtractor, notificationPresenter);
    }
}
