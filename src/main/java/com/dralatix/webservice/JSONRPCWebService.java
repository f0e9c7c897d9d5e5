/*
 * Runs each module request as one JSON-RPC call on its own new thread. The module builds the
 * method and params, which are wrapped with a rising id and posted by send; the result object of
 * the reply goes back to the module together with the callback. A request that could not be sent
 * can be stored as a row in the cache table, and WebServiceCacheService later replays those rows
 * through the same send.
 */
package com.dralatix.webservice;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.jsonrpc.MyDefaultHttpClient;
import com.dralatix.webservice.module.WebServiceModule;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each request as JSON-RPC over HTTP POST to the server URL on a worker thread; the module
 * handles the result and the callback is called on that thread.
 */
public class JSONRPCWebService implements WebService {

	private static final String TAG = JSONRPCWebService.class.getSimpleName();

	/**
	 * UserInfoDB table of the requests kept for WebServiceCacheService.
	 */
	static final String CACHE_TABLE = "webservicecache";

	/**
	 * Shared by every instance and bumped on the worker threads; the first request gets id 1.
	 */
	private static int sRequestId;

	private WebServiceCallback mCallback;

	public JSONRPCWebService(WebServiceCallback callback) {
		mCallback = callback;
	}

	@Override
	public void requestAsynchronously(final int methodType, final WebServiceModule module, final boolean keep) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String request = null;
				try {
					WebServiceModule.RequestBundle bundle = module.getRequestParams(methodType);
					request = new JSONObject().put("method", bundle.getMethod()).put("params", new JSONArray(bundle.getParams()))
							.put("id", ++sRequestId).toString();
					// A reply that is not JSON or has no result object throws JSONException and
					// ends in webServiceFail.
					JSONObject answer = new JSONObject(send(request));
					module.handleResponse(methodType, answer.getJSONObject("result"), mCallback, new Bundle());
				} catch (IOException e) {
					Log.e(TAG, "Request not sent: " + request, e);
					if (keep) {
						keep(request);
					}
					mCallback.webServiceFail(e.getMessage(), new Bundle());
				} catch (JSONException e) {
					// Building the request can also throw JSONException, so request may still be
					// null in this log.
					Log.e(TAG, "Bad answer to " + request, e);
					mCallback.webServiceFail(e.getMessage(), new Bundle());
				}
			}
		}).start();
	}

	/**
	 * Posts a request to the server and answers its reply; an HTTP error is an IOException.
	 */
	static String send(String request) throws IOException {
		HttpPost post = new HttpPost(Globals.SETTINGS.SERVER_URL);
		post.setEntity(new StringEntity(request, "UTF-8"));
		HttpResponse response = MyDefaultHttpClient.getMyDefaultHttpClient().execute(post);
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	private static void keep(String request) {
		ContentValues values = new ContentValues();
		values.put("request", request);
		// The row holds only the request text; the replay service orders the rows by _id and
		// deletes them by _id.
		Database.getInstance(Globals.context, "UserInfoDB.db").insert(CACHE_TABLE, null, values);
	}
}
