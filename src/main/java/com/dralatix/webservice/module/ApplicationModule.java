/*
 * Asks the server for the event databases of one category, sending the signed-in user's token and
 * the category as positional params. If the result carries the error key, its value goes to
 * webServiceFail. Otherwise each entry of the databases array becomes one DatabaseInfo, and the
 * callback gets the whole list.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the server's list of event databases; the callback gets them as unsaved DatabaseInfo
 * records.
 */
public class ApplicationModule extends WebServiceModule {

	private final String mCategory;

	private ApplicationModule(String category) {
		mCategory = category;
	}

	/**
	 * Event databases of the category, all of them when it is empty.
	 */
	public static void getDatabasesList(WebService pWebService, String category) {
		// keep is false, so a list request that cannot be sent is not stored for later replay.
		pWebService.requestAsynchronously(METHOD_TYPES.GET_DB_LIST, new ApplicationModule(category), false);
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		Object[] params = { User.getUserAuthenticationToken(), mCategory };
		return new RequestBundle(METHOD_NAMES.GET_DB_LIST, methodType, "", params);
	}

	@Override
	public void handleResponse(int pMethodType, JSONObject pResponse, WebServiceCallback pWebServiceCallback, Bundle pBundle)
			throws JSONException {
		if (pResponse.has(IS_ERROR)) {
			pWebServiceCallback.webServiceFail(pResponse.get(IS_ERROR).toString(), pBundle);
			return;
		}
		// If the databases array is missing, a JSONException is thrown, which the web service
		// reports through webServiceFail. An empty array gives the callback an empty list.
		JSONArray databases = pResponse.getJSONArray("databases");
		ArrayList<DatabaseInfo> lists = new ArrayList<DatabaseInfo>();
		for (int i = 0; i < databases.length(); i++) {
			lists.add(new DatabaseInfo(databases.getJSONObject(i)));
		}
		pWebServiceCallback.webServiceCallback(lists, pBundle);
	}
}
