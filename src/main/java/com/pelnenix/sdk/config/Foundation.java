package com.pelnenix.sdk.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Config data read from JSON with Gson. Each getX has a setX taking the same type, which lets a
 * reflective merge copy non-null values across.
 */
public class Foundation {

	private String envName;

	private String logTag;

	private String pelnenixPublicKey;

	private String pelnenixPrivateKey;

	private String baseOdinUrl;

	private String baseUrlForLegacyAPI;

	private String legacyApiClientId;

	private String sharedPrefsName;

	/**
	 * Flags are boxed Boolean rather than boolean, so a flag absent from the JSON stays null. A
	 * primitive would read as false and could not be told apart from an explicit false.
	 */
	private Boolean isTestEnv;

	private Boolean isLegacyEnabled;

	private String googleAnalyticsToken;

	private String mixPanelToken;

	private Boolean isAnalyticsEnabled;

	private Boolean isCrashlyticsEnabled;

	private String flurryApiKey;

	private Boolean allowInsecureConnection;

	private String cookieDomain;

	private String deepLinkAppID;

	private Boolean paypalEnabled;

	/**
	 * Nested objects are replaced whole, not merged field by field. A non-null nested value from
	 * an update overrides every field beneath it.
	 */
	private KillSwitchConfig killSwitchConfig;

	private Boolean rateAppDialogDisabled;

	private AdjustSDKConfig adjustSDKConfig;

	private Boolean pushNotificationsEnabled;

	/**
	 * Initialised here, so the map is never null when the object is built through this class's
	 * constructor.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * Environment name.
	 *
	 * @return envName
	 */
	public String getEnvName() {
		return envName;
	}

	/**
	 * Environment name.
	 *
	 * @param envName
	 * 		The envName
	 */
	public void setEnvName(String envName) {
		this.envName = envName;
	}

	/**
	 * Log tag.
	 *
	 * @return logTag
	 */
	public String getLogTag() {
		return logTag;
	}

	/**
	 * Log tag.
	 *
	 * @param logTag
	 * 		The logTag
	 */
	public void setLogTag(String logTag) {
		this.logTag = logTag;
	}

	/**
	 * Pelnenix public key.
	 *
	 * @return pelnenixPublicKey
	 */
	public String getPelnenixPublicKey() {
		return pelnenixPublicKey;
	}

	/**
	 * Pelnenix public key.
	 *
	 * @param pelnenixPublicKey
	 * 		The pelnenixPublicKey
	 */
	public void setPelnenixPublicKey(String pelnenixPublicKey) {
		this.pelnenixPublicKey = pelnenixPublicKey;
	}

	/**
	 * Pelnenix private key.
	 *
	 * @return pelnenixPrivateKey
	 */
	public String getPelnenixPrivateKey() {
		return pelnenixPrivateKey;
	}

	/**
	 * Pelnenix private key.
	 *
	 * @param pelnenixPrivateKey
	 * 		The pelnenixPrivateKey
	 */
	public void setPelnenixPrivateKey(String pelnenixPrivateKey) {
		this.pelnenixPrivateKey = pelnenixPrivateKey;
	}

	/**
	 * Base URL for the Odin API.
	 *
	 * @return baseOdinUrl
	 */
	public String getBaseOdinUrl() {
		return baseOdinUrl;
	}

	/**
	 * Base URL for the Odin API.
	 *
	 * @param baseOdinUrl
	 * 		The baseOdinUrl
	 */
	public void setBaseOdinUrl(String baseOdinUrl) {
		this.baseOdinUrl = baseOdinUrl;
	}

	/**
	 * Base URL for the Legacy API.
	 *
	 * @return baseUrlForLegacyAPI
	 */
	public String getBaseUrlForLegacyAPI() {
		return baseUrlForLegacyAPI;
	}

	/**
	 * Base URL for the Legacy API.
	 *
	 * @param baseUrlForLegacyAPI
	 * 		The baseUrlForLegacyAPI
	 */
	public void setBaseUrlForLegacyAPI(String baseUrlForLegacyAPI) {
		this.baseUrlForLegacyAPI = baseUrlForLegacyAPI;
	}

	/**
	 * Client ID for the Legacy API.
	 *
	 * @return legacyApiClientId
	 */
	public String getLegacyApiClientId() {
		return legacyApiClientId;
	}

	/**
	 * Client ID for the Legacy API.
	 *
	 * @param legacyApiClientId
	 * 		The legacyApiClientId
	 */
	public void setLegacyApiClientId(String legacyApiClientId) {
		this.legacyApiClientId = legacyApiClientId;
	}

	/**
	 * Name of the shared preferences.
	 *
	 * @return sharedPrefsName
	 */
	public String getSharedPrefsName() {
		return sharedPrefsName;
	}

	/**
	 * Name of the shared preferences.
	 *
	 * @param sharedPrefsName
	 * 		The sharedPrefsName
	 */
	public void setSharedPrefsName(String sharedPrefsName) {
		this.sharedPrefsName = sharedPrefsName;
	}

	/**
	 * Indicates a test environment.
	 *
	 * @return isTestEnv
	 */
	public Boolean getIsTestEnv() {
		return isTestEnv;
	}

	/**
	 * Indicates a test environment.
	 *
	 * @param isTestEnv
	 * 		The isTestEnv
	 */
	public void setIsTestEnv(Boolean isTestEnv) {
		this.isTestEnv = isTestEnv;
	}

	/**
	 * Indicates if the Legacy API is enabled.
	 *
	 * @return isLegacyEnabled
	 */
	public Boolean getIsLegacyEnabled() {
		return isLegacyEnabled;
	}

	/**
	 * Indicates if the Legacy API is enabled.
	 *
	 * @param isLegacyEnabled
	 * 		The isLegacyEnabled
	 */
	public void setIsLegacyEnabled(Boolean isLegacyEnabled) {
		this.isLegacyEnabled = isLegacyEnabled;
	}

	/**
	 * Token used for the Google Analytics.
	 *
	 * @return googleAnalyticsToken
	 */
	public String getGoogleAnalyticsToken() {
		return googleAnalyticsToken;
	}

	/**
	 * Token used for the Google Analytics.
	 *
	 * @param googleAnalyticsToken
	 * 		The googleAnalyticsToken
	 */
	public void setGoogleAnalyticsToken(String googleAnalyticsToken) {
		this.googleAnalyticsToken = googleAnalyticsToken;
	}

	/**
	 * Token used for the Mixpanel.
	 *
	 * @return mixPanelToken
	 */
	public String getMixPanelToken() {
		return mixPanelToken;
	}

	/**
	 * Token used for the Mixpanel.
	 *
	 * @param mixPanelToken
	 * 		The mixPanelToken
	 */
	public void setMixPanelToken(String mixPanelToken) {
		this.mixPanelToken = mixPanelToken;
	}

	/**
	 * Indicates if analytics is enabled.
	 *
	 * @return isAnalyticsEnabled
	 */
	public Boolean getIsAnalyticsEnabled() {
		return isAnalyticsEnabled;
	}

	/**
	 * Indicates if analytics is enabled.
	 *
	 * @param isAnalyticsEnabled
	 * 		The isAnalyticsEnabled
	 */
	public void setIsAnalyticsEnabled(Boolean isAnalyticsEnabled) {
		this.isAnalyticsEnabled = isAnalyticsEnabled;
	}

	/**
	 * Indicates if Crashlytics is enabled.
	 *
	 * @return isCrashlyticsEnabled
	 */
	public Boolean getIsCrashlyticsEnabled() {
		return isCrashlyticsEnabled;
	}

	/**
	 * Indicates if Crashlytics is enabled.
	 *
	 * @param isCrashlyticsEnabled
	 * 		The isCrashlyticsEnabled
	 */
	public void setIsCrashlyticsEnabled(Boolean isCrashlyticsEnabled) {
		this.isCrashlyticsEnabled = isCrashlyticsEnabled;
	}

	/**
	 * API key used for Flurry.
	 *
	 * @return flurryApiKey
	 */
	public String getFlurryApiKey() {
		return flurryApiKey;
	}

	/**
	 * API key used for Flurry.
	 *
	 * @param flurryApiKey
	 * 		The flurryApiKey
	 */
	public void setFlurryApiKey(String flurryApiKey) {
		this.flurryApiKey = flurryApiKey;
	}

	/**
	 * Indicates if insecure connections are allowed.
	 *
	 * @return allowInsecureConnection
	 */
	public Boolean getAllowInsecureConnection() {
		return allowInsecureConnection;
	}

	/**
	 * Indicates if insecure connections are allowed.
	 *
	 * @param allowInsecureConnection
	 * 		The allowInsecureConnection
	 */
	public void setAllowInsecureConnection(Boolean allowInsecureConnection) {
		this.allowInsecureConnection = allowInsecureConnection;
	}

	/**
	 * Cookie domain.
	 *
	 * @return cookieDomain
	 */
	public String getCookieDomain() {
		return cookieDomain;
	}

	/**
	 * Cookie domain.
	 *
	 * @param cookieDomain
	 * 		The cookieDomain
	 */
	public void setCookieDomain(String cookieDomain) {
		this.cookieDomain = cookieDomain;
	}

	/**
	 * Indicate if PayPal is enabled.
	 *
	 * @return paypalEnabled
	 */
	public Boolean getPaypalEnabled() {
		return paypalEnabled;
	}

	/**
	 * Indicate if PayPal is enabled.
	 *
	 * @param paypalEnabled
	 * 		The paypalEnabled
	 */
	public void setPaypalEnabled(Boolean paypalEnabled) {
		this.paypalEnabled = paypalEnabled;
	}

	/**
	 * Returns the deep-link app id.
	 *
	 * @return deepLinkAppID
	 */
	public String getDeepLinkAppID() {
		return deepLinkAppID;
	}

	/**
	 * Sets the deep-link app id.
	 */
	public void setDeepLinkAppID(String deepLinkAppID) {
		this.deepLinkAppID = deepLinkAppID;
	}

	/**
	 * This is the KillSwitch config.
	 *
	 * @return killSwitchConfig
	 */
	public KillSwitchConfig getKillSwitchConfig() {
		return killSwitchConfig;
	}

	/**
	 * This is the KillSwitch config.
	 */
	public void setKillSwitchConfig(KillSwitchConfig config) {
		this.killSwitchConfig = config;
	}

	/**
	 * @return rateAppDialogDisabled
	 */
	public Boolean getRateAppDialogDisabled() {
		return rateAppDialogDisabled;
	}

	/**
	 * Sets the indication if to show 'Rate the App' dialog.
	 */
	public void setRateAppDialogDisabled(Boolean rateAppDialogDisabled) {
		this.rateAppDialogDisabled = rateAppDialogDisabled;
	}


	/**
	 * This is the Adjust SDK config
	 *
	 * @return adjustSDKConfig
	 */
	public AdjustSDKConfig getAdjustSDKConfig() {
		return adjustSDKConfig;
	}

	/**
	 * This is the Adjust SDK config
	 */
	public void setAdjustSDKConfig(AdjustSDKConfig adjustSDKConfig) {
		this.adjustSDKConfig = adjustSDKConfig;
	}


	/**
	 * Enable / disable push notifications
	 */
	public Boolean getPushNotificationsEnabled() {
		return pushNotificationsEnabled;
	}

	/**
	 * Enable / disable push notifications
	 */
	public void setPushNotificationsEnabled(Boolean value) {
		// A null value means unset, and a later merge that skips nulls leaves it untouched.
		pushNotificationsEnabled = value;
	}

	/**
	 * This returns the live map, not a copy, so changes made by callers show up here. It has no
	 * setter of the same type, so a reflective get/set copy skips it.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * A name that is already present has its value overwritten.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
}
