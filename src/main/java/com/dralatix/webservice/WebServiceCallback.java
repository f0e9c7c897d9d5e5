package com.dralatix.webservice;

import android.os.Bundle;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

/**
 * Receives the outcome of a request; it may be called off the UI thread.
 */
public interface WebServiceCallback {

	/**
	 * result may be null; DatabaseUpdateCheckModule passes null and signals through the bundle.
	 */
	public void webServiceCallback(ArrayList<? extends ActiveRecord> result, Bundle bundle);

	public void webServiceFail(String errorMessage, Bundle bundle);
}
