package com.dralatix.quickstart.model;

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
}
