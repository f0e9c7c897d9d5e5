package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.Globals;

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

	/**
	 * Whether attendees can message each other: the messaging type is not none.
	 */
	public static boolean isComponentEnabled() {
		return Globals.SETTINGS.MESSAGING_TYPE_OPTION != MESSAGING_TYPE.none;
	}
}
