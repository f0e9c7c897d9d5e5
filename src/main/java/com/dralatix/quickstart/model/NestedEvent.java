package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.Globals;

/**
 * An event of the app's event list.
 */
public class NestedEvent {
	/**
	 * Whether choosing an event asks the attendee to sign in to it.
	 */
	public static enum LOGIN_TYPE {
		none, event
	}

	/**
	 * Whether the app is configured to sign the attendee in to each event.
	 */
	public static boolean requiresEventLogin() {
		// An unset type (null) means no event sign-in.
		return Globals.APPLICATION.LOGIN_TYPE == LOGIN_TYPE.event;
	}
}
