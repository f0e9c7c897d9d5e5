/*
 * Base for web service modules: it holds the shared server method names and numeric method types,
 * the priority levels, the RequestBundle that carries one call's method, type, body and
 * parameters, and a default reply handler. A subclass maps a method type to a RequestBundle in
 * getRequestParams and turns the JSON reply into a callback in handleResponse; a module that only
 * needs success or failure can keep the handler defined here.
 */
package com.dralatix.webservice.module;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebServiceModule implements WebServiceModuleInterface {

	/**
	 * Priority levels run from 1 (low) to 3 (high); getPriority returns the middle one unless a
	 * subclass overrides it.
	 */
	public static final int PRIORITY_LOW = 1;
	public static final int PRIORITY_MEDIUM = 2;
	public static final int PRIORITY_HIGH = 3;

	/**
	 * Server method names placed in a RequestBundle; constants in an interface are implicitly
	 * public static final, so modules read them as METHOD_NAMES.X.
	 */
	public interface METHOD_NAMES {

		// User
		public static final String LOGIN = "login";
		public static final String FORGET_PASSWORD = "forgetPassword";

		// Message
		public static final String GET_MESSAGES = "getMessages";
		public static final String SEND_EMAIL_MESSAGE = "sendEmailMessage";
		public static final String SEND_APP_MESSAGE = "sendInAppMessage";

		// Survey
		public static final String GET_COMOPLETED_SURVEYS = "getCompletedSurveys";
		public static final String SUBMIT_SURVEY = "submitSurvey";
		public static final String SUBMIT_POST = "submitPost";

		// Schedule
		public static final String GET_MY_SCHEDULE = "getMySchedule";
		/**
		 * Adding and removing a schedule entry use the same server method name, so only their
		 * method types, 83 and 82, tell the two calls apart.
		 */
		public static final String ADD_MY_SCHEDULE = "AddRemoveMySchedule";
		public static final String REMOVE_MY_SCHEDULE = "AddRemoveMySchedule";

		// Database
		public static final String GET_DB_LIST = "getDBList";
		public static final String DATABASE_UPDATE_CHECK = "checkDBUpdates";
		public static final String DATABASE_DOWNLOAD = "downloadDB";
		public static final String DATABASE_UPDATE = "downloadDeltaDB";

		// User Settings
		public static final String SAVE_SETTINGS = "saveSettings";
		public static final String GET_SETTINGS = "getSettings";

		// Notifications
		public static final String PUSH_MESSAGE_REGISTER = "pushRegister";
		public static final String PUSH_MESSAGE_UNREGISTER = "pushUnregister";

		// Contacts
		public static final String GET_MY_CONTACT = "getMyContacts";
		public static final String ADD_MY_CONTACT = "addMyContact";
		public static final String REMOVE_MY_CONTACT = "removeMyContact";
		
		// Leads
		public static final String GET_MY_LEAD = "getMyLeads";
		public static final String ADD_MY_LEAD = "addMyLead";
		public static final String REMOVE_MY_LEAD = "removeMyLead";

		// Game
		public static final String GAME_SUBMIT = "gameSubmit";

		// Speakout
		public static final String SUBMIT_SPEAKOUT = "submitSpeakOut";
		public static final String GET_SPEAKOUTS = "getSpeakOuts";
		public static final String DELETE_SPEAKOUT = "deleteSpeakOut";

		// 1-2-1 Meeting
		public static final String MEETING_GET = "getMyMeetings";
		public static final String MEETING_CREATE = "createMeeting";
		public static final String MEETING_EDIT = "editMeeting";
		public static final String MEETING_SEND_MEETING_RESPONSE = "sendMeetingResponse";
		public static final String MEETING_OWNER_HAS_READ_MEETING = "ownerHasReadMeetingResponse";

		// Photo
		public static final String CONTRIBUTE_PHOTO = "contributePhoto";
		
		// Photo Vote
		public static final String PHOTO_VOTE = "photoVoteSubmit";

		// Attendee Photo
		public static final String ATTENDEE_PHOTO_GET = "getAttendeePhotos";

		// Snap
		public static final String SNAP_GET_SNAP_EVENTS = "getSnapEvents";
		public static final String SNAP_GET_SNAP_SYNOPSIS = "getSnapEventSynopsis";
	}

	/**
	 * Numeric method types used as switch labels in the modules. Every value here is distinct, and
	 * a new one must be too, since two equal constants in the same switch will not compile. Not
	 * every type has a name constant and not every name has a type, for example SYNC_MY_SCHEDULE
	 * and DATABASE_DOWNLOAD.
	 */
	public interface METHOD_TYPES {

		// User
		public static final int LOGIN = 16;
		public static final int FORGET_PASSWORD = 17;

		// Message
		public static final int GET_MESSAGES = 51;
		public static final int SEND_EMAIL_MESSAGE = 52;
		public static final int SEND_APP_MESSAGE = 53;

		// Survey
		public static final int GET_COMOPLETED_SURVEYS = 33;
		public static final int SUBMIT_SURVEY = 32;
		public static final int SUBMIT_POST = 34;

		// Schedule
		public static final int GET_MY_SCHEDULE = 80;
		public static final int SYNC_MY_SCHEDULE = 81;
		public static final int ADD_MY_SCHEDULE = 83;
		public static final int REMOVE_MY_SCHEDULE = 82;

		// Database
		public static final int GET_DB_LIST = 65;
		public static final int DATABASE_UPDATE_CHECK = 256;
		public static final int DATABASE_UPDATE = 257;
		public static final int GET_APP_XML = 64;

		// User Settings
		public static final int SAVE_SETTINGS = 96;
		public static final int GET_SETTINGS = 97;

		// Notifications
		public static final int REGISTER_PUSH_NOTIFICATION = 1;
		public static final int UNREGISTER_PUSH_NOTIFICATION = 2;

		// Game
		public static final int GAME_SUBMIT = 288;

		// Contacts
		public static final int GET_MY_CONTACT = 304;
		public static final int ADD_MY_CONTACT = 306;
		public static final int REMOVE_MY_CONTACT = 305;
		
		// Leads
		public static final int GET_MY_LEAD = 320;
		public static final int ADD_MY_LEAD = 322;
		public static final int REMOVE_MY_LEAD = 321;

		// Speak Out
		public static final int SUBMIT_SPEAKOUT = 145;
		public static final int GET_SPEAKOUTS = 146;
		public static final int DELETE_SPEAKOUT = 144;

		// 1-2-1 MEETING
		public static final int MEETING_GET = 129;
		public static final int MEETING_CREATE = 128;
		public static final int MEETING_EDIT = 130;
		public static final int MEETING_SEND_MEETING_RESPONSE = 131;
		public static final int MEETING_OWNER_HAS_READ_MEETING = 132;

		// Photo Contribute
		public static final int CONTRIBUTE_PHOTO = 112;
		
		// Photo Vote
		public static final int PHOTO_VOTE = 113;

		// Attendee Photo
		public static final int ATTENDEE_PHOTO_GET = 114;

		// Snap
		public static final int SNAP_GET_SNAP_EVENTS = 272;
		public static final int SNAP_GET_SNAP_SYNOPSIS = 273;
	}
	
	/**
	 * Reply keys: a reply holding isError is treated as failed and that value's text becomes the
	 * failure message, while PhotoVotesModule reads isOk as a success message. Package-private, so
	 * only classes in this package see them.
	 */
	static final String IS_ERROR = "isError";
	static final String IS_OK = "isOk";

	public int getPriority() {
		return PRIORITY_MEDIUM;
	}
	
	/**
	 * An inner rather than static class, so every RequestBundle is created inside a
	 * WebServiceModule instance, which is why the modules build theirs from instance methods.
	 */
	public class RequestBundle {

		private String mRequest;
		private String mMethod;
		private int mMethodType;
		private Object[] mParams;

		/**
		 * Ignores the cursor, leaving method, request and params null and method type 0, which
		 * matches no METHOD_TYPES constant.
		 */
		public RequestBundle(Cursor cursor) {
		}

		public RequestBundle(String method, int methodType, String request,
				Object[] params) {
			mMethod = method;
			mMethodType = methodType;
			mRequest = request;
			mParams = params;
		}

		public String getMethod() {
			return mMethod;
		}

		public void setMethod(String mMethod) {
			this.mMethod = mMethod;
		}

		public int getMethodType() {
			return mMethodType;
		}

		public void setMethodType(int mMethodType) {
			this.mMethodType = mMethodType;
		}

		public String getRequest() {
			return mRequest;
		}

		public void setRequest(String mRequest) {
			this.mRequest = mRequest;
		}

		/**
		 * The array is stored and returned as the same reference, so changes the caller makes
		 * after set or get show up in the bundle.
		 */
		public void setParams(Object[] mParams) {
			this.mParams = mParams;
		}

		public Object[] getParams() {
			return mParams;
		}

	}

	/**
	 * Default reply handling: fail with the isError text when present, otherwise succeed with null
	 * as the first argument and the bundle unchanged; PhotosModule overrides this to add per-type
	 * handling.
	 */
	@Override
	public void handleResponse(int pMethodType, JSONObject pResponse,
			WebServiceCallback pWebServiceCallback, Bundle pBundle)
			throws JSONException {
		if (pResponse.has(WebServiceModule.IS_ERROR)) {
			pWebServiceCallback.webServiceFail(
					pResponse.get(WebServiceModule.IS_ERROR).toString(),
					pBundle);
		} else {
			pWebServiceCallback.webServiceCallback(null, pBundle);
		}
	}

}
