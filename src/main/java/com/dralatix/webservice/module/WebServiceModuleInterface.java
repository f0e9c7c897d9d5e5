package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request module: builds the request of a method type and handles the server's result.
 */
public interface WebServiceModuleInterface {

	/**
	 * Called once per request on the worker thread, before anything is sent.
	 */
	public WebServiceModule.RequestBundle getRequestParams(int methodType);

	/**
	 * A JSONException thrown here ends in the callback's webServiceFail.
	 */
	public void handleResponse(int pMethodType, JSONObject pResponse, WebServiceCallback pWebServiceCallback, Bundle pBundle)
			throws JSONException;
}
