/*
 * Sends email, password and the current context name as the login call. If the result has no error
 * key, the returned attendeeId and token are stored in the default preferences under keys that
 * User builds from that context name. Only after that does the base handler take the result and
 * tell the callback.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs an attendee in to the current event context: the attendee's id and token that the server
 * answers are kept under User's keys for that context.
 */
public class LoginModule extends WebServiceModule {

	private final String mEmail;
	private final String mPassword;
	/**
	 * Read once, when the module is built, so the credentials are stored under the context that
	 * was current when login started.
	 */
	private final String mContextName = DatabaseInfo.getCurrentContextName("Default");

	public LoginModule(String email, String password) {
		mEmail = email;
		mPassword = password;
	}

	public static void login(WebService pWebService, String email, String password) {
		pWebService.requestAsynchronously(METHOD_TYPES.LOGIN, new LoginModule(email, password), false);
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		Object[] params = { mEmail, mPassword, mContextName };
		return new RequestBundle(METHOD_NAMES.LOGIN, methodType, "", params);
	}

	@Override
	public void handleResponse(int pMethodType, JSONObject pResponse, WebServiceCallback pWebServiceCallback,
			Bundle pBundle) throws JSONException {
		// Both values are stored before the callback runs, so the callback can already read the
		// new token. If attendeeId is present but token is missing, the id is already written when
		// the JSONException ends in webServiceFail.
		if (!pResponse.has(IS_ERROR)) {
			QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context,
					User.getPreferenceKey(mContextName, User.ATTENDEE_ID), pResponse.getString("attendeeId"));
			QMSharedPreferenceUtility.putStringSharedPreferences(Globals.context,
					User.getPreferenceKey(mContextName, User.AUTHENTICATION_TOKEN), pResponse.getString("token"));
		}
		// Results with the error key and results without it both go on to the base handler.
		super.handleResponse(pMethodType, pResponse, pWebServiceCallback, pBundle);
	}
}
