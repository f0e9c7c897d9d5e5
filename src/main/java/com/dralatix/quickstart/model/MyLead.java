package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;

/**
 * An attendee the user scanned as a lead (a myscannedobjects row of objectType lead).
 */
public class MyLead extends ActiveRecord {

	/**
	 * The attendee's lead scan of the lead attendee, or an empty record; a signed-out user (null)
	 * has none.
	 */
	public MyLead(String leadAttendeeId, String attendeeId) {
		super(MyContact.TABLE_NAME, "UserInfoDB.db");
		// objectType "lead" separates leads from contacts in the shared table. A null attendeeId
		// becomes the text "null".
		this.mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(MyContact.TABLE_NAME)
				.setWhereClause("objectId", leadAttendeeId).setWhereClause("attendeeId", String.valueOf(attendeeId))
				.setWhereClause("objectType", "lead").execute();
	}
}
