/*
 * Sends a form-encoded POST to mMethodURI, with the form fields supplied by the subclass through
 * addExtraParams. The cache key comes from those fields rather than from the URI: addExtraParams
 * is expected to call cacheRequestParameters so that mNetRequest holds the key before the lookup.
 * A stored response is returned without sending; otherwise the request is executed and its body
 * goes back to BaseMethod.run.
 */
package net.zentero.zentero.network;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import net.zentero.zentero.network.api.InvalidTimeException;
import net.zentero.zentero.utils.Helper;
import net.zentero.zentero.utils.StringHelper;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public abstract class BasePostMethod extends BaseMethod {

	// ------------------------------------------------------------------------
	// Network

	private HttpPost mRequest;

	// ------------------------------------------------------------------------
	// Constructors

	public BasePostMethod() {
		super();
	}

	protected abstract void parseResponse(JSONArray jArray)
			throws JSONException;

	protected abstract void parseResponse(JSONObject json) throws JSONException, InvalidTimeException;

	protected String sendRequest() throws ClientProtocolException,
			IOException, ParserConfigurationException, SAXException,
			NoSuchAlgorithmException {

		final String request = mMethodURI;

		Helper.println("Request=" + request);

		// ---------------------------------------------------------------------
		// Request

		mRequest = new HttpPost(request);
		mRequest.addHeader("Accept-Encoding", "gzip, deflate");

		// ---------------------------------------------------------------------
		// Cached request

		mNetRequest.setType(false);

		// ---------------------------------------------------------------------

		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// Must run before the cache lookup, because the key is derived from the fields this call
		// adds.
		addExtraParams(nameValuePairs);

		// This lookup runs whether or not isCacheOn is set.
		String responce = checkIsRequestCached(mNetRequest.getRequest());
		if (responce == null) {
			// ---------------------------------------------------------------------
			// Request

			mRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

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

	protected abstract void addExtraParams(List<NameValuePair> nameValuePairs);

	/**
	 * Builds the key by joining each pair as name:value: in list order and hashing the result with
	 * MD5. For pairs a=1 and b=2 the hashed text is a:1:b:2:, so the same fields in a different
	 * order give a different key.
	 */
	protected void cacheRequestParameters(List<NameValuePair> nameValuePairs) {

		String stringToMD5 = "";

		for (NameValuePair nv : nameValuePairs) {
			stringToMD5 += nv.getName() + ":" + nv.getValue() + ":";
		}
		mNetRequest.setRequest(StringHelper.stringToMD5String(stringToMD5));
	}
}
