/*
 * Fragment that shows one attendee's name, title, company, email and phone, plus buttons to
 * message the attendee or invite them to a meeting. newInstance stores the attendee id in the
 * arguments, and onCreate reads it back to load mAttendee and choose the layout. onCreateView then
 * looks up the views, styles them and fills them in that order. Email and phone text depends on
 * the attendee's allow flags, and the two buttons depend on app settings, configured components
 * and the attendee's own flags. The host activity's text callback, when it has one, is passed to
 * the clickable email and phone links, and onDestroy invalidates the attendee record.
 */
package com.dralatix.conference.attendee.details;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.event.myschedule.MyScheduleAndMeetingPagerActivity2;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class AttendeeDetailsFragment extends QMFragment {
	
	protected TextView mNameTextView;
	protected TextView mTitleTextView;
	protected TextView mCompanyTextView;
	protected TextView mAddressTextView;
	protected TextView mEmailLabelTextView;
	protected TextView mEmailTextView;
	protected TextView mPhoneLabelTextView;
	protected TextView mPhoneTextView;
	protected Button mSendMessageButton;
	protected Button mInviteToMeetingButton;
	
	protected Attendee mAttendee;
	
	/**
	 * Stays null when the host activity doesn't implement the callback, and is passed on as is to
	 * the clickable links.
	 */
	private TextUtility.TextUtilsCallback mTextUtilsCallback;
	
	/**
	 * The argument key must match the one onCreate reads; the photo subclass has its own factory
	 * that uses the same key.
	 */
	public static AttendeeDetailsFragment newInstance(String attendeeId) {
		AttendeeDetailsFragment frag = new AttendeeDetailsFragment();
		final Bundle bundle = new Bundle();
		bundle.putString("activeRecordObjectID", attendeeId);
		frag.setArguments(bundle);
		return frag;
	}
	
	/**
	 * Uses the activity as the text click callback when it implements one.
	 */
	@Override
	public void onAttach(Activity activity)	{
		super.onAttach(activity);
		// A host that doesn't implement the interface makes this cast throw ClassCastException,
		// which is swallowed.
		try{
			mTextUtilsCallback = (TextUtility.TextUtilsCallback) activity;
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The photo subclass overwrites this after super.onCreate returns, so its layout is the
		// one in place when onCreateView runs.
		mLayout = R.layout.attendee_details_fragment;
		String attendeeId = getArguments().getString("activeRecordObjectID");
		mAttendee = new Attendee(attendeeId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mView is read right after super.onCreateView, so that call must leave it set.
		// setupFragment must come first because styleViews and bindContents use the views it
		// finds.
		setupFragment(mView);
		styleViews();
		bindContents();
		return mView;
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mNameTextView = (TextView)view.findViewById(R.id.attendeeDetailsName);
		mTitleTextView = (TextView)view.findViewById(R.id.attendeeDetailsTitle);
		mCompanyTextView = (TextView)view.findViewById(R.id.attendeeDetailsCompany);
		mAddressTextView = (TextView)view.findViewById(R.id.attendeeDetailsAddress);
		mEmailLabelTextView = (TextView)view.findViewById(R.id.attendeeDetailsEmailLabel);
		mEmailTextView = (TextView)view.findViewById(R.id.attendeeDetailsEmail);
		mPhoneLabelTextView = (TextView)view.findViewById(R.id.attendeeDetailsPhoneLabel);
		mPhoneTextView = (TextView)view.findViewById(R.id.attendeeDetailsPhone);
		mSendMessageButton = (Button)view.findViewById(R.id.attendeeDetailsButtonSendMessage);
		mInviteToMeetingButton = (Button)view.findViewById(R.id.attendeeDetailsButtonInviteToMeeting);
		
		if (Globals.SETTINGS.MESSAGING_TYPE_OPTION == Message.MESSAGING_TYPE.none){
			mSendMessageButton.setVisibility(View.GONE);
		}
		// The invite button shows only when the meeting component is configured and the attendee
		// isn't the logged-in user: a user whose attendee id is "A1" viewing "A1" gets it hidden.
		// TextUtils.equals treats two nulls as equal, so it is also hidden when both ids are null.
		if (Globals.componentsContain(MyScheduleAndMeetingPagerActivity2.class) && !TextUtils.equals(User.getUserAttendeeId(), mAttendee.getString("attendeeId"))){
			mInviteToMeetingButton.setVisibility(View.VISIBLE);
			mInviteToMeetingButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle args = new Bundle();
					// Passes the record's numeric row id, not the attendeeId string.
					args.putLong("ID", mAttendee.getId());
					launchDetailsActivity(args, "QuickMeetingNew");
				}
			});
		}else{
			mInviteToMeetingButton.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		TextUtility.setText(mNameTextView, mAttendee.getFullName());
		TextUtility.setText(mTitleTextView, mAttendee.getString("title"));
		TextUtility.setText(mCompanyTextView, mAttendee.getString("company"));
		TextUtility.setText(mAddressTextView, mAttendee.getFullAddress());
		mAddressTextView.setVisibility(View.GONE);

		String email = mAttendee.getString("email");
		String phone = mAttendee.getString("phone");

		boolean allowEmail = mAttendee.getBoolean("allowEmail");
		boolean allowPhone = mAttendee.getBoolean("allowPhone");

		// Three outcomes: allowed with an address gives a clickable link in the secondary color;
		// allowed with no address gives the "unavailable" string; not allowed shows the privacy
		// text even when an address exists.
		if (allowEmail){
			if (TextUtils.isEmpty(email)){
				TextUtility.setText(mEmailTextView, getResources().getString(R.string.attendeeEmailUnavailable));
			} else {
				TextUtility.setClickableEmailTextView(mEmailTextView, email, email, QMDefaultStyleSheet.getSecondaryColor(), mContext, true, mTextUtilsCallback);
			}
		}else{
			mEmailTextView.setText("Privacy settings on");
		}

		// Same three outcomes as email, for the phone number.
		if (allowPhone){
			if (TextUtils.isEmpty(phone)){
				TextUtility.setText(mPhoneTextView, getResources().getString(R.string.attendeePhoneNumberUnavailable));
			} else {
				TextUtility.setClickablePhoneNumberTextView(mPhoneTextView, phone, phone, QMDefaultStyleSheet.getSecondaryColor(), mContext, true, false, mTextUtilsCallback);
			}
		}else{
			mPhoneTextView.setText("Privacy settings on");
		}

		// The button may already be GONE from setupFragment when messaging is off; this only sets
		// its listener or disables it.
		if (mAttendee.getBoolean("allowMessage")){
			ActivityUtility.setMessageButtonOnClickListener(mContext, mSendMessageButton, mAttendee);
		}else {
			mSendMessageButton.setEnabled(false);
		}
	}
	
	@Override
	protected void styleViews() {
		
		// The name gets the primary style, and every other label and value gets the secondary one.
		TextUtility.setTextStylePrimary(mNameTextView);
		
		TextUtility.setTextStyleSecondary(mTitleTextView);
		TextUtility.setTextStyleSecondary(mCompanyTextView);
		TextUtility.setTextStyleSecondary(mEmailLabelTextView);
		TextUtility.setTextStyleSecondary(mEmailTextView);
		TextUtility.setTextStyleSecondary(mPhoneLabelTextView);
		TextUtility.setTextStyleSecondary(mPhoneTextView);
		TextUtility.setTextStyleSecondary(mAddressTextView);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAttendee != null){
			mAttendee.invalidate();
		}
	}
}
