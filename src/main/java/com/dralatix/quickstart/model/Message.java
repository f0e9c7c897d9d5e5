package com.dralatix.quickstart.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

/**
 * A message between attendees; the messages received are kept in UserInfoDB.db, by folder, with
 * whether they were read.
 */
public class Message extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Messages.toString();
	private static final String INBOX = "Inbox";
	private static final String USER_INFO_DB = "UserInfoDB.db";

	/**
	 * How attendees message each other: not at all, by email, or inside the app.
	 */
	public static enum MESSAGING_TYPE {
		/**
		 * These names must match MESSAGING_TYPE_OPTION in application.xml exactly, since valueOf
		 * is case-sensitive.
		 */
		none, email, inApp
	}

	public Message(Cursor cursor) {
		super(TABLE_NAME, cursor, USER_INFO_DB);
	}

	/**
	 * A message received from the server, stored unread in the inbox by save().
	 */
	public Message(JSONObject json) {
		super(json, TABLE_NAME, USER_INFO_DB);
		// Set after the JSON, so every message from the server lands in the Inbox, unread.
		setValue("folder", INBOX);
		setValue("isRead", "0");
	}

	/**
	 * Whether attendees can message each other: the messaging type is not none.
	 */
	public static boolean isComponentEnabled() {
		// An unset option (null, e.g. after a failed configuration load) also counts as enabled.
		return Globals.SETTINGS.MESSAGING_TYPE_OPTION != MESSAGING_TYPE.none;
	}

	/**
	 * The folder's messages, newest first, with their senders' names (firstName, lastName); the
	 * table is found in the attached UserInfoDB.
	 */
	public static Cursor getMessages(String folder) {
		// Called for its effect before the query so the join can reach both databases; its return
		// value is not used.
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		// The outer join keeps messages from senders with no attendee row; their names come back
		// null. messageId breaks ties in sentTime.
		return new QueryBuilder().setSelect(TABLE_NAME + ".*", "firstName", "lastName").setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, Attendee.TABLE_NAME, Attendee.AttendeeId, "fromAttendeeId")
				.setWhereClause("folder", folder).setOrderBy("sentTime DESC", "messageId DESC").execute();
	}

	public static int getNumberOfUnreadMessages() {
		// Counts rows with isRead exactly 0, across all folders.
		return (int) DatabaseUtils.queryNumEntries(Database.getInstance(Globals.context, USER_INFO_DB), TABLE_NAME,
				"isRead = 0");
	}

	/**
	 * Id of the newest message received, 0 before any.
	 */
	public static long getLastMessageId() {
		// max over an empty table is NULL; ifnull turns it into 0.
		return DatabaseUtils.longForQuery(Database.getInstance(Globals.context, USER_INFO_DB),
				"SELECT ifnull(max(messageId), 0) FROM " + TABLE_NAME, null);
	}

	public static void markAsRead(String folder) {
		ContentValues read = new ContentValues();
		read.put("isRead", 1);
		// Marks every message of the folder. The folder is passed as a bound argument, not built
		// into the SQL.
		Database.getInstance(Globals.context, USER_INFO_DB).update(TABLE_NAME, read, "folder = ?", new String[] { folder });
	}
}
