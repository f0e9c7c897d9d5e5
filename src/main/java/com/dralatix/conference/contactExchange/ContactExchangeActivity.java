/*
 * Lists the Attendee records the user has exchanged contacts with, and lets the user make a new
 * exchange by typing another attendee's PIN. The PinCodeActivity base inflates the header and
 * looks up the PIN views. This subclass fills in the user's own PIN and the submit handler in
 * bindContents, and builds the list from the favourites table in bindListViewContents. Submitting
 * non-empty text runs exchange. It rejects unknown PINs, attendees who don't allow exchange, and
 * the user's own PIN, and reports existing favourites. Otherwise it saves a MyFavourite record and
 * opens that attendee's details. The inherited mCursor is shared between binds and closed before
 * each replacement and in onDestroy.
 */
package com.dralatix.conference.contactExchange;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter2;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.WebServiceCallback;

import java.util.ArrayList;

public class ContactExchangeActivity extends PinCodeActivity {

	/**
	 * Replaced by a new adapter on every call to bindListViewContents, wrapping the cursor loaded
	 * in that call.
	 */
	private AttendeeRowCursorAdapter2 arrayAdapter;
	private ArrayList<Attendee> mFavouritesList = new ArrayList<Attendee>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Assigns the inherited list listener. A tapped row's adapter id goes under "ID" to the
		// AttendeeDetails screen, with componentArgument set to true.
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				bundle.putBoolean("componentArgument", true);

				launchDetailsActivity(bundle, "AttendeeDetails");
			}
		};

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so it also runs when the user comes back from the details screen
		// that a successful exchange opens.
		setRowContentView(R.layout.attendees_row_with_messaging);
	}

	@Override
	protected void bindListViewContents(int layout) {

		// Closes the previous cursor before a new one replaces it, so repeated binds don't leave
		// cursors open.
		if (mCursor != null) {
			mCursor.close();
		}
		// Only favourites of the Attendee type are loaded, with the lastName and firstName column
		// names passed along.
		mCursor = MyFavourite.getFavourites(Attendee.class.getSimpleName(),
				"lastName", "firstName");

		mFavouritesList = Attendee.getAttendees(mCursor, "objectId");

		// The adapter's message button is enabled only when the Message component is turned on.
		boolean shouldShowButton = Message.isComponentEnabled();

		arrayAdapter = new AttendeeRowCursorAdapter2(
				ContactExchangeActivity.this, mCursor, layout, true,
				QMActivity.hasDetailsComponent("AttendeeDetails"),
				shouldShowButton);
		mListView.setAdapter(arrayAdapter);
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void bindContents() {
		mSubmitButton.setOnClickListener(getSubmitButtonListener());
		// Get Attendee Record So it can be displayed
		Attendee me = new Attendee(User.getUserAttendeeId());
		// The PIN shown to the user is their own attendee objectId. Other attendees type this
		// value to exchange with them.
		TextUtility.setText(mPinInstruction,
				getString(R.string.exchangePINInstruction));
		TextUtility.setText(mPinLabel, getString(R.string.exchangePINLabel));
		mPinText.setText(me.getObjectId());
	}

	private View.OnClickListener getSubmitButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// TextUtils.isEmpty treats null and zero-length text alike, so a blank field only
				// shows a toast and nothing is looked up.
				if (TextUtils.isEmpty(mExchangeEditText.getText()))
					ActivityUtility.showShortToastMessage(
							ContactExchangeActivity.this,
							getString(R.string.emptyPin));
				else
					exchange(mExchangeEditText.getText().toString());
			}
		};
	}

	/**
	 * Returns true when the attendee ends up in the user's favourites, whether newly saved or
	 * already there. It returns false when the PIN is unknown, exchange is disallowed, the PIN is
	 * the user's own, or saving throws.
	 */
	private boolean exchange(String pinCode) {
		Attendee attendee = Attendee.getAttendeeByExchangeNumber(pinCode);

		// The check short-circuits: when no attendee matches, allowExchange is never read.
		if (!attendee.exists() || !attendee.getBoolean("allowExchange")) {
			// Scenario 1 for failed contact exchange. This Attendee does not
			// exist or does not allow exchange
			ActivityUtility.showShortToastMessage(this,
					getString(R.string.exchangeFailMessage));
			return false;
		} else if (attendee.getString("attendeeId").equals(
				User.getUserAttendeeId())) {
			// Scenario 2 for failed contact exchange. This User is trying to
			// exchange with themself
			ActivityUtility.showShortToastMessage(this,
					getString(R.string.exchangeYourselfMessage));
			return false;
		} else {
			// Scenario 3. This User has already exchanged with this Attendee
			MyFavourite mMyFavourite = new MyFavourite(
					attendee.getString("attendeeId"),
					User.getUserAttendeeId(), Attendee.class.getSimpleName());

			// A favourite keyed by attendee id, user attendee id and type already exists. This
			// counts as success, but nothing is saved again and no details screen opens.
			if (mMyFavourite.exists()) {
				ActivityUtility.showShortToastMessage(this,
						attendee.getFullName() + " " + getString(R.string.exchangeDuplicateMessage));
				return true;
			} else {
				/***
				 * Attempt to add exchanged attendee ---Start Here---
				 ***/
				Bundle attendeeBundle = new Bundle();
				// Any exception from create or save skips the success toast and navigation.
				// Control then falls through to the final return false.
				try {
					/*** Success for contact exchange. Attendee exists ***/
					MyFavourite fav = MyFavourite.create(attendee,
							User.getUserAttendeeId());
					fav.save();
					ActivityUtility.showShortToastMessage(this,
							attendee.getFullName() + " " + getString(R.string.exchangeSuccessMessage));
					// The input is cleared only after the save succeeds, so a failed attempt keeps
					// the typed PIN.
					mExchangeEditText.setText("");
					// Uses the attendee's local row id and the same keys as a list tap, so the
					// details screen opens the same way from both paths.
					attendeeBundle.putLong("ID", attendee.getId());
					attendeeBundle.putBoolean("componentArgument", true);
					launchDetailsActivity(attendeeBundle, "AttendeeDetails");
					return true;
				} catch (Exception e) {
					// Scenario 4. Saving failed; the exchange is reported
					// as unsuccessful
					ActivityUtility.showShortToastMessage(this,
							attendee.getFullName() + " " + getString(R.string.exchangeSaveFailMessage));
				}
				/*** Attempt to add exchanged attendee ---End Here--- ***/
			}
		}
		// Reached only after the save path's catch block.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCursor != null) {
			mCursor.close();
		}
	}

	private WebServiceCallback getAttendeeExchangeWebserviceCallback(
			final Bundle attendeeBundle) {
		return new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists,
					final Bundle bundle) {
				runOnUiThread(new Runnable() {
					public void run() {
						launchDetailsActivity(attendeeBundle, "AttendeeDetails");
						ActivityUtility.showShortToastMessage(ContactExchangeActivity.this,
								bundle.getString(Attendee.class.getSimpleName())
										+ " " + getString(R.string.exchangeSuccessMessage));
					}
				});
			}

			@Override
			public void webServiceFail(final String errorMessage,
					final Bundle bundle) {
				runOnUiThread(new Runnable() {
					public void run() {
						ActivityUtility.showShortToastMessage(ContactExchangeActivity.this,
								errorMessage);
					}
				});
			}
		};
	}
}
