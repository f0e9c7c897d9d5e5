package com.dralatix.conference.ad;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.quickstart.activerecord.ActiveRecord;

/**
 * Shows the event's banners (table banners: image, title, link) in turn in an image view while
 * rotating; a tap on the banner shown calls the callback with its id, title and link.
 */
public class RotatingBannerAds {

	private static final long ROTATE_INTERVAL_MILLIS = 8000;

	/**
	 * Receives taps on the banners.
	 */
	public interface BannerAdCallback {
		public void onBannerAdClick(String adId, String title, String url);
	}

	private final AQuery aq;
	private final ImageView mImageView;
	private final BannerAdCallback mCallback;
	/**
	 * The handler is on the main looper, so the rotation touches the image view on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Cursor mBanners;

	private final Runnable mRotate = new Runnable() {
		@Override
		public void run() {
			// The cursor wraps to the first banner after the last. With no banners the rotation
			// stops without rescheduling.
			if (!mBanners.moveToNext() && !mBanners.moveToFirst()) {
				return;
			}
			// The two flags turn on AQuery's memory and file caches, so a banner shown again is
			// not reloaded.
			aq.id(mImageView).image(getBanner("imageUrl"), true, true);
			// The rotation reposts itself every 8 seconds until stopRotate removes it.
			mHandler.postDelayed(this, ROTATE_INTERVAL_MILLIS);
		}
	};

	/**
	 * The start screen has one set of banners: the argument that names a set is "" there.
	 */
	public RotatingBannerAds(Activity activity, ImageView imageView, String bannerSet, BannerAdCallback callback) {
		aq = new AQuery(activity);
		mImageView = imageView;
		mCallback = callback;
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the first move the cursor has no current banner, so a tap reports
				// nothing.
				if (mBanners != null && !mBanners.isBeforeFirst()) {
					mCallback.onBannerAdClick(getBanner("bannerId"), getBanner("title"), getBanner("url"));
				}
			}
		});
	}

	private String getBanner(String column) {
		return mBanners.getString(mBanners.getColumnIndex(column));
	}

	/**
	 * Reads the current event's banners and shows them in turn from the first.
	 */
	public void startRotate() {
		// Stopping first means a second start leaves neither two rotations nor an open cursor.
		stopRotate();
		mBanners = new ActiveRecord.QueryBuilder().setSelect("*").setFrom("banners").setOrderBy("_id").execute();
		// The new cursor starts before its first row, so this first run shows banner one
		// immediately.
		mRotate.run();
	}

	public void stopRotate() {
		mHandler.removeCallbacks(mRotate);
		if (mBanners != null) {
			mBanners.close();
			// The cursor is cleared so taps after a stop do nothing.
			mBanners = null;
		}
	}
}
