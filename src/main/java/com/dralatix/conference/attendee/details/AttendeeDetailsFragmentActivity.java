/*
 * Hosts an attendee's details screen and its bar buttons. onCreate loads the Attendee from the
 * long "ID" extra, picks the plain or photo fragment from the component's "ActivityType" argument,
 * and adds it to the attendeeFragment container. The left button opens notes only when the
 * attendee is one of the user's leads. The center button adds or removes the attendee from My
 * Attendees through confirm dialogs, and the right button offers to copy the attendee into the
 * phone's contacts. onStart reloads the record and recomputes both button states each time the
 * screen becomes visible, and email, phone and URL clicks in the fragment come back here as
 * analytics reports.
 */
package com.dralatix.conference.attendee.details;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dralatix.cema.summit2013.R;
import com.dralatix.qmactivity.details.QMDetailsFragmentActivity;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyFavourite;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.quickstart.model.MyNote;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class AttendeeDetailsFragmentActivity extends QMDetailsFragmentActivity implements TextUtility.TextUtilsCallback{

	private AttendeeDetailsFragment mDetailsFragment;
	/**
	 * Overwritten in onCreate; NO_PHOTO is also the value for a missing or unknown type.
	 */
	private AttendeeDetailsType mAttendeeDetailsType = AttendeeDetailsType.NO_PHOTO;
	private View mDetailsSection;
	
	/**
	 * These ids are passed to showDialog and matched in onCreateDialog; any other id falls through
	 * to the superclass.
	 */
	private static final int DIALOG_ADD_ATTENDEE = 1;
	private static final int DIALOG_REMOVE_ATTENDEE = 2;
	/**
	 * Shown by the right middle bar button, onRightMiddleBarButtonClick.
	 */
	private static final int DIALOG_ADD_ATTENDEE_TO_CONTACTS = 888;
	
	
	/**
	 * 
	 * NO_PHOTO - Shows the attendee details without a photo.
	 *
	 * PHOTO     - Shows the attendee details with the attendee's photo.
	 * 
	 */
	public enum AttendeeDetailsType {
		/**
		 * valueOf matches these names exactly against the "ActivityType" argument, so renaming a
		 * constant sends configs that use the old name to NO_PHOTO.
		 */
		NO_PHOTO,
		PHOTO
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendee_details_fragment_activity);
        
        // The intent must carry extras; a missing "ID" key yields 0.
        long _id = getIntent().getExtras().getLong("ID");
        
        mDetailObject = new Attendee(_id);
        // Null or empty gives NO_PHOTO and "PHOTO" gives PHOTO. Any other text, such as "photo",
        // makes valueOf throw IllegalArgumentException, and the catch maps that to NO_PHOTO.
        String activityType = qComponent.arguments.get("ActivityType");
        if (TextUtility.isEmpty(activityType)) {
        	mAttendeeDetailsType = AttendeeDetailsType.NO_PHOTO;
		} else {
			try {
				mAttendeeDetailsType = AttendeeDetailsType.valueOf(activityType);
			} catch (Exception e) {
				mAttendeeDetailsType = AttendeeDetailsType.NO_PHOTO;
			}
		}
        // setupActivity must run before bindContents because it creates the mDetailsFragment that
        // bindContents adds.
        setupActivity();
		styleViews();
        bindContents();
        
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// mDetailObject is always set by onCreate, so each start reloads it from the same id, and
		// the button states below come from a fresh record.
		if (mDetailObject != null) {
			long attendee_id = getIntent().getExtras().getLong("ID");
			mDetailObject = new Attendee(attendee_id);
		}
		setLeftButtonAddNotesAboutLead();
		setAddOrRemoveIcon();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		mDetailsSection = findViewById(R.id.attendeeFragment);
		// Both fragments take the attendee's object id; the photo fragment subclasses the plain
		// one, so mDetailsFragment can hold either.
		switch (mAttendeeDetailsType) {
		case NO_PHOTO:
			mDetailsFragment = AttendeeDetailsFragment.newInstance(mDetailObject.getObjectId());
			break;
		case PHOTO:
			mDetailsFragment = AttendeeDetailsWithPhotoFragment.newInstance(mDetailObject.getObjectId());
			break;

		default:
			mDetailsFragment = AttendeeDetailsFragment.newInstance(mDetailObject.getObjectId());
			break;
		}
	}
	
	@Override
	protected void styleViews() {
	}
	
	@Override
	protected void bindContents() {
		 FragmentManager fragManager = getSupportFragmentManager();
		 // After recreation the restored fragment is already in the container.
		 if (fragManager.findFragmentById(R.id.attendeeFragment) != null) return;
		 FragmentTransaction fragTransaction = fragManager.beginTransaction();
		 // The tag comes from ActivityUtility.getObjectTag for this fragment instance.
		 fragTransaction.add(R.id.attendeeFragment, mDetailsFragment, ActivityUtility.getObjectTag(mDetailsFragment));
		 fragTransaction.commit();
	}

    @Override
    public void refresh() {
       
    }
	
    @Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		showDialog(DIALOG_ADD_ATTENDEE_TO_CONTACTS);
	}
    
    @Override
	public void onLeftMiddleBarButtonClick(Context c, String title) {
		addNote();
	}
	
	private View.OnClickListener onClickAdd = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A logged-out user is sent to the LoginDetails screen instead of the dialog.
			if (User.getUserLoggedIn()) {
				// The button switches to the remove state before the dialog is answered; both
				// dialog buttons and the back key call setAddOrRemoveIcon, which resets it to the
				// stored state.
				centerMiddleBarButton = (Button) v;
				// The tag set in setAddOrRemoveIcon is copied back onto the same button; a view
				// without a tag would throw NullPointerException here.
				centerMiddleBarButton.setTag(v.getTag().toString());
				centerMiddleBarButton.setOnClickListener(onClickRemove);
				centerMiddleBarButton
						.setBackgroundResource(R.drawable.button_remove);
				showDialog(DIALOG_ADD_ATTENDEE);
			} else {
				launchDetailsActivity(new Bundle(), "LoginDetails");
			}

		}
	};

	private DialogInterface.OnCancelListener onCancelResetIcon = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			setAddOrRemoveIcon();
		}
	};

	private View.OnClickListener onClickRemove = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Mirrors onClickAdd: the button shows the add state before the removal is confirmed,
			// and the dialog handlers restore the stored state.
			if (User.getUserLoggedIn()) {
				centerMiddleBarButton = (Button) v;
				centerMiddleBarButton.setTag(v.getTag().toString());
				centerMiddleBarButton.setOnClickListener(onClickAdd);
				centerMiddleBarButton.setBackgroundResource(R.drawable.button_add);
				showDialog(DIALOG_REMOVE_ATTENDEE);
			} else {
				launchDetailsActivity(new Bundle(), "LoginDetails");
			}
		}
	};

	@Override
	public void emailClicked(String email) {
		// Reports the attendee's object id, not the clicked address; phoneClicked and urlClicked
		// below do the same.
		reportAnalytics("AttendeeEmailView", mDetailObject.getObjectId());
	}

	@Override
	public void phoneClicked(String phone) {
		reportAnalytics("AttendeePhone", mDetailObject.getObjectId());
	}

	@Override
	public void urlClicked(String url) {
		reportAnalytics("AttendeeWebSite", mDetailObject.getObjectId());
	}
	
	private void setLeftButtonAddNotesAboutLead() {
		// The notes button shows only when the attendee is one of the user's leads and is hidden
		// otherwise.
		if (attendeeIsInMyLead()) {
			leftMiddleBarButton
					.setBackgroundResource(R.drawable.button_mynotes);
			leftMiddleBarButton.setVisibility(View.VISIBLE);
		} else {
			leftMiddleBarButton.setVisibility(View.GONE);
		}
	}
	
	private void addNote() {

        Bundle args = new Bundle();
        // Assumes "_id" holds a numeric string; anything else throws NumberFormatException.
        args.putLong("ID", Long.parseLong(mDetailObject.getString("_id")));
		args.putString("activity_title", ((Attendee) mDetailObject).getFullName());
        // Tells the notes listing that the notes belong to an attendee.
        args.putString("myNotesObjectType", MyNote.FROM_TYPE.ATTENDEE_TYPE.name());
        launchDetailsActivity(args, "MyNotesListing");
	
	}
	
	/**
	 * Looks up a lead for the pair (this attendee's attendeeId, the user's attendee id); a
	 * non-empty objectId means the lead exists. Any exception is logged and reported as not a
	 * lead.
	 */
	protected boolean attendeeIsInMyLead() {
		boolean isInMyLead = false;
		try {
			MyLead mMyLead = new MyLead(
					mDetailObject.getString("attendeeId"),
					User.getUserAttendeeId());
			String attendeeId = mMyLead.getString("objectId");
			mMyLead.invalidate();
			if (!TextUtils.isEmpty(attendeeId)) {
				isInMyLead = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInMyLead;
	}
	
	private void setAddOrRemoveIcon() {
		// Looks up a favourite keyed by object id, user attendee id and the type name "Attendee".
		// An empty attendeeId means there is none, so the button offers "add"; otherwise it offers
		// "remove".
		MyFavourite myFavourite = new MyFavourite(
				mDetailObject.getObjectId(),
				User.getUserAttendeeId(), Attendee.class.getSimpleName());
		if (TextUtils.isEmpty(myFavourite.getString("attendeeId"))) {
			centerMiddleBarButton.setOnClickListener(onClickAdd);
			centerMiddleBarButton.setTag(mDetailObject.getObjectId());
			centerMiddleBarButton
					.setBackgroundResource(R.drawable.button_add);
		} else {
			centerMiddleBarButton.setOnClickListener(onClickRemove);
			centerMiddleBarButton.setTag(mDetailObject.getObjectId());
			centerMiddleBarButton
					.setBackgroundResource(R.drawable.button_remove);
		}
		myFavourite.invalidate();
	}

	@Override
	public String[] getAnalyticsParams() {
		// The only analytics parameter is the attendee's attendeeId string.
		String params[] = { mDetailObject.getString("attendeeId") };
		
		return params;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog;
		
		switch (id) {
		case DIALOG_ADD_ATTENDEE_TO_CONTACTS:
			alertDialog = new ActivityUtility().getAlertDialogBuilder(this)
			.setTitle("Contacts")
			.setMessage("Would you like to add this attendee to your contacts?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					addAttendeeToContact();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create();
			break;
		case DIALOG_ADD_ATTENDEE:
			alertDialog = new ActivityUtility()
					.getAlertDialogBuilder(this)
					.setTitle("Add this Attendee in  My Attendees")
					.setMessage(
							String.format(
									getString(R.string.MyFavourites_addToMyFavouritesMessage),
									"Attendees"))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Checks for an existing favourite first so a repeated confirm
									// doesn't create a duplicate. A failed save is only logged.
									MyFavourite mMyFavourite = new MyFavourite(
											mDetailObject.getObjectId(),
											User.getUserAttendeeId(),
											Attendee.class.getSimpleName());

									if (TextUtils.isEmpty(mMyFavourite
											.getString("_id"))) {

										MyFavourite myFavourite = MyFavourite
												.create(mDetailObject,
														User.getUserAttendeeId());

										try {
											myFavourite.save();
											myFavourite.invalidate();
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

									// Resets the icon from the stored state, so it goes back to
									// "add" if the save failed.
									setAddOrRemoveIcon();

								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									setAddOrRemoveIcon();
								}
							}).setOnCancelListener(onCancelResetIcon).create();
			break;
		case DIALOG_REMOVE_ATTENDEE:
			alertDialog = new ActivityUtility()
					.getAlertDialogBuilder(this)
					.setTitle("Remove this Attendee in My Attendees")
					.setMessage(
							String.format(
									getString(R.string.MyFavourites_RemoveFromMyFavouritesMessage),
									"Attendees"))
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									MyFavourite mMyFavourite = new MyFavourite(
											mDetailObject.getObjectId(),
											User.getUserAttendeeId(),
											Attendee.class.getSimpleName());
									try {
										// The favourite is inactivated rather than deleted; a
										// failure is logged and the icon reset below shows the
										// stored state.
										mMyFavourite.inactivate();
									} catch (Exception e) {
										e.printStackTrace();
									}

									setAddOrRemoveIcon();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									setAddOrRemoveIcon();

								}
							}).setOnCancelListener(onCancelResetIcon).create();
			break;
		default:
			alertDialog = super.onCreateDialog(id);
			break;
		}
		
		return alertDialog;
	}

	protected void addAttendeeToContact() {
		// Builds an ACTION_INSERT intent that opens a new contact form prefilled with the
		// attendee's full name. Phone and email are added only when present and allowed, matching
		// the fragment's privacy checks; title and company are added when non-empty.
		String phoneNumber 	= mDetailObject.getString("phone");
		String email 		= mDetailObject.getString("email");
		String title		= mDetailObject.getString("title");
		String company		= mDetailObject.getString("company");

		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);
		intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, ((Attendee)mDetailObject).getFullName());

		if (!TextUtils.isEmpty(phoneNumber) && mDetailObject.getBoolean("allowPhone")){
			intent.putExtra(
					android.provider.ContactsContract.Intents.Insert.PHONE,
					phoneNumber);
		}

		if (!TextUtils.isEmpty(email) && mDetailObject.getBoolean("allowEmail")){
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL, email);
		}

		if (!TextUtils.isEmpty(title)){
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.JOB_TITLE, title);
		}

		if (!TextUtils.isEmpty(company)){
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.COMPANY, company);
		}

		// startActivity throws ActivityNotFoundException if no app handles contact inserts.
		startActivity(intent);
	}

}
