package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * An object (an attendee, ...) the signed-in attendee keeps as a favourite, in UserInfoDB.db;
 * removing one inactivates it.
 */
public class MyFavourite extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyFavourites.toString();
	private static final String USER_INFO_DB = "UserInfoDB.db";

	/**
	 * Private, so records are built only by create() and the lookup constructor.
	 */
	private MyFavourite() {
		super(TABLE_NAME, USER_INFO_DB);
	}

	/**
	 * The attendee's active favourite of the object, or an empty record; a signed-out user (null)
	 * has none.
	 */
	public MyFavourite(String objectId, String attendeeId, String objectType) {
		this();
		// String.valueOf turns a null attendeeId into the text "null", so the query is still
		// built.
		this.mCursor = new QueryBuilder(Globals.context, USER_INFO_DB).setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("objectId", objectId).setWhereClause("attendeeId", String.valueOf(attendeeId))
				.setWhereClause("objectType", objectType).setWhereClause("qmActive", "1").execute();
	}

	/**
	 * A new active favourite of the record for the attendee, stored by save().
	 */
	public static MyFavourite create(ActiveRecord record, String attendeeId) {
		MyFavourite favourite = new MyFavourite();
		favourite.setValue("objectId", record.getObjectId());
		favourite.setValue("attendeeId", attendeeId);
		// objectType is the record's simple class name, e.g. "Attendee". Lookups must pass the
		// same text.
		favourite.setValue("objectType", record.getClass().getSimpleName());
		favourite.setValue("qmActive", "1");
		return favourite;
	}

	/**
	 * The signed-in attendee's active favourites of the type with their attendee rows (_id of the
	 * attendee), ordered by the columns; none when signed out.
	 */
	public static Cursor getFavourites(String objectType, String... orderBy) {
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		// Schema-qualified so the join reaches the table in the attached UserInfoDB.
		String favourites = "UserInfoDB." + TABLE_NAME;
		// Always joined to Attendee, so every type yields attendee rows. The inner join drops
		// favourites with no matching attendee.
		return new QueryBuilder().setSelect(Attendee.TABLE_NAME + ".*", favourites + ".objectId")
				.setFrom(Attendee.TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, favourites, "objectId", Attendee.AttendeeId)
				.setWhereClause(favourites, "attendeeId", String.valueOf(User.getUserAttendeeId()))
				.setWhereClause(favourites, "objectType", objectType)
				.setWhereClause(favourites, "qmActive", "1").setOrderBy(orderBy).execute();
	}
}
