package com.dralatix.common;

/**
 * Bundle keys passed between the start screen and the event list.
 */
public class QMBundleKeys {
	/** True when the start screen is asked to sign the attendee in to the chosen event. */
	public static final String APPLICATION_START_REQUEST_FOR_LOGIN = "applicationStartRequestForLogin";
	/** Result of the event list: true when an event was chosen. */
	public static final String APPLICATION_START_EVENT_CHOSEN = "applicationStartEventChosen";
}
