package com.pelnenix.sdk.config;

/**
 * Kill switch part of {@link Foundation}, read from JSON with Gson.
 */
public class KillSwitchConfig {

	private boolean enabled;

	private boolean canDismiss;

	private String contentUrl;

	/** When true, every PelnenixActivity gives way to the kill switch page. */
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Whether the kill switch page shows a dismiss button. */
	public boolean getCanDismiss() {
		return canDismiss;
	}

	public void setCanDismiss(boolean canDismiss) {
		this.canDismiss = canDismiss;
	}

	/** Url of the page the kill switch shows. */
	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
