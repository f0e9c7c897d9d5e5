/*
 * Sends a single photo vote to the web service and reports the outcome through a callback. The
 * static submit method wraps the vote and photo identifiers in a new module and hands it to the
 * WebService, which asks the module for its request parameters by method type and later passes the
 * JSON reply to handleResponse.
 */
package com.dralatix.webservice.module;

import android.os.Bundle;
import android.util.Log;

import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoVotesModule extends WebServiceModule{


    private static final String TAG = PhotoVotesModule.class.getSimpleName();

    /**
     * Each call builds a fresh module, so the two identifiers travel with that one request only.
     */
    public static void photoVoteSubmit(WebService pWebService, String photoVoteId, String photoId) {
        pWebService.requestAsynchronously(METHOD_TYPES.PHOTO_VOTE, new PhotoVotesModule(photoVoteId, photoId), false);
    }

    private String photoVoteId;
    private String photoId;
    public PhotoVotesModule (String photoVoteId, String photoId){
        this.photoVoteId = photoVoteId;
        this.photoId = photoId;
    }

    @Override
    public RequestBundle getRequestParams(int methodType) {
        RequestBundle dataRequest = null;
        switch (methodType) {

            case METHOD_TYPES.PHOTO_VOTE:
                dataRequest = getPhotoVoteParams(methodType);
                break;
            default:
                Log.e(TAG, "No matching Method types found in getRequestParams");
                break;
        }
        return dataRequest;
    }


    @Override
    public void handleResponse(int pMethodType,	JSONObject pResponse, WebServiceCallback pWebServiceCallback, Bundle bundle)
            throws JSONException {


        if(pResponse.has(IS_ERROR)){
            pWebServiceCallback.webServiceFail(pResponse.get(IS_ERROR).toString(), bundle);
        }else{
            // Reached only when isError is absent; get throws JSONException if isOk is missing
            // too, and that exception leaves this method before either callback runs.
            bundle.putString("message", pResponse.get(IS_OK).toString());
            pWebServiceCallback.webServiceCallback(null, bundle);

        }

    }




    /**
     * This method inializes the necessary data in order to generate a photo vote request.
     *
     * @param methodType
     */
    private RequestBundle getPhotoVoteParams(int methodType) {
        // Parameter order is auth token, vote id, photo id, then the context name looked up with
        // "Default" as its argument; the request body string stays empty.
        Object[] params = {User.getUserAuthenticationToken(), photoVoteId, photoId, DatabaseInfo.getCurrentContextName("Default")};

        RequestBundle dataRequest = new RequestBundle(METHOD_NAMES.PHOTO_VOTE, methodType, "", params);
        return dataRequest;
    }
}
