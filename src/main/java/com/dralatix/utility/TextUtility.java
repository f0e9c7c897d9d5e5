package com.dralatix.utility;

import android.view.View;
import android.widget.TextView;

/**
 * Text helpers.
 */
public class TextUtility {

	/**
	 * Address, then city with state and zip code, then country, one per line; empty lines are left
	 * out.
	 */
	public static String formatAddress(String address, String city, String state, String zipCode, String country) {
		StringBuilder output = new StringBuilder();
		for (String line : new String[] { address, (city == null ? "" : city) + state + zipCode, country }) {
			if (!isEmpty(line)) {
				output.append(output.length() > 0 ? "\n" : "").append(line);
			}
		}
		return output.toString();
	}

	/**
	 * "true" or "false"; defaultValue when the text is empty.
	 */
	public static boolean parseString(String value, boolean defaultValue) {
		return isEmpty(value) ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/**
	 * Null or only blanks.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static void setText(TextView view, String text) {
		view.setText(text);
	}

	public static void setTextColor(TextView view, int color) {
		view.setTextColor(color);
	}

	public static void setViewVisibility(View view, int visibility) {
		view.setVisibility(visibility);
	}

	/**
	 * Size in scaled pixels.
	 */
	public static void setTextSize(TextView view, float size) {
		view.setTextSize(size);
	}
}
