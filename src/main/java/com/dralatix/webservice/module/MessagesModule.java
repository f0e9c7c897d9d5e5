package com.dralatix.webservice.module;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;

/**
 * Sends the signed-in attendee's message to another attendee: in the app, or by email when the
 * messaging type is email (the app's short name is the subject).
 */
public class MessagesModule extends WebServiceModule {

	private String mAttendeeId;
	private String mMessage;

	public MessagesModule(String attendeeId, String message) {
		mAttendeeId = attendeeId;
		mMessage = message;
	}

	/**
	 * The request is kept and sent later when the server can't be reached.
	 */
	public static void sendMessage(WebService pWebService, String attendeeId, String message) {
		int methodType = Globals.SETTINGS.MESSAGING_TYPE_OPTION == Message.MESSAGING_TYPE.email
				? METHOD_TYPES.SEND_EMAIL_MESSAGE : METHOD_TYPES.SEND_APP_MESSAGE;
		pWebService.requestAsynchronously(methodType, new MessagesModule(attendeeId, message), true);
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		if (methodType == METHOD_TYPES.SEND_EMAIL_MESSAGE) {
			Object[] params = { User.getUserAuthenticationToken(), mAttendeeId,
					Globals.APPLICATION.APP_SHORT_NAME, mMessage };
			return new RequestBundle(METHOD_NAMES.SEND_EMAIL_MESSAGE, methodType, "", params);
		}
		Object[] params = { User.getUserAuthenticationToken(), mAttendeeId, mMessage };
		return new RequestBundle(METHOD_NAMES.SEND_APP_MESSAGE, methodType, "", params);
	}
}
