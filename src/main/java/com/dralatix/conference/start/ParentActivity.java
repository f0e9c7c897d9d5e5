package com.dralatix.conference.start;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.push.MyGCM;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.database.NewDatabaseUpdateService;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BackgroundDatabaseUpdateReminder;
import com.dralatix.utility.BackgroundMessageUpdater;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCacheService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.PhotosModule;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class ParentActivity extends QMFragmentActivity implements RotatingBannerAds.BannerAdCallback, BackgroundMessageUpdater.BackgroundMessageUpdaterCallBack {
    private static final String TAG = ParentActivity.class.getSimpleName();
    protected static boolean firstStart = true;
    protected CirclePageIndicator mIndicator;
    protected MainIconPagerAdapter mAdapter;
    protected TextView msgBadgeNumberTV;
    protected ViewPager mMainIconPager;
    protected ImageView mMainHeaderView;
    protected RelativeLayout mMainContentView;
    protected ArrayList<ViewGroup> mainIconViews;
    protected RotatingBannerAds mBanners;
    protected ImageView mBannerAdImageView;
    protected static BackgroundMessageUpdater mMessageUpdater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.main);


        int deviceWindowHeight = ActivityUtility.getWindowHeight(this);
        ActivityUtility.getWindowWidth(this);

        mMainIconPager = (ViewPager) findViewById(R.id.horizontalPager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator);

        mMainHeaderView = (ImageView) findViewById(R.id.mainHeaderView);

        int pixesAvailable = deviceWindowHeight - getMainLogoHeight();

        QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "deviceIsTablet", isDeviceATablet());

        if (Globals.components.size() > ActivityUtility.getTotalNumberOfIconsPerPage()) {
            pixesAvailable -= mIndicator.getLayoutParams().height;
        } else {
            mIndicator.setVisibility(View.INVISIBLE);
        }
        JSONRPCWebService ws = new JSONRPCWebService(getAttendeePhotoWSCallback());
        PhotosModule.getAttendeePhotos(ws);

        startService(new Intent(this, NewDatabaseUpdateService.class));
        mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
        enableBannerAd(Globals.SETTINGS.BANNER_AD_ENABLED);

        if (mBannerAdImageView != null && mBannerAdImageView.getVisibility() == View.VISIBLE) {
            pixesAvailable -= mBannerAdImageView.getLayoutParams().height + 20;
        }

        if (mMessageUpdater == null) {
            mMessageUpdater = new BackgroundMessageUpdater(getApplicationContext(), this);
            mMessageUpdater.startMessageUpdate();
            mMessageUpdater.setCallback(this);
        }


        QMSharedPreferenceUtility.putIntSharedPreferences(this, "pixelsAvaialble", pixesAvailable);


        layoutButtons();
    }




    @Override
    protected void onResume() {
        super.onResume();
        if (msgBadgeNumberTV != null) {
            int updateNumber = mMessageUpdater.getNumberOfUnreadMessages();
            msgBadgeNumberTV.setText(String.valueOf(updateNumber));
        }
    }

    @Override
    public void updateMessageBadge(final int numberOfUnreadMsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (msgBadgeNumberTV != null) {
                    msgBadgeNumberTV.setText(String.valueOf(numberOfUnreadMsg));
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private void enableBannerAd(boolean flag) {
        if (flag) {

            mBanners = new RotatingBannerAds(this, mBannerAdImageView, "", this);
            mBannerAdImageView.setVisibility(View.VISIBLE);

        } else {
            mBannerAdImageView.setVisibility(View.GONE);
        }
    }

    protected boolean isFirstApplicationStart() {
        boolean result = false;
        boolean firstTime = QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "firstOnActivityResult");
        if (firstTime) {
            QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "firstOnActivityResult", false);
            result = true;
        }
        return result;
    }

    private void layoutButtons() {
        getMainScreenMainIconButtons();

        mAdapter = new MainIconPagerAdapter(getSupportFragmentManager(), mainIconViews);
        mMainIconPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mMainIconPager);

        mIndicator.setFillColor(QMDefaultStyleSheet.getPrimaryColor());
        mIndicator.setPageColor(QMDefaultStyleSheet.getSecondaryColor());
        mIndicator.setStrokeColor(QMDefaultStyleSheet.getSecondaryColor());
    }

    protected abstract View.OnClickListener getMainIconOnClickListener(int position);

    protected ArrayList<ViewGroup> getMainScreenMainIconButtons() {


        if (mainIconViews != null) {
            return mainIconViews;
        }
        ArrayList<QMComponent> comps = Globals.components;
        int compsSize = comps.size();

        LayoutInflater inflater = getLayoutInflater();
        mainIconViews = new ArrayList<ViewGroup>();
        ViewGroup vg;
        TextView tv;
        Button iv;
        TextView msgTv;
        Button msgIv;
        ViewGroup msgVg;
        for (int i = 0; i < compsSize; i++) {
            QMComponent comp = comps.get(i);

            String className = comp.className;

            if (className.contains("Events") || className.contains("Tracks")) {
                QMSharedPreferenceUtility.putStringSharedPreferences(this.getApplicationContext(), "eventComponentTitle", comp.title);
            }
            if (className.contains("Documents")) {
                QMSharedPreferenceUtility.putStringSharedPreferences(this.getApplicationContext(), "documentComponentTitle", comp.title);
            }
            if (className.contains("Exhibitors")) {
                QMSharedPreferenceUtility.putStringSharedPreferences(this.getApplicationContext(), "exhibitorComponentTitle", comp.title);
            }
            if (comp.title.contains("Survey")) {
                QMSharedPreferenceUtility.putStringSharedPreferences(this.getApplicationContext(), "surveyComponentTitle", comp.title);
            }
            if (className.contains("Speakers")) {
                QMSharedPreferenceUtility.putStringSharedPreferences(this.getApplicationContext(), "speakerComponentTitle", comp.title);
            }
            if (className.contains("Notes")) {
                QMSharedPreferenceUtility.putStringSharedPreferences(this.getApplicationContext(), "noteComponentTitle", comp.title);
            }

            if (className.contains("Message")) {
                msgVg = (ViewGroup) inflater.inflate(R.layout.badge_button, null);
                msgIv = (Button) msgVg.findViewById(R.id.main_icon_image);
                msgTv = (TextView) msgVg.findViewById(R.id.main_icon_name);
                msgBadgeNumberTV = (TextView) msgVg.findViewById(R.id.mainMsgBadgeNumber);
                int imageId = 0;
                String name = "";

                if (comp.icon == null) {
                    try {
                        throw new NullPointerException("The component ICON IS NULL for the className='" + className + "'");
                    } catch (Exception e) {
                        Log.e("MainEventActivity -> ParentActivity", "Failed Loading 'application.xml'", e);
                        Globals.killAppInDebug();
                    }
                } else {
                    String packageName = getPackageName();
                    imageId = getResources().getIdentifier(comp.icon, "drawable", packageName);
                    if (imageId != 0) {
                        msgIv.setBackgroundResource(imageId);
                    } else {
                        imageId = getResources().getIdentifier(comp.icon, "drawable", packageName);
                        msgIv.setBackgroundResource(imageId);
                    }

                    name = comp.title;

                    msgTv.setText(name);
                    msgTv.setTextColor(QMDefaultStyleSheet.getSecondaryColor());

                    View.OnClickListener onClickListener = getMainIconOnClickListener(i);

                    msgVg.setOnClickListener(onClickListener);
                    msgTv.setOnClickListener(onClickListener);
                    msgIv.setOnClickListener(onClickListener);

                    mainIconViews.add(msgVg);
                }
            } else {
                vg = (ViewGroup) inflater.inflate(R.layout.main_icon, null);
                iv = (Button) vg.findViewById(R.id.main_icon_image);
                tv = (TextView) vg.findViewById(R.id.main_icon_name);
                int imageId = 0;
                String name = "";

                if (comp.icon == null) {
                    try {
                        throw new NullPointerException("The component ICON IS NULL for the className='" + className + "'");
                    } catch (Exception e) {
                        Log.e("MainEventActivity -> ParentActivity", "Failed Loading 'application.xml'", e);
                        Globals.killAppInDebug();
                    }
                } else {
                    String packageName = getPackageName();
                    imageId = getResources().getIdentifier(comp.icon, "drawable", packageName);
                    if (imageId != 0) {
                        iv.setBackgroundResource(imageId);
                    } else {
                        imageId = getResources().getIdentifier(comp.icon, "drawable", packageName);
                        iv.setBackgroundResource(imageId);
                    }

                    name = comp.title;

                    tv.setText(name);
                    tv.setTextColor(QMDefaultStyleSheet.getSecondaryColor());
                    View.OnClickListener onClickListener = getMainIconOnClickListener(i);

                    vg.setOnClickListener(onClickListener);
                    tv.setOnClickListener(onClickListener);
                    iv.setOnClickListener(onClickListener);

                    mainIconViews.add(vg);
                }
            }
        }

        return mainIconViews;
    }

    /**
     * Treats the device as a tablet when the WebView user agent does not
     * contain "mobile". The test WebView is removed from the layout afterwards.
     */
    private boolean isDeviceATablet() {
        ViewGroup mainLayout = (ViewGroup) findViewById(R.id.layout);
        final WebView qWV = (WebView) mainLayout.findViewById(R.id.tabletTestWebview);
        qWV.setVisibility(View.VISIBLE);
        String userAgentString = qWV.getSettings().getUserAgentString();
        qWV.setVisibility(View.GONE);
        mainLayout.removeView(qWV);

        return !userAgentString.toLowerCase().contains("mobile");
    }

    protected void checkForJSONDBUpdateRequest() {
        boolean isUpdateRequest = QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "shouldDBJSONUpdateRequest", false);
        if (isUpdateRequest) {
            QMSharedPreferenceUtility.putBooleanSharedPreferences(this, "shouldDBJSONUpdateRequest", false);
            forceDBUpdate();
        }
    }

    protected void forceDBUpdate() {
        if (!Globals.isOnline(this)) {
            ActivityUtility.showShortToastMessage(this, "No internet connection." +
                    "Please check your network setup and try again");
        } else {
            JSONRPCWebService ws = new JSONRPCWebService(getAttendeePhotoWSCallback());
            PhotosModule.getAttendeePhotos(ws);
            BackgroundDatabaseUpdateReminder reminder = BackgroundDatabaseUpdateReminder.getInstance(null);
            reminder.forceUpdate();
        }
    }

    protected WebServiceCallback getAttendeePhotoWSCallback() {
        WebServiceCallback callback = new WebServiceCallback() {
            @Override
            public void webServiceFail(String errorMessage, Bundle savedData) {
            }

            @Override
            public void webServiceCallback(ArrayList<? extends ActiveRecord> result,
                                           Bundle savedData) {
            }
        };
        return callback;
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        MyGCM.registerWithQS(this, User.getUserAttendeeId());
        if (Database.swapDatabase()) {
            startService(new Intent(this, WebServiceCacheService.class));
            checkForJSONDBUpdateRequest();

            if (mBanners != null) {
                mBanners.startRotate();
            }
        }

        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBanners != null) {
            mBanners.stopRotate();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (mMessageUpdater != null) {
            mMessageUpdater.stopMessageUpdate();
            mMessageUpdater = null;
        }
    }

    private int getMainLogoHeight() {
        return mMainHeaderView.getDrawable() != null ?
                mMainHeaderView.getDrawable().getIntrinsicHeight() :
                mMainHeaderView.getBackground().getIntrinsicHeight();
    }

    public void onBannerAdClick(String adId, String title, String url) {

    }

}
