package com.dralatix.utility;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades of a view. The view takes its new visibility at once, which redraws its parent; the fade
 * set on it with View.setAnimation then shows while it runs.
 */
public class BitmapDrawableUtility {
	private static final long FADE_DURATION = 400;

	/**
	 * Makes the view INVISIBLE with a fade from the visibility it had: from opaque when it was
	 * VISIBLE, else from transparent.
	 */
	public static Animation getFadeOutAnimation(View view, int visibility) {
		// visibility is the view's earlier visibility; when it was not VISIBLE the fade runs from
		// 0 to 0 and nothing shows.
		view.setVisibility(View.INVISIBLE);
		return getFade(visibility == View.VISIBLE ? 1 : 0, 0);
	}

	/**
	 * Makes the view VISIBLE and fades it in.
	 */
	public static Animation getFadeInAnimation(View view) {
		view.setVisibility(View.VISIBLE);
		return getFade(0, 1);
	}

	private static Animation getFade(float from, float to) {
		Animation fade = new AlphaAnimation(from, to);
		fade.setDuration(FADE_DURATION);
		return fade;
	}
}
