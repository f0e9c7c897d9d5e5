package com.dralatix.webservice;

import com.dralatix.webservice.module.WebServiceModule;

/**
 * Sends a module's request of a method type to the server.
 */
public interface WebService {

	/**
	 * Returns at once; the module handles the answer. With keep true a request that could not be
	 * sent is kept for WebServiceCacheService.
	 */
	public void requestAsynchronously(int methodType, WebServiceModule module, boolean keep);
}
