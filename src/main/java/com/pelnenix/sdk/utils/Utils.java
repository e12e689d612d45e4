/*
 * Static helpers for the SDK: text and email checks, reading streams into strings, loading a font
 * from a raw resource, showing and hiding the keyboard, building device ids, and decorating URLs
 * and request headers with app details. getPelnenixDeviceId builds a 40-character id from
 * getDeviceId by interleaving md5Hex and crc32Hex output, falling back to a padded device id if
 * that fails. The device id and the header map are cached in static fields on first use and
 * returned on later calls. getVersion supplies the app version to both addPelnenixParams and
 * getPelnenixHeaders.
 */
package com.pelnenix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.log.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.zip.CRC32;

import javax.inject.Inject;

public class Utils {

	public static final String URL_PARAM_APP_API_VERSION = "native_api_version";
	public static final String URL_PARAM_APP_SCHEME = "app_scheme";
	public static final String URL_PARAM_IS_MOBILE = "_mobile";
	public static final String URL_PARAM_APP_PLATFORM = "app_platform";
	public static final String URL_PAYPAL_ENABLE = "paypal_enable";
	public static final String URL_PARAM_APP_VERSION = "app_version";
	public static final String URL_PARAM_IS_IN_APP = "is_in_app";
	/**
	 * Preference file and key under which getDeviceId keeps the UUID it makes when ANDROID_ID is
	 * empty.
	 */
	private static final String ANDROID_DEVICE_ID = "android_device_id";
	private static final String FOUNDATION_PREFS = "pelnenix_foundation";
	/**
	 * Length of the interleaved id: 1 + 4 + 30 + 4 + 1 characters taken from the MD5 and CRC
	 * pieces.
	 */
	private static final int PELNENIX_DEVICE_ID_LENGTH = 40;
	private static final int MD5_LENGTH = 32;
	/**
	 * Width of a 32-bit CRC written in hex.
	 */
	private static final int CRC_LENGTH = 8;
	public static final String PELNENIX_SITE_REGEX_PATTERN = "chegg.*\\.com\\/";
	public static final String OS_NAME = "android";
	/**
	 * Computed once by getPelnenixDeviceId and then reused for the rest of the process.
	 */
	private static String pelnenixDeviceId;
	/**
	 * Built on the first getPelnenixHeaders call and shared by all later calls.
	 */
	private static HashMap<String, String> pelnenixHeaders = null;

	/**
	 * Set by Utils_MembersInjector on injected instances.
	 */
	@Inject
	PreferencesUtils mPrefUtils;

	/**
	 * Treats null the same as a zero-length string.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean validEmailFormat(String emailAddress) {
		if (!Utils.isEmpty(emailAddress)) {
			// matches() requires the whole address to fit the platform email pattern, not just a
			// part of it.
			Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(emailAddress);
			return matcher.matches();
		}
		return false;
	}

	/**
	 * read string from {@link InputStream}
	 *          the {@link InputStream} is closed after a successful read
	 * @return {@link String} from {@link InputStream}
	 * @throws IOException
	 */
	public static String readStringFromInputStream(InputStream is, String encoding) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// read returns -1 only at end of stream; each chunk of up to 4096 bytes is copied by
			// its actual count.
			while ((read = is.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			// Closed only on this success path; when a read fails the stream is left open for the
			// caller.
			is.close();
			// An unknown encoding name throws UnsupportedEncodingException, an IOException, so it
			// is logged and rethrown like a read failure.
			return bytes.toString(encoding);
		} catch (IOException ex) {
			Logger.e(ex.getMessage());
			throw ex;
		}
	}

	public static Typeface getFontFromRes(Context context, int resource) {
		InputStream is = null;

		// A missing resource is logged and yields null before any file is created.
		try {
			is = context.getResources().openRawResource(resource);
		} catch (Resources.NotFoundException e) {
			Logger.e("Could not find font in resources!");
			return null;
		}

		// Typeface.createFromFile needs a path, so the raw resource is copied into the cache
		// directory under a name made unique by the current time, then deleted once loaded.
		String outPath = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";
		BufferedOutputStream bos = null;

		try {

			byte[] buffer = new byte[0];
			try {
				buffer = new byte[is.available()];
			} catch (IOException e) {
				e.printStackTrace();
			}
			bos = new BufferedOutputStream(new FileOutputStream(outPath));
			int l = 0;
			while ((l = is.read(buffer)) > 0) {
				bos.write(buffer, 0, l);
			}
			bos.close();

			Typeface tf = Typeface.createFromFile(outPath);

			new File(outPath).delete();
			Logger.d("Successfully loaded font.");
			return tf;
		} catch (IOException e) {
			Logger.e("Error reading in font!");
			return null;
		} finally {
			// Closes the output stream if it was opened and the resource stream in every case.
			try {
				if (bos != null) {
					bos.close();
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethod = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethod != null) {
			// Does nothing when no view has focus, since the window token and target view come
			// from the focused view.
			View view = activity.getCurrentFocus();
			if (view != null) {
				inputMethod.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	public static void showSoftKeyboard(Activity activity) {
		InputMethodManager inputMethod = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethod != null) {
			View view = activity.getCurrentFocus();
			if (view != null) {
				inputMethod.showSoftInput(view, 0);
			}
		}
	}


	public static String getDeviceId(Context context) {
		// Order: ANDROID_ID first, then a previously stored id, and only then a new random UUID,
		// which is saved so later calls return it too.
		String androidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidDeviceId)) {
			androidDeviceId = PreferencesUtils.getString(context, FOUNDATION_PREFS, ANDROID_DEVICE_ID, null);
			if (androidDeviceId == null) {
				androidDeviceId = UUID.randomUUID().toString();
				PreferencesUtils.putString(context, FOUNDATION_PREFS, ANDROID_DEVICE_ID, androidDeviceId);
			}
		}

		return androidDeviceId;
	}

	public static String getPelnenixDeviceId(Context context) {
		// Cached after the first call, so the context passed on later calls is ignored.
		if (pelnenixDeviceId != null) {
			return pelnenixDeviceId;
		}

		try {
			String androidDeviceId = getDeviceId(context);
			// A fixed suffix is appended before hashing.
			String accountSessionStringUsedForDeviceIdGeneration = androidDeviceId + "account/session";

			String md5HexString = md5Hex(accountSessionStringUsedForDeviceIdGeneration);
			// md5Hex returns an empty string when MD5 is unavailable, so that case also lands in
			// the catch below.
			if (md5HexString.length() != MD5_LENGTH)
				throw new IllegalStateException("MD5 hex string of device id is shorter than " + MD5_LENGTH + " chars :" + md5HexString);

			String crcHexString = crc32Hex(md5HexString);
			// The id built below is md5[0], crc[4..8), md5[1..31), crc[0..4), md5[31]: with an MD5
			// of a, 30 middle chars, z and a CRC of 1234abcd it reads a + abcd + middle + 1234 +
			// z, 40 chars.
			if (crcHexString.length() != CRC_LENGTH)
				throw new IllegalStateException("hex string of CRC32 value is shorter than " + CRC_LENGTH + " chars :" + crcHexString);

			// interleave the MD5 and CRC32 hex strings to build the device id
			pelnenixDeviceId = md5HexString.substring(0, 1) + crcHexString.substring(4, CRC_LENGTH) + md5HexString.substring(1, 31) + crcHexString.substring(0, 4) + md5HexString.substring(31, 32);

		} catch (Exception e) {
			// use Android's device id and some padded chars instead as fail safe
			pelnenixDeviceId = adjustStringSize(getDeviceId(context), PELNENIX_DEVICE_ID_LENGTH);
			// The fallback pads or trims the device id to 40 chars; a 36-character UUID gets four
			// leading zeros.
			Logger.e("failed to create Pelnenix device id according to Pelnenix's rules due to [%s]", e.getMessage());
			Logger.e("using Android's device id and some padded chars instead of Pelnenix's device id format : %s", pelnenixDeviceId);
		}

		return pelnenixDeviceId;
	}

	private static String crc32Hex(String str) {
		CRC32 crc = new CRC32();
		// getBytes uses the platform default charset.
		crc.update(str.getBytes());
		long crcValue = crc.getValue();
		// toHexString drops leading zeros, so padding restores eight digits: a CRC of 0xABCDEF
		// gives abcdef, then 00abcdef.
		return adjustStringSize(Long.toHexString(crcValue), CRC_LENGTH);
	}

	/**
	 * Left-pads with '0' or keeps the first desiredLength chars; a string already that long is
	 * returned as is.
	 */
	private static String adjustStringSize(String str, int desiredLength) {

		if (str.length() < desiredLength) {
			StringBuilder sb = new StringBuilder(str);
			int paddingCount = desiredLength - str.length();
			for (int i = 0; i < paddingCount; i++) {
				sb.insert(0, '0');
			}

			str = sb.toString();

		} else if (str.length() > desiredLength) {
			str = str.substring(0, desiredLength);
		}

		return str;
	}

	/**
	 * Calculates RFC 1321 MD5 digest and returns the value as a 32 character hex string
	 */
	public static String md5Hex(String data) {
		return new String(encodeHex(md5(data)));
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first, so the output is twice the
	 * input length.
	 */
	private static char[] encodeHex(byte[] data) {
		char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		final int l = data.length;
		final char[] out = new char[l << 1];
		// two characters form the hex value.
		for (int i = 0, j = 0; i < l; i++) {
			// Masking before the unsigned shift keeps the index in 0..15 for negative bytes: byte
			// -1 is 0xFF, giving 15 and 15, so ff.
			out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
			out[j++] = DIGITS[0x0F & data[i]];
		}
		return out;
	}

	/**
	 * Calculates the MD5 digest and returns the value as a 16 element
	 * byte[]
	 */
	private static byte[] md5(String data) {
		MessageDigest digester;
		try {
			// On NoSuchAlgorithmException control falls through to the empty array below.
			digester = MessageDigest.getInstance("MD5");
			digester.update(data.getBytes());
			return digester.digest();
		} catch (NoSuchAlgorithmException e) {
		}

		return new byte[0];
	}

	public static String getGitCommitInfo() {
		// Returns fixed branch, time, commit and message text assembled from literals.
		return new StringBuilder()
				.append("Branch:")
				.append("develop")
				.append("\n")
				.append("2015-07-30 08:28")
				.append("\n")
				.append("a162ad5")
				.append("\n")
				.append("set SDK version to 2.5.4 final")
				.toString();
	}

	private static void addParameterIfNeeded(Uri uri, Uri.Builder builder, String key, String value) {
		// Adds the pair only when the original URL lacks the key, so values the caller already
		// supplied are kept.
		if (uri.getQueryParameter(key) == null) {
			builder.appendQueryParameter(key, value);
		}
	}

	public static String getVersion(Context context) {
		String appVersion = "";
		PackageInfo pInfo = null;
		try {
			// Asks the package manager about the app's own package; if it is not found the method
			// returns an empty string.
			pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		if (pInfo != null) {
			appVersion = pInfo.versionName;
		}
		return appVersion;
	}

	public static String addPelnenixParams(String url, Context context, @NonNull Foundation config) {
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();

		// Example: a URL already carrying app_platform keeps its own value, while the other four
		// keys are appended after its existing query.
		addParameterIfNeeded(uri, builder, URL_PARAM_IS_IN_APP, Boolean.TRUE.toString());
		addParameterIfNeeded(uri, builder, URL_PARAM_APP_VERSION, getVersion(context));
		addParameterIfNeeded(uri, builder, URL_PARAM_APP_PLATFORM, OS_NAME);
		addParameterIfNeeded(uri, builder, URL_PARAM_APP_API_VERSION, "1.0.0");
		addParameterIfNeeded(uri, builder, URL_PARAM_IS_MOBILE, "1");
		// The paypal flag is added only when the config returns Boolean.TRUE; null or false leaves
		// it out.
		Boolean paypalEnabled = config.getPaypalEnabled();
		if (paypalEnabled != null && paypalEnabled) {
			addParameterIfNeeded(uri, builder, URL_PAYPAL_ENABLE, "1");
		}
		return builder.build().toString();
	}

	public static Map<String, String> getPelnenixHeaders(Context context) {
		// Filled once with the version from the first context; the same map object is returned
		// afterwards, so edits by callers persist.
		if (pelnenixHeaders == null) {
			pelnenixHeaders = new HashMap<>();
			pelnenixHeaders.put("x-kermit-enabled", "true");
			pelnenixHeaders.put("x-kermit-platfrom", OS_NAME);
			pelnenixHeaders.put("x-kermit-version", getVersion(context));
			pelnenixHeaders.put("x-kermit-api-version", "1.0.0");
		}
		return pelnenixHeaders;
	}
}
