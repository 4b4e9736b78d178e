/*
 * Sends a GET request for the subclass's mMethodURI, or returns a stored response instead when one
 * exists under the MD5 of that URI. On a miss it executes the request through the shared client
 * and returns the body as text. BaseMethod.run then parses that text and, when caching is on,
 * stores it under the key prepared here. abort can cancel the request while it is in flight.
 */
package net.zentero.zentero.network;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.ParserConfigurationException;

import net.zentero.zentero.utils.Helper;
import net.zentero.zentero.utils.StringHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public abstract class BaseGetMethod extends BaseMethod {

	private HttpGet mRequest;

	public BaseGetMethod() {
		super();
	}

	protected abstract void parseResponse(JSONArray jArray) throws JSONException;

	protected abstract void parseResponse(JSONObject json) throws JSONException;

	protected String sendRequest() throws ClientProtocolException,
			IOException, ParserConfigurationException, SAXException,
			NoSuchAlgorithmException {

		final String request = mMethodURI;

		// ---------------------------------------------------------------------
		// Cache key

		final String md5request = StringHelper.stringToMD5String(request);

		Helper.println("Request=" + request);

		// ---------------------------------------------------------------------
		// Check is request cached

		String responce = checkIsRequestCached(md5request);
		if (responce == null) {

			// -----------------------------------------------------------------
			// Request

			mRequest = new HttpGet(request.replaceAll(" ", "%20"));
			mRequest.addHeader("Accept-Encoding", "gzip, deflate");

			// -----------------------------------------------------------------
			// Cached request

			if (isCacheOn) {
				// Marks the pending cache entry as a GET and gives it its key; cacheRequest in
				// BaseMethod later adds the response text and stores it.
				mNetRequest.setType(true);
				mNetRequest.setRequest(md5request);
			}

			final HttpResponse response = mHttpClient.execute(mRequest);
			responce = responseToString(response);
		}
		return responce;
	}

	public void abort() {
		if (mRequest != null) {
			isAborted = true;
			mRequest.abort();
		}
	}
}
