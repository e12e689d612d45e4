package com.pelnenix.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequestCallback;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.pelnenix.sdk.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.MissingResourceException;

/**
 * Loads configurations from assets into a specified class.
 */
class ConfigurationLoader<T> {

	/**
	 * Foundation and app loaders share this one preferences file. Their entries differ only by the
	 * key built from the format below.
	 */
	private static final String PELNENIX_CONFIG_PREFS = "pelnenix_config";
	/**
	 * For app ID "a1" and version string "3.2_prod", the key is "config_data_a1_3.2_prod".
	 */
	private static final String PREF_CONFIG_DATA_FORMAT = "config_data_%s_%s";

	private static final String FOLDER_DEFAULT = "default";

	private static final String VERSION_FORMAT = "%s_%s";
	/**
	 * This suffix keeps foundation config apart from app config, both in the cache key and in the
	 * remote query.
	 */
	private static final String FOUNDATION_VERSION_FORMAT = "%s_%s_Foundation";
	private static final String PATH_FORMAT_APP = "config/%s/%s.json";



	private Class<T> mDataClass;
	private Context mContext;

	private String mEnvironment;
	private String mConfigFilename, mAppID, mAppVersion, mAppVersionForRemoteUpdates;
	private boolean mIsFoundation;


	ConfigurationLoader(Context context, boolean isFoundation) {
		mContext = context;
		mIsFoundation = isFoundation;
	}

	/**
	 * Load configuration from the cache, or from assets for debug builds or when nothing is cached.
	 * NOTE: should be called before loadRemoteUpdates
	 */
	void load(Class<T> configClass, String environment, String configFileName, String appID, String appVersion) {

		mDataClass = configClass;

		mEnvironment = environment;
		mConfigFilename = configFileName;
		mAppID = appID;
		mAppVersion = appVersion;
		// For version "3.2" and environment "prod" this gives "3.2_prod", or "3.2_prod_Foundation"
		// for a foundation loader.
		mAppVersionForRemoteUpdates = String.format(mIsFoundation ? FOUNDATION_VERSION_FORMAT : VERSION_FORMAT, mAppVersion, mEnvironment);

		// Debug builds never read the cache. They always reparse assets, which also overwrites the
		// cached entry.
		if (PelnenixApplication.instance().isDebugBuild()){
			loadDataFromAssets();
		} else if (!loadDataFromCache()) {
			loadDataFromAssets();
		}
	}

	/**
	 * Load data from cache.
	 * @return - true if the cache has been loaded, otherwise false.
	 */
	private boolean loadDataFromCache() {
		boolean isFoundInCache = false;
		// This must match the key that updateCache writes, or cached data is never found.
		String sharedPrefsKey = String.format(PREF_CONFIG_DATA_FORMAT, mAppID, mAppVersionForRemoteUpdates);

		SharedPreferences sharedPreferences = mContext.getSharedPreferences(PELNENIX_CONFIG_PREFS, Context.MODE_PRIVATE);
		if (sharedPreferences.contains(sharedPrefsKey)) {
			String jsonStr = sharedPreferences.getString(sharedPrefsKey, null);
			if (jsonStr != null) {
				// parseConfigDataFromJson returns null when the JSON is malformed.
				T data = parseConfigDataFromJson(jsonStr);
				setConfigData(data);
				isFoundInCache = true;
			}
		}

		return isFoundInCache;
	}

	private void setConfigData(Object data) {
		if (mIsFoundation) {
			ConfigDataHolder.setFoundationConfigData(data);
		} else {
			ConfigDataHolder.setConfigData(data);
		}
	}

	/**
	 * Load the default config file from assets, then override it with the environment config file.
	 * @exception MissingResourceException if a config file can't be read from assets
	 */
	private void loadDataFromAssets() throws MissingResourceException {
		//Load the config first as default config
		String defaultJson = getConfigJsonStrFromAssets(FOLDER_DEFAULT);
		// getConfigJsonStrFromAssets throws rather than returning null, so both the default file
		// and the environment file must exist.
		if (defaultJson != null) {
			T data = parseConfigDataFromJson(defaultJson);
			setConfigData(data);
		}

		//Now override with the environment config data
		String envJson = getConfigJsonStrFromAssets(mEnvironment);
		if (envJson != null) {
			T envData = parseConfigDataFromJson(envJson);
			// This must follow setConfigData. The merge writes into the object already held, and
			// only non-null environment values replace the defaults.
			mergeUpdates(envData);
		}

		// The merged asset data replaces whatever was cached under this key.
		updateCache();
	}

	/**
	 * Read JSON from assets file
	 * @return JSON string with config data
	 */
	private String getConfigJsonStrFromAssets(String folder) {
		String filePath = String.format(PATH_FORMAT_APP, folder, mConfigFilename);
		try {
			return Utils.readStringFromInputStream(mContext.getAssets().open(filePath), "UTF-8");

		} catch (IOException ex) {
			Logger.e(ex.getMessage());
			// This is unchecked and propagates out of load.
			throw new MissingResourceException("Error reading the file " + filePath + ". Make sure it exists.", "PelnenixConfiguration", filePath);
		}
	}

	/**
	 * Parse a JSON string into a Config Data object.
	 */
	private T parseConfigDataFromJson(String jsonStr) {
		T result = null;
		try {
			// Fields missing from the JSON keep their Java defaults, which is null for object
			// types.
			result = new Gson().fromJson(jsonStr, mDataClass);
		} catch (JsonSyntaxException ignored) {
		}

		return result;
	}

	/**
	 * Merge/override all non-null values from updateObj to corresponding value in the origin object.
	 */
	private void mergeUpdates(T updateObj) {
		Class<T> fromClass = mDataClass;
		Class<T> toClass = mDataClass;

		Method[] methods = fromClass.getMethods();

		T originalObj;
		if (mIsFoundation) {
			// The holder must already contain an object of mDataClass, so load has to run before
			// any merge.
			originalObj = (T) ConfigDataHolder.getFoundationConfigData();
		} else {
			originalObj = (T) ConfigDataHolder.getConfigData();
		}

		for (Method fromMethod: methods){
			if (fromMethod.getName().startsWith("get")) {
				final String fromName = fromMethod.getName();
				// These getters are skipped because no setter takes their return type.
				if (!fromName.equals("getClass") && !fromName.equals("getAdditionalProperties")) {
					String toName = fromName.replaceFirst("get", "set");
					try {
						// The setter must take exactly the getter's return type. Otherwise the
						// lookup throws, the exception is caught, and the property is left
						// unchanged.
						Method toMethod = toClass.getMethod(toName, fromMethod.getReturnType());
						Object value = fromMethod.invoke(updateObj, (Object[]) null);
						// A null value counts as absent, so an update can override a field but
						// never clear it.
						if (value != null) {
							toMethod.invoke(originalObj, value);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Loads data from the server, merged with cached data from the device.
	 */
	void loadRemoteUpdates() {

		PelnenixAPIRequestCallback<ConfigurationApiResult> callback = new PelnenixAPIRequestCallback<ConfigurationApiResult>() {
			@Override
			public void onResponseInBackgroundThread(ExecutionInfo executionInfo,
					PelnenixApiResponse<ConfigurationApiResult> response) {

				// Merging and the cache write happen on the background thread. onResponse and
				// onError do nothing.
				String configurationStr = response.getResult().configuration;
				T update = parseConfigDataFromJson(configurationStr);
				mergeUpdates(update);
				updateCache();
			}

			@Override
			public void onResponse(ExecutionInfo executionInfo,
					PelnenixApiResponse<ConfigurationApiResult> response) {

			}

			@Override
			public void onError(ExecutionInfo executionInfo,
					PelnenixAPIError chggError) {

			}
		};

		SDKInjector.INSTANCE.getConfigurationApi().queryRemoteConfig(mAppID, mAppVersionForRemoteUpdates, callback);
	}

	/**
	 * Save the current config data to shared preferences.
	 */
	private void updateCache() {
		String sharedPrefsKey = String.format(PREF_CONFIG_DATA_FORMAT, mAppID, mAppVersionForRemoteUpdates);
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(PELNENIX_CONFIG_PREFS, Context.MODE_PRIVATE);
		String jsonStr = new Gson().toJson(mIsFoundation ? ConfigDataHolder.getFoundationConfigData() : ConfigDataHolder.getConfigData());
		sharedPreferences.edit().putString(sharedPrefsKey, jsonStr).apply();
	}

	/**
	 * The new environment changes the cache key and the asset folder, so config is reloaded and
	 * then requeried remotely.
	 */
	void changeEnvironment(String environment) {
		mEnvironment = environment;
		load(mDataClass, mEnvironment, mConfigFilename, mAppID, mAppVersion);
		loadRemoteUpdates();
	}
}
