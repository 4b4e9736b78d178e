/*
 * Base for the API calls: it builds an HTTP client with fixed timeouts, lets the subclass send the
 * request through sendRequest, then parses the text as JSON and passes it to the matching
 * parseResponse overload. A NetRequest shared with the subclass carries the cache type and key set
 * during sendRequest. When isCacheOn is set, run adds the response text and stores it in the
 * request/response table, which checkIsRequestCached reads back. Each instance serves a single
 * run, because run shuts down the client's connection manager.
 */
package net.zentero.zentero.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;

import net.zentero.zentero.db.DataHelper;
import net.zentero.zentero.db.NetRequest;
import net.zentero.zentero.network.api.InvalidTimeException;
import net.zentero.zentero.utils.Helper;
import net.zentero.zentero.utils.StringHelper;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public abstract class BaseMethod {

	// ---------------------------------------------------------------------
	// Constants

	public static final String BASE_VO_URL = "http://nano.cyvatix.ru/";
	public static final String BASE_V1_URL = "http://api.cyvatix.ru/v1/";

	// ---------------------------------------------------------------------
	// Static finals

	private static final int TIMEOUT_CONNECTION = 10000;
	private static final int TIMEOUT_SOCKET = 120000;

	// ---------------------------------------------------------------------
	// Network

	protected final DefaultHttpClient mHttpClient;
	/**
	 * The subclass's sendRequest fills in the type and key, and cacheRequest adds the response
	 * text before the entry is stored.
	 */
	protected final NetRequest mNetRequest;

	protected String mMethodURI;

	// ---------------------------------------------------------------------
	// Flags

	protected boolean isAborted = false;
	protected boolean isCacheOn = true;

	// ---------------------------------------------------------------------
	// Constructors

	protected BaseMethod() {

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
		mHttpClient = new DefaultHttpClient(httpParameters);

		mNetRequest = new NetRequest();

	}

	public boolean isAborted() {
		return isAborted;
	}

	/**
	 * Notice! ALWAYS BLOCKING
	 * 
	 * @throws IOException
	 * @throws SocketTimeoutException
	 * @throws JSONException
	 * @throws IllegalArgumentException
	 * @throws InvalidTimeException
	 */
	public void run() throws IOException, SocketTimeoutException,
			JSONException, IllegalArgumentException, InvalidTimeException {

		// ---------------------------------------------------------------------
		// Answer

		String answer = null;
		// Checked exceptions other than ClientProtocolException are wrapped in IOException, so
		// callers only see the exceptions declared on run.
		try {
			try {
				answer = sendRequest();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				throw e;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				throw new IOException(e);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				throw new IOException(e);
			} catch (SAXException e) {
				e.printStackTrace();
				throw new IOException(e);
			}

		} finally {
			// Runs even when sending fails; after this the client cannot send again, so each call
			// needs a new instance.
			mHttpClient.getConnectionManager().shutdown();
		}

		try {

			if (answer != null) {
				// An empty body or an empty JSON array is neither parsed nor cached.
				if (!answer.equals("[]") && !answer.equals("")) {
					
					final JSONObject json = new JSONObject(answer);
					// The response is cached before parsing, so it stays stored even if
					// parseResponse then throws.
					if (isCacheOn)cacheRequest(answer);
					parseResponse(json);
				}
			}

		} catch (JSONException e) {

			// Either message means the text is not a JSON object, so the same text is cached and
			// parsed again as a JSONArray; a JSON error thrown inside this branch propagates.
			if (e.getMessage().contains(
					"type org.json.JSONArray cannot be converted to JSONObject")
					|| e.getMessage().contains(
							"A JSONObject text must begin with '{'")) {

				if (isCacheOn)cacheRequest(answer);

				final JSONArray json = new JSONArray(answer);

				parseResponse(json);

			} else

			if (e.getMessage().toLowerCase(Locale.ENGLISH)
					.contains("no value for tickets")
					|| e.getMessage().contains(
							"JSONObject[\"tickets\"] not found")) {
				// a response without tickets is not an error
			} else {
				Helper.printException(e);
				throw e;
			}
		}
	}

	private void cacheRequest(String answer) {
		mNetRequest.setResponce(answer);
		DataHelper.getInstance().getHttpRRTable().insertRequest(mNetRequest);
	}

	protected abstract String sendRequest() throws ClientProtocolException,
			IOException, ParserConfigurationException, SAXException,
			NoSuchAlgorithmException;

	protected abstract void abort();

	protected abstract void parseResponse(JSONArray jArray) throws JSONException;

	protected abstract void parseResponse(JSONObject json) throws JSONException, InvalidTimeException;

	protected String responseToString(final HttpResponse response)
			throws IllegalStateException, IOException {

		InputStream instream = response.getEntity().getContent();

		// Only a gzip Content-Encoding is unwrapped; any other body is read as it is.
		Header contentEncoding = response.getFirstHeader("Content-Encoding");
		if (contentEncoding != null
				&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			instream = new GZIPInputStream(instream);
		}

		return StringHelper.streamToString(instream);
	}

	/**
	 * Looks up the table by key and returns the stored response text, or null on a miss.
	 */
	protected String checkIsRequestCached(String request) {
		NetRequest netRequest = DataHelper.getInstance().getHttpRRTable()
				.getResponce(request);
		return netRequest == null ? null : netRequest.getResponce();
	}
}
