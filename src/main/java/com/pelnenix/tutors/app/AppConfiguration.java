package com.pelnenix.tutors.app;

/**
 * The servers the app can talk to, chosen by environment name (SettingsFragment's list).
 */
public class AppConfiguration {

    public enum Environment {
        // The stand-in servers on this machine; the port is the one they listen on.
        LOCAL("local", "http://localhost:47180", "local-facebook-app");

        private final String name;
        private final String apiUrl;
        private final String facebookAppId;

        Environment(String name, String apiUrl, String facebookAppId) {
            this.name = name;
            this.apiUrl = apiUrl;
            this.facebookAppId = facebookAppId;
        }

        public String getName() {
            return name;
        }

        /**
         * Base URL without a trailing slash; API paths start with "/api/v1/".
         */
        public String getApiUrl() {
            return apiUrl;
        }

        public String getFacebookAppId() {
            return facebookAppId;
        }
    }

    public static final String DEFAULT_ENVIRONMENT = "local";

    private static Environment environment = Environment.LOCAL;

    public static Environment getEnvironment() {
        return environment;
    }

    /**
     * An unknown name keeps the current environment.
     */
    public static void setEnvironment(String name) {
        for (Environment e : Environment.values()) {
            if (e.getName().equals(name)) {
                environment = e;
            }
        }
    }
}
