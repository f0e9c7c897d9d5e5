package com.dralatix.common;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.QMSharedPreferenceUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the app's times, in the time zone of the chosen event ("globalTimeZone", stored by the
 * event list) or the device's when none is stored.
 */
public class DateTimeExtensions {

	/**
	 * The time of day of epoch seconds, e.g. "9:30 AM".
	 */
	public static String formatTime(long seconds) {
		SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
		String zone = QMSharedPreferenceUtility.getStringSharedPreferences(Globals.context, "globalTimeZone");
		// Without a stored zone the device's default zone is used. An unknown zone id falls back
		// to GMT.
		if (zone != null) {
			format.setTimeZone(TimeZone.getTimeZone(zone));
		}
		// Epoch seconds are converted to milliseconds, e.g. 1000 s becomes 1,000,000 ms.
		return format.format(new Date(seconds * 1000));
	}

	/**
	 * A date given as yyyy-MM-dd in the pattern; a date that can't be read is returned as given.
	 */
	public static String formatDateString(String date, String pattern) {
		try {
			// For example, "2013-05-14" with "MMM d" gives "May 14".
			return new SimpleDateFormat(pattern, Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
