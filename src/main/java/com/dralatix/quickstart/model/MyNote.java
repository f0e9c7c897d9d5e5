package com.dralatix.quickstart.model;

/**
 * A note the user keeps about an object.
 */
public class MyNote {
	/**
	 * The kind of object a note is about.
	 */
	public static enum FROM_TYPE {
		/**
		 * The one kind of object a note can be about.
		 */
		ATTENDEE_TYPE
	}
}
