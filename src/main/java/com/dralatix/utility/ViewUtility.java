package com.dralatix.utility;

import android.content.Context;
import android.util.TypedValue;

/**
 * View measurement helpers.
 */
public class ViewUtility {

	/**
	 * Pixels of the given density-independent size on this screen.
	 */
	public static float convertDipToPx(Context context, float dip) {
		// For example, 16 dip on a screen of density 2.0 gives 32 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}
}
