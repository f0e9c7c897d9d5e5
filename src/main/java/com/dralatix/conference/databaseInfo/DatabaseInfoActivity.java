/*
 * Lets the user pick an event database. It fetches the list from the web service, stores it in the
 * local DatabaseInfo table, and shows it, optionally filtered by a category taken from the intent
 * extras. The activity is its own WebServiceCallback, and both success and failure rebind the list
 * from the local table on the UI thread. Tapping a row makes that database the current context and
 * saves its time zone. It then opens event details, opens a login screen, or returns straight
 * away. Results from those screens come back through onActivityResult. Each successful path ends
 * in returnEventChosen, which hands the activity's intent back as the result and finishes.
 */
package com.dralatix.conference.databaseInfo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.databaseInfo.adpater.DatabaseInfoRowCursorAdapter;
import com.dralatix.qmactivity.QMCommon;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordException;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.ApplicationModule;

import java.util.ArrayList;

public class DatabaseInfoActivity extends QMListActivity implements WebServiceCallback {
    /**
     * {@link #ACTIVITY_REQ_LAUNCH_EVENT_DETAILS} - This is the request code
     * identifier for launching event details activity
     */
    public static final int ACTIVITY_REQ_LAUNCH_EVENT_DETAILS = 888;

    protected Cursor mCursor;

    /**
     * An empty or null value means no filter. refreshDatabaseInfoList resets it from the extras on
     * every refresh.
     */
    protected String category = "";

    /**
     * Holds the rows from the latest non-empty web service response.
     */
    private ArrayList<DatabaseInfo> mLists = null;
    protected DatabaseInfoRowCursorAdapter mCursorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);
        onListClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The context name is set before any branch, so the details or login screen that
                // follows works against the chosen event.
                DatabaseInfo dbInfo = new DatabaseInfo(id);
                String shortName = dbInfo.getString("shortName");
                DatabaseInfo.setCurrentContextName(shortName);
                QMSharedPreferenceUtility.putStringSharedPreferences(
                        DatabaseInfoActivity.this,
                        "globalTimeZone",
                        dbInfo.getString("timeZone"));
                // Showing event details takes priority. Event-level login comes next, and
                // otherwise the choice is returned at once.
                if (Globals.SETTINGS.NESTED_SHOW_EVENT_DETAILS) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("ID", id);
                    launchDetailsActivityForResult(
                            DatabaseInfoActivity.this, bundle,
                            "DatabaseInfoDetails",
                            ACTIVITY_REQ_LAUNCH_EVENT_DETAILS);
                } else if (Globals.APPLICATION.LOGIN_TYPE
                        .equals(NestedEvent.LOGIN_TYPE.event)) {
                    QMCommon.launchDetailsActivityForResult(
                            DatabaseInfoActivity.this, new Bundle(),
                            "LoginDetails",
                            10914);
                } else {
                    returnEventChosen(true);
                }
            }
        };
        setupActivity();
        loadingProgressBar.setVisibility(View.VISIBLE);
        refreshDatabaseInfoList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the login or start screen ends the picker. Any other result leaves
        // the list open.
        if (requestCode == 10914) {
            if (resultCode == RESULT_OK) {
                returnEventChosen(true);
            }
        } else if (requestCode == ACTIVITY_REQ_LAUNCH_EVENT_DETAILS) {
            if (resultCode == RESULT_OK) {
                // if the event details just launched requires a login, but the user is not already logged in
                // that event we need to launch the login activity for a result.
                Bundle bundle = data.getExtras();
                DatabaseInfo info = new DatabaseInfo(bundle.getLong("ID"));
                String shortName = info.getString("shortName");
                // The event needs its own login and the user isn't logged in to this shortName.
                // ApplicationStart is opened with the login flag and request code 10914, so its OK
                // result is handled by the first branch.
                if (NestedEvent.requiresEventLogin() && !User.getUserLoggedIn(shortName)) {
                    bundle.putBoolean(QMBundleKeys.APPLICATION_START_REQUEST_FOR_LOGIN, true);
                    QMCommon.launchDetailsActivityForResult(this, bundle,
                            "ApplicationStart",
                            10914);
                } else {
                    returnEventChosen(true);
                }
            } else {
                // A cancelled details screen resets the context to "Default", undoing the context
                // set by the row tap.
                DatabaseInfo.setCurrentContextName("Default");
            }
        }
    }

    private void returnEventChosen(boolean hasChosenEvent) {
        Bundle qBundle = new Bundle();
        qBundle.putBoolean(QMBundleKeys.APPLICATION_START_EVENT_CHOSEN,
                hasChosenEvent);
        // The flag is merged into the activity's own launch intent, so the caller gets back the
        // original extras, such as category, along with it.
        getIntent().putExtras(qBundle);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {

    }

    private void refreshDatabaseInfoList() {
        WebService ws = new JSONRPCWebService(this);

        // Without extras the category is cleared. With extras the title shows the category, and a
        // missing key leaves category null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getString("category");
            setTitle(category);
        } else {
            category = "";
        }

        // The request always passes an empty string. Category filtering is applied only locally,
        // when the rows are saved and bound.
        ApplicationModule.getDatabasesList(ws, "");
        showPrgressBar();
    }

    /**
     * The refresh button starts the same request again.
     */
    @Override
    public void onRightMiddleBarButtonClick(Context c, String title) {
        refreshDatabaseInfoList();
    }

    private void hideProgressBar() {
        runOnUiThread(new Runnable() {
            public void run() {
                loadingProgressBar.setVisibility(View.GONE);
                rightMiddleBarButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs on the UI thread so it can be called from callbacks. The refresh button stays hidden
     * while a request is pending.
     */
    private void showPrgressBar() {
        runOnUiThread(new Runnable() {
            public void run() {
                loadingProgressBar.setVisibility(View.VISIBLE);
                rightMiddleBarButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void webServiceCallback(ArrayList<? extends ActiveRecord> lists,
                                   Bundle bundle) {
        // An empty response leaves the existing table untouched. A non-empty one drops the table
        // first, and a failed drop is only logged before the saves go ahead.
        if (!lists.isEmpty()) {
            try {
                DatabaseInfo.DropTable(this);
            } catch (ActiveRecordException e1) {
                e1.printStackTrace();
            }
            mLists = (ArrayList<DatabaseInfo>) lists;

            for (DatabaseInfo databaseInfo : mLists) {
                try {
                    // Stamps each row with the current category, for example the one from the
                    // extras. The later by-category query then finds these rows. A failed save is
                    // logged and the remaining rows are still saved.
                    if (!TextUtils.isEmpty(category)) {
                        databaseInfo.setValue("category", category);
                    }
                    databaseInfo.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The list is rebound even when the response was empty, so it shows whatever the table
        // already holds.
        runOnUiThread(new Runnable() {
            public void run() {
                bindListViewContents(R.layout.database_info_row);
            }
        });

        hideProgressBar();

    }

    @Override
    protected void bindListViewContents(int layout) {

        // The previous cursor is closed before it is replaced; the last one is closed in onDestroy.
        if (mCursor != null) {
            mCursor.close();
        }
        // Null or empty category loads every database. Otherwise only rows with that category are
        // loaded.
        if (category != null && !category.equals("")) {
            mCursor = DatabaseInfo.getDatabaseInfoGetDatabaseByCategory(category);
        } else {

            mCursor = DatabaseInfo.getDatabaseInfoGetAllDatabase();
        }

        // With zero rows the list is hidden and the background is left unchanged.
        if (mCursor.getCount() == 0) {
            mListView.setVisibility(View.GONE);
        } else {
            setBackground(R.drawable.bg_views_default);
            mListView.setVisibility(View.VISIBLE);
        }

        mCursorAdapter = new DatabaseInfoRowCursorAdapter(this, mCursor, layout);

        mListView.setAdapter(mCursorAdapter);
        mListView.setOnItemClickListener(onListClick);
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void webServiceFail(String errorMessage, Bundle bundle) {
        runOnUiThread(new Runnable() {
            public void run() {
                // On failure the list is still built from the rows stored by earlier successful
                // fetches.
                bindListViewContents(R.layout.database_info_row);
                hideProgressBar();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before super.onDestroy.
        if (mCursor != null)
            mCursor.close();
        super.onDestroy();
    }
}
