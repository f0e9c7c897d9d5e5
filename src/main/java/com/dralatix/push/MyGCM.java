/*
 * registerWithQS decides whether a request is needed and sends it asynchronously. The server
 * call's parameters come from getRequestParams on a MyGCM holding the registration id, and the
 * authentication token is read when the request is built. The id/attendee pair is saved to
 * preferences only on success, so a failed request is tried again on the next call.
 */
package com.dralatix.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.User;
import com.dralatix.stub.PushRegistration;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.WebServiceModule;

import java.util.ArrayList;

/**
 * Push messages: the device's push registration id is sent to the server with the signed-in
 * attendee (pushRegister), once per id and attendee.
 */
public class MyGCM extends WebServiceModule {

	private static final String REGISTERED = "pushRegisteredWithQS";

	private final String mRegistrationId;

	private MyGCM(String registrationId) {
		mRegistrationId = registrationId;
	}

	/**
	 * Does nothing without a signed-in attendee or when this id and attendee are registered.
	 */
	public static void registerWithQS(final Context context, String attendeeId) {
		String registrationId = PushRegistration.getRegistrationId(context);
		// For example "abc/42". A new registration id or a different attendee gives a different
		// string, which triggers a new registration.
		final String registration = registrationId + "/" + attendeeId;
		// An empty or null attendee id returns before any request is made.
		if (TextUtils.isEmpty(attendeeId)
				|| registration.equals(QMSharedPreferenceUtility.getStringSharedPreferences(context, REGISTERED))) {
			return;
		}
		new JSONRPCWebService(new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
				// The pair is stored only after the server accepts the registration, and failures
				// store nothing.
				QMSharedPreferenceUtility.putStringSharedPreferences(context, REGISTERED, registration);
			}

			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
			}
		}).requestAsynchronously(METHOD_TYPES.REGISTER_PUSH_NOTIFICATION, new MyGCM(registrationId), false);
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		// The attendee id itself is not sent; the server gets the user's authentication token and
		// the registration id.
		Object[] params = { User.getUserAuthenticationToken(), mRegistrationId };
		return new RequestBundle(METHOD_NAMES.PUSH_MESSAGE_REGISTER, methodType, "", params);
	}
}
