/*
 * Holds one HTTP request before it is sent: method, URL or path, headers, query parameters, body
 * bytes, cache flag, timeout, retry settings and the Gson type used to read the response. Each
 * body setter turns its input into bytes and sets Content-Type only when no Content-Type is
 * present yet. getUrl builds the final address from urlOrPath, baseUrl and the query parameters,
 * and stores it in executionInfo, so the stored URL is whatever the last getUrl call produced.
 * parseResponse reads the response text into RESPONSE_BODY with the Gson instance, which setGson
 * can replace.
 */
package com.pelnenix.sdk.network.apiclient;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Represent an API request (GET/POST) to a remote server.
 */
public class APIRequest<RESPONSE_BODY> {
	/**
	 * Milliseconds; NetworkLayer passes this to APIRetryPolicy as the per-attempt timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;
	/**
	 * A factor of 1.0 leaves the sleep between retries unchanged from one retry to the next.
	 */
	private static final float DEFAULT_RETRY_BACKOFF_FACTOR = 1.0f;
	/**
	 * With zero, APIRetryPolicy.retry rethrows on the first failure, because 0 >= 0.
	 */
	private static final int DEFAULT_RETRY_COUNT = 0;

	public static final String CONTENT_TYPE = "Content-Type";

	public static final String CHARSET = "UTF-8";
	/** Content type for request. */
	public static final String FORM_URL_ENCODED_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=" + CHARSET;
	public static final String JSON_CONTENT_TYPE = "application/json";

	public static final String LINE_FEED = "\r\n";

	/** url OR path to the resource that we send the request to */
	private final String urlOrPath;
	/** http method (GET/POST/DELETE...) */
	private final Method method;
	/** whether this request is to be sent as request for the authenticated user */
	private final boolean isAuthenticated;

	/** request body */
	private byte[] requestBody;
	/** request headers */
	private Map<String, String> headers = new HashMap<String, String>();

	/** the tag with which to identify each request */
	private String requestTag = String.valueOf(System.currentTimeMillis());

	/** URL query parameters */
	private HashMap<String, String> urlParams = new HashMap<String, String>();

	/** whether to store the server response in a local cache after retrieving it */
	private boolean shouldCache = true;

	/** the base url for relative urlOrPath */
	private String baseUrl;

	/** execution info that will be available after execution of the request*/
	private final ExecutionInfo executionInfo = new ExecutionInfo();
	/** block level of this request */
	private int blockLevel = 0;
	
	private int retryCount = DEFAULT_RETRY_COUNT;

	private float retryBackoffFactor = DEFAULT_RETRY_BACKOFF_FACTOR;

	private int timeout = DEFAULT_TIMEOUT;

	/**
	 * Gives the full generic type that parseResponse hands to Gson.
	 */
	protected final TypeToken<RESPONSE_BODY> responseType;
	private Gson gson = new Gson();

	public APIRequest(Method method, String urlOrPath, TypeToken<RESPONSE_BODY> responseType, boolean authenticated) {
		this.method = method;
		this.responseType = responseType;
		this.urlOrPath = urlOrPath;
		this.isAuthenticated = authenticated;
	}

	/**
	 * TypeToken.get(Class) carries no type arguments, so a generic response such as a list of
	 * items needs the TypeToken constructor instead.
	 */
	public APIRequest(Method method, String urlOrPath, Class<RESPONSE_BODY> responseType,
			boolean authenticated) {
		this(method, urlOrPath, TypeToken.<RESPONSE_BODY>get(responseType), authenticated);
	}

	/**
	 * Returns the live map, so changes made by the caller go straight into the request.
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Merges into the existing headers instead of replacing them: same-named keys are overwritten,
	 * others are kept, and null is ignored.
	 */
	public void setHeaders(Map<String, String> headers) {
		if (headers != null) {
			getHeaders().putAll(headers);
		}
	}

	public Method getMethod() {
		return method;
	}

	public byte[] getBody() {
		return requestBody;
	}

	/**
	 * Sets bytes only; no Content-Type is added.
	 */
	public void setBody(String body) {
		this.requestBody = body.getBytes();
	}

	/**
	 * Java picks the overload by static type, so an argument typed Object lands here and is sent
	 * as Gson JSON even if it is a Map at runtime.
	 */
	public void setBody(Object body) {
		setBody(body, null);
	}

	public void setBody(JSONObject jsonObject) {
		setBody(jsonObject.toString());
		setBodyContentType(JSON_CONTENT_TYPE);
	}

	public void setBody(JsonObject jsonObject) {
		setBody(jsonObject.toString());
		setBodyContentType(JSON_CONTENT_TYPE);
	}

	/**
	 * Form-encodes the map, for example {q: "a b"} becomes "q=a+b". An empty map produces empty
	 * content, which leaves both the earlier body and the headers as they were.
	 */
	public void setBody(Map<String, String> body) {
		String content = encodeParams(body);
		if (!TextUtils.isEmpty(content)) {
			setBodyContentType(FORM_URL_ENCODED_CONTENT_TYPE);
			this.requestBody = content.getBytes();
		}
	}

	/**
	 * Builds a multipart body with one part named "file". The boundary is derived from the current
	 * time.
	 */
	public void setBody(byte[] body, String contentType, String fileName) {
		String boundary = "Boundary+" + System.currentTimeMillis();

		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(byteArrayOutputStream, CHARSET), true);

			writer.append("--" + boundary).append(LINE_FEED);
			writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"")
					.append(
					LINE_FEED);
			writer.append("Content-Type").append(": ").append(contentType).append(LINE_FEED);

			// The flush pushes the buffered header text into the byte stream before the raw file
			// bytes are written straight to it; without it the headers would end up after the file
			// bytes.
			writer.append(LINE_FEED).flush();
			byteArrayOutputStream.write(body);
			// A second flush so the trailing line feed follows the file bytes.
			writer.append(LINE_FEED).flush();

			writer.append("--" + boundary + "--").append(LINE_FEED);
			writer.close();

			setBody(byteArrayOutputStream.toByteArray());
			setBodyContentType("multipart/form-data; boundary=" + boundary);
		} catch (Exception e) {
		}
	}

	public TypeToken<RESPONSE_BODY> getResponseType() {
		return this.responseType;
	}

	public String getRequestTag() {
		return requestTag;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}

	/**
	 * The order of the pairs follows the map's iteration order, which a HashMap does not fix.
	 */
	private String encodeParams(Map<String, String> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return URLEncodedUtils.format(list, CHARSET);
	}

	public void setBody(byte[] body) {
		this.requestBody = body;
	}

	/**
	 * bodyType keeps generic type information that the runtime class loses; with null, Gson
	 * serializes using the object's runtime class.
	 */
	public <REQUEST_BODY> void setBody(REQUEST_BODY body, TypeToken<REQUEST_BODY> bodyType) {
		Gson gson = new Gson();
		String bodyString;
		if (bodyType != null) {
			bodyString = gson.toJson(body, bodyType.getType());
		} else {
			bodyString = gson.toJson(body);
		}
		this.requestBody = bodyString.getBytes();
		setBodyContentType(JSON_CONTENT_TYPE);
	}

	public void setHeader(String key, String value) {
		getHeaders().put(key, value);
	}

	public void setURLParameter(String key, String value) {
		getURLParameters().put(key, value);
	}

	public void setURLParameters(Map<String, String> urlParams) {
		if (urlParams != null) {
			getURLParameters().putAll(urlParams);
		}
	}

	public Map<String, String> getURLParameters() {
		return urlParams;
	}

	/**
	 * The first Content-Type wins: one set through setHeader or an earlier setBody is never
	 * replaced. For example, setBody(JSONObject) followed by setBody(Map) still sends
	 * application/json.
	 */
	public void setBodyContentType(String contentType) {
		if (!getHeaders().containsKey(CONTENT_TYPE)) {
			setHeader(CONTENT_TYPE, contentType);
		}
	}

	/**
	 * Adds "?" when the URL has none and "&" otherwise, so "path?x=1" with {y: "2"} becomes
	 * "path?x=1&y=2". With no parameters the input is returned unchanged.
	 */
	private String addParamsToUrl(String originalUrlWithoutParams) {
		String urlWithParams = originalUrlWithoutParams;
		if (this.urlParams.size() > 0) {
			StringBuilder urlStringBuilder = new StringBuilder(originalUrlWithoutParams);
			urlStringBuilder.append(originalUrlWithoutParams.contains("?") ? "&" : "?");
			urlStringBuilder.append(encodeParams(urlParams));
			urlWithParams = urlStringBuilder.toString();
		}
		return urlWithParams;
	}

	public boolean shouldCache() {
		return shouldCache;
	}

	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * An absolute URL gets the parameters appended. A string that does not parse as a URL is
	 * treated as a path and appended to baseUrl with no slash added, so baseUrl must end in one if
	 * the path doesn't start with one. If baseUrl is null, urlOrPath is returned as it is, without
	 * the parameters.
	 */
	public String getUrl() {
		String fullUrl = urlOrPath;
		String validUrl = null;
		String validPath = null;
		try {
			URL url = new URL(urlOrPath);
			validUrl = url.toString();
		} catch (MalformedURLException e) {
			validPath = urlOrPath;
		}

		if (validUrl != null) {
			fullUrl = addParamsToUrl(validUrl);
		} else if (validPath != null && baseUrl != null) {
			fullUrl = addParamsToUrl(baseUrl + validPath);
		}
		executionInfo.url = fullUrl;
		return fullUrl;
	}

	/**
	 * Uses only the decoded string; the status code, raw bytes and charset are ignored here, but
	 * subclasses may override this method to use them.
	 */
	public RESPONSE_BODY parseResponse(int code, byte[] rawResponseBytes, String rawResponseString, String charset)
			throws Exception {
		return gson.<RESPONSE_BODY>fromJson(rawResponseString, responseType.getType());
	}

	public boolean isAuthenticated() {
		return isAuthenticated;
	}
	
	public int getBlockLevel() {
		return blockLevel;
	}
	
	public void setBlockLevel(int level) {
		this.blockLevel = level;
	}

	/**
	 * Calls getUrl, so logging a request, as NetworkLayer.submitRequest does, also sets
	 * executionInfo.url. The body is decoded with the platform default charset.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(method.name()).append(" ").append(getUrl()).append("\n");
		for (Map.Entry<String, String> header : getHeaders().entrySet()) {
			sb.append(header.getKey()).append(" : ").append(header.getValue())
					.append("\n");
		}
		if (requestBody != null) {
			sb.append("\n");
			sb.append(new String(requestBody));
		}
		return sb.toString();
	}
	
	public ExecutionInfo getExecutionInfo(){
		return executionInfo;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public float getRetryBackoffFactor() {
		return retryBackoffFactor;
	}

	public void setRetryBackoffFactor(float retryBackoffFactor) {
		this.retryBackoffFactor = retryBackoffFactor;
	}

	public void setGson(Gson gson) {
		this.gson = gson;
	}
}
