/*
 * Handles two photo calls against the web service: asking for a photo contribution URL and
 * downloading the map of attendees to their photos. The static entry points hand a stateless
 * module to the WebService, which calls getRequestParams to build the request for the method type
 * and then handleResponse with the JSON reply. A reply carrying isError goes straight to
 * webServiceFail; otherwise the type picks a handler that either returns the URL in the bundle or
 * stores new attendee photo records before signalling success.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.model.AttendeePhoto;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotosModule extends WebServiceModule {

	private static final String TAG = PhotosModule.class.getSimpleName();

	/**
	 * Bundle key under which a successful contribute reply passes the upload URL to the callback.
	 */
	public static final String PHOTO_CONTRIBUTE_URL = "photoContriUrl";

	public static void contributePhoto(WebService pWebService) {
		pWebService.requestAsynchronously(METHOD_TYPES.CONTRIBUTE_PHOTO,
				new PhotosModule(), false);
	}

	public static void getAttendeePhotos(WebService pWebService) {
		pWebService.requestAsynchronously(METHOD_TYPES.ATTENDEE_PHOTO_GET,
				new PhotosModule(), false);
	}

	@Override
	public RequestBundle getRequestParams(int methodType) {
		RequestBundle dataRequest = null;
		// Any other type logs and returns null, so only the two photo types produce a request.
		switch (methodType) {

		case METHOD_TYPES.CONTRIBUTE_PHOTO:
			dataRequest = getContributePhotoParams(methodType);
			break;
		case METHOD_TYPES.ATTENDEE_PHOTO_GET:
			dataRequest = getAttendeePhotoParams(methodType);
			break;
		default:
			Log.e(TAG, "No matching Method types found in getRequestParams");
			break;
		}
		return dataRequest;
	}

	@Override
	public void handleResponse(int pMethodType,	JSONObject pResponse, WebServiceCallback pWebServiceCallback, Bundle pBundle)
						throws JSONException {
		if (pResponse.has(WebServiceModule.IS_ERROR)) {
			pWebServiceCallback.webServiceFail(pResponse.get(WebServiceModule.IS_ERROR).toString(), pBundle);
		}  else {
			switch (pMethodType) {
			case METHOD_TYPES.CONTRIBUTE_PHOTO:
				handleContributePhotoResponse(pResponse, pWebServiceCallback, pBundle);
				break;
			case METHOD_TYPES.ATTENDEE_PHOTO_GET:
				handleGetAttendeePhotosResponse(pResponse, pWebServiceCallback, pBundle);
				break;
			default:
				Log.e(TAG,
						"No matching Method types found in handleResponse");
				// An unmatched type still reports success with the untouched bundle rather than
				// failing.
				pWebServiceCallback.webServiceCallback(null, pBundle);
				break;
			}
		}
	}
	
	private void handleContributePhotoResponse(JSONObject pResponse, WebServiceCallback pWebServiceCallback, Bundle pBundle) throws JSONException {
		// get throws JSONException when the reply has no url key; an empty url is reported as a
		// busy server with a fixed message and a null bundle instead of the caller's.
		String url = pResponse.get("url").toString();
		if(TextUtils.isEmpty(url)){
			pWebServiceCallback.webServiceFail("Server busy: Unable to upload at this time", null);
			return;
		}
		
		pBundle.putString(PhotosModule.PHOTO_CONTRIBUTE_URL, url);
		pWebServiceCallback.webServiceCallback(null, pBundle);
	}
	
	private void handleGetAttendeePhotosResponse(JSONObject pResponse, WebServiceCallback pWebServiceCallback, Bundle pBundle) throws JSONException {
		JSONObject attendeePhotosJSONObject = pResponse.getJSONObject("attendeePhotos");
		Iterator<String> iter = attendeePhotosJSONObject.keys();
	    while (iter.hasNext()) {
	    	String keyAttendeeId = iter.next();
	    	// Each key of attendeePhotos is an attendee id and its value the photo id; an empty
	    	// object skips the loop and still reports success.
	    	String photoId = attendeePhotosJSONObject.getString(keyAttendeeId);
	    	AttendeePhoto qAttendeePhoto = new AttendeePhoto(keyAttendeeId, photoId);
			// Only records that do not yet exist are created; a failed save is logged and the loop
			// carries on, and invalidate runs whether or not the save worked.
			if (!qAttendeePhoto.exists()) {
				qAttendeePhoto = AttendeePhoto.createAttendeePhoto(keyAttendeeId, photoId);
				try {
					qAttendeePhoto.save();
				} catch (Exception e) {
					Log.e(TAG, "Could not save new AttendeePhoto "	+ keyAttendeeId, e);
				}
				qAttendeePhoto.invalidate();
			}
	    }
		pWebServiceCallback.webServiceCallback(null, pBundle);
	}

	/**
	 * This method inializes the necessary data in order to generate a PhotoContribute request.
	 * 
	 * @param methodType
	 */
	private RequestBundle getContributePhotoParams(int methodType) {
		Object[] params = {
				User.getUserAuthenticationToken(),
				DatabaseInfo
						.getCurrentContextName("Default") };

		RequestBundle dataRequest = new RequestBundle(
				METHOD_NAMES.CONTRIBUTE_PHOTO, methodType, "", params);
		return dataRequest;
	}
	/**
	 * This method inializes the necessary data in order to get all attendee photos that contain a photo.
	 * 
	 * @param methodType
	 */
	private RequestBundle getAttendeePhotoParams(int methodType) {
		// Unlike the contribute request, this one sends only the auth token, with no context name.
		Object[] params = {
				User.getUserAuthenticationToken() };

		RequestBundle dataRequest = new RequestBundle(
				METHOD_NAMES.ATTENDEE_PHOTO_GET, methodType, "", params);
		return dataRequest;
	}
}
