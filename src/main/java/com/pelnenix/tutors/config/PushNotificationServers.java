package com.pelnenix.tutors.config;

/**
 * The push servers named in the app config ("pushNotificationServers"): each value is the server id
 * (GCM sender id) that the library registers with.
 */
public class PushNotificationServers {
    private String tutors;

    /**
     * @return
     *     The id of the tutors API's push server
     */
    public String getTutors() {
        return tutors;
    }

    public void setTutors(String tutors) {
        this.tutors = tutors;
    }
}
