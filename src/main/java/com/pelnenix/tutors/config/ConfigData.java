/*
 * Holds configuration data: a website string, a push-notification server group and a map of extra
 * named values. Setters overwrite their field. setAdditionalProperty puts into the map, so an
 * existing name gets the new value. getAdditionalProperties returns the same map object, so
 * callers' changes to it show up here.
 */
package com.pelnenix.tutors.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigData {
    private String webSite;
    private PushNotificationServers pushNotificationServers;
    /**
     * Created empty with the object, so reading it never yields null unless something replaces it.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The webSite
     */
    public String getWebSite() {
        return webSite;
    }

    /**
     * 
     * @param webSite
     *     The webSite
     */
    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    /**
     * 
     * @return
     *     The pushNotificationServers
     */
    public PushNotificationServers getPushNotificationServers() {
        return pushNotificationServers;
    }

    /**
     * 
     * @param pushNotificationServers
     *     The push_notification_servers
     */
    public void setPushNotificationServers(PushNotificationServers pushNotificationServers) {
        this.pushNotificationServers = pushNotificationServers;
    }

    /**
     * 
     * @return
     *     The additional properties
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
