package com.pelnenix.sdk.config;

import java.util.Map;

/**
 * Adjust SDK part of {@link Foundation}, read from JSON with Gson.
 */
public class AdjustSDKConfig {

	private boolean enabled;

	private String apiToken;

	/** event name to Adjust event token */
	private Map<String, String> events;

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getApiToken() {
		return apiToken;
	}

	public void setApiToken(String apiToken) {
		this.apiToken = apiToken;
	}

	public Map<String, String> getEvents() {
		return events;
	}

	public void setEvents(Map<String, String> events) {
		this.events = events;
	}
}
