package com.dralatix.quickstart.model;

/**
 * A message between attendees.
 */
public class Message {
	/**
	 * How attendees message each other: not at all, by email, or inside the app.
	 */
	public static enum MESSAGING_TYPE {
		none, email, inApp
	}
}
