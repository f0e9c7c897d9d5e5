package com.dralatix.webservice.module;

import android.os.Bundle;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the signed-in attendee's message to another attendee: in the app, or by email when the
 * messaging type is email (the app's short name is the subject); fetches the attendee's new
 * messages.
 */
public class MessagesModule extends WebServiceModule {

	private String mAttendeeId;
	private String mMessage;
	/**
	 * Only the fetching constructor sets this; the sending one leaves it at 0, and the fetching
	 * one leaves attendee and message null.
	 */
	private long mLastMessageId;

	public MessagesModule(String attendeeId, String message) {
		mAttendeeId = attendeeId;
		mMessage = message;
	}

	private MessagesModule(long lastMessageId) {
		mLastMessageId = lastMessageId;
	}

	/**
	 * The signed-in attendee's messages after lastMessageId reach the callback as Message records.
	 */
	public static void getMessages(WebService pWebService, long lastMessageId) {
		// Not kept: a fetch that fails is simply asked again by the next scheduled fetch.
		pWebService.requestAsynchronously(METHOD_TYPES.GET_MESSAGES, new MessagesModule(lastMessageId), false);
	}

	/**
	 * The request is kept and sent later when the server can't be reached.
	 */
	public static void sendMessage(WebService pWebService, String attendeeId, String message) {
		// The messaging type is read when sending starts and fixes the method type for any resend.
		int methodType = Globals.SETTINGS.MESSAGING_TYPE_OPTION == Message.MESSAGING_TYPE.email
				? METHOD_TYPES.SEND_EMAIL_MESSAGE : METHOD_TYPES.SEND_APP_MESSAGE;
		pWebService.requestAsynchronously(methodType, new MessagesModule(attendeeId, message), true);
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		// The method type picks the parameters; any type other than GET_MESSAGES and
		// SEND_EMAIL_MESSAGE is built as an app message.
		if (methodType == METHOD_TYPES.GET_MESSAGES) {
			Object[] params = { User.getUserAuthenticationToken(), mLastMessageId };
			return new RequestBundle(METHOD_NAMES.GET_MESSAGES, methodType, "", params);
		}
		if (methodType == METHOD_TYPES.SEND_EMAIL_MESSAGE) {
			Object[] params = { User.getUserAuthenticationToken(), mAttendeeId,
					Globals.APPLICATION.APP_SHORT_NAME, mMessage };
			return new RequestBundle(METHOD_NAMES.SEND_EMAIL_MESSAGE, methodType, "", params);
		}
		Object[] params = { User.getUserAuthenticationToken(), mAttendeeId, mMessage };
		return new RequestBundle(METHOD_NAMES.SEND_APP_MESSAGE, methodType, "", params);
	}

	@Override
	public void handleResponse(int pMethodType, JSONObject pResponse, WebServiceCallback pWebServiceCallback,
			Bundle pBundle) throws JSONException {
		// Send answers and error answers are left to the base class; only a fetch builds Message
		// records.
		if (pMethodType != METHOD_TYPES.GET_MESSAGES || pResponse.has(IS_ERROR)) {
			super.handleResponse(pMethodType, pResponse, pWebServiceCallback, pBundle);
			return;
		}
		JSONArray messages = pResponse.getJSONArray("messages");
		ArrayList<Message> lists = new ArrayList<Message>();
		for (int i = 0; i < messages.length(); i++) {
			lists.add(new Message(messages.getJSONObject(i)));
		}
		pWebServiceCallback.webServiceCallback(lists, pBundle);
	}
}
