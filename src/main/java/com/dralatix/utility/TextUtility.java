package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dralatix.qmstylesheet.QMDefaultStyleSheet;

/**
 * Text helpers.
 */
public class TextUtility {

	/**
	 * Told of the taps on clickable email, phone and web texts.
	 */
	public interface TextUtilsCallback {
		public void emailClicked(String email);

		public void phoneClicked(String phone);

		public void urlClicked(String url);
	}

	/**
	 * Address, then city with state and zip code, then country, one per line; empty lines are left
	 * out.
	 */
	public static String formatAddress(String address, String city, String state, String zipCode, String country) {
		StringBuilder output = new StringBuilder();
		// A null city becomes empty text in the middle line.
		for (String line : new String[] { address, (city == null ? "" : city) + state + zipCode, country }) {
			if (!isEmpty(line)) {
				// The newline goes only between kept lines, e.g. ("1 Main St", null, "", "",
				// "France") gives "1 Main St\nFrance".
				output.append(output.length() > 0 ? "\n" : "").append(line);
			}
		}
		return output.toString();
	}

	/**
	 * "true" or "false"; defaultValue when the text is empty.
	 */
	public static boolean parseString(String value, boolean defaultValue) {
		// Any text other than "true" in any case gives false, e.g. "yes" is false and " TRUE " is
		// true after the trim.
		return isEmpty(value) ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/**
	 * Null or only blanks.
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Sets the text and shows the view (rows hide their optional lines before binding).
	 */
	public static void setText(TextView view, String text) {
		view.setText(text);
		// The view is shown even when text is null or empty.
		view.setVisibility(View.VISIBLE);
	}

	public static void setTextColor(TextView view, int color) {
		view.setTextColor(color);
	}

	public static void setViewVisibility(View view, int visibility) {
		view.setVisibility(visibility);
	}

	/**
	 * Visibility of a row's text or image.
	 */
	public static void setTextVisibility(View view, int visibility) {
		view.setVisibility(visibility);
	}

	public static void setTextGravity(TextView view, int gravity) {
		view.setGravity(gravity);
	}

	/**
	 * Size in scaled pixels.
	 */
	public static void setTextSize(TextView view, float size) {
		view.setTextSize(size);
	}

	/**
	 * Size in scaled pixels; style a Typeface style (Typeface.BOLD, ...).
	 */
	public static void setTextStyle(TextView view, float size, int color, int style) {
		view.setTextSize(size);
		view.setTextColor(color);
		// defaultFromStyle uses the default font family, so any family set on the view earlier is
		// replaced.
		view.setTypeface(Typeface.defaultFromStyle(style));
	}

	/**
	 * A heading: bold, larger, in the primary colour.
	 */
	public static void setTextStylePrimary(TextView view) {
		// Two scaled pixels above the default size.
		setTextStyle(view, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
	}

	public static void setTextStyleSecondary(TextView view) {
		setTextStyle(view, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
	}

	/**
	 * Shows the text; a tap opens a new mail to the address and tells the callback (may be null).
	 */
	public static void setClickableEmailTextView(TextView view, String text, final String email, int color,
			Context context, boolean underline, final TextUtilsCallback callback) {
		setClickableTextView(view, text, color, context, underline,
				new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)), new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.emailClicked(email);
						}
					}
				});
	}

	/**
	 * Shows the text; a tap opens the dialer with the number and tells the callback (may be null).
	 * directCall is not used: the app does not ask for the permission to call at once.
	 */
	public static void setClickablePhoneNumberTextView(TextView view, String text, final String phone, int color,
			Context context, boolean underline, boolean directCall, final TextUtilsCallback callback) {
		setClickableTextView(view, text, color, context, underline,
				new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)), new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.phoneClicked(phone);
						}
					}
				});
	}

	private static void setClickableTextView(TextView view, String text, int color, final Context context,
			boolean underline, final Intent intent, final Runnable report) {
		view.setText(text);
		view.setTextColor(color);
		if (underline) {
			// The flag is OR-ed in, keeping the other paint flags; false leaves an earlier
			// underline in place.
			view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startActivity comes first; if it throws, for example ActivityNotFoundException
				// when no app takes the intent, the callback is not told.
				context.startActivity(intent);
				report.run();
			}
		});
	}
}
