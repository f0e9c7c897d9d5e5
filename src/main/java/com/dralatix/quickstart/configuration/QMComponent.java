package com.dralatix.quickstart.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen configured in application.xml: the activity class it opens, its main-screen title and
 * icon, its arguments and the words of its header-bar buttons (null: button not shown).
 */
public class QMComponent {
	/** Fully qualified activity class. */
	public String className;
	public String title;
	/** Drawable name. */
	public String icon;
	/** Sent as the String extra componentArgument; may be null. */
	public String argument;
	/**
	 * Filled from the component's argument tags, name to value. A repeated name keeps the last
	 * value.
	 */
	public Map<String, String> arguments = new HashMap<String, String>();
	public String leftButton;
	public String centerButton;
	public String rightButton;
	/** Whether the header bar shows the search button. */
	public boolean search;

	/**
	 * Null for a name that was not configured.
	 */
	public String getArgument(String name) {
		return arguments.get(name);
	}
}
