package com.dralatix.quickstart.jsonrpc;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client shared by the web service and the file downloads.
 */
public class MyDefaultHttpClient {

	public static DefaultHttpClient getMyDefaultHttpClient() {
		// A new client on every call, so callers share no connections or cookies.
		return new DefaultHttpClient();
	}
}
