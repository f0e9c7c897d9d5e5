/*
 * Maps rows of the attendee photo table, which every constructor and query reads from
 * UserInfoDB.db rather than the default database. getPhotoId answers attendee-to-photo lookups
 * from an in-memory map filled by one read of the whole table. createAttendeePhoto fills in a new
 * record in memory.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AttendeePhoto extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.AttendeePhotos.toString();
	public static final String AttendeePhotoId = "attendeePhotoId";
	public static final String AttendeeId = "attendeeId";
	public static final String PhotoId = "photoId";

	/**
	 * Held weakly, so the garbage collector may drop the map; getPhotoId then rebuilds it from the
	 * table.
	 */
	private static WeakReference<Map<String, String>> ATTENDEE_PHOTO_CACHE;
	public static final String ATTENDEE_PHOTO_URL_PREFIX = "https://media.example/cms/resources/render/2039/1/";

	public AttendeePhoto() {
		super(TABLE_NAME, "UserInfoDB.db");
	}
	
	public AttendeePhoto(Cursor cursor) {
		super(TABLE_NAME, cursor, "UserInfoDB.db");
	}
	
	public AttendeePhoto(Cursor cursor, int index) {
		super(TABLE_NAME, cursor, index, "UserInfoDB.db");
	}

	public AttendeePhoto(String attendeePhotoId) {
		super(TABLE_NAME, "UserInfoDB.db");
		this.mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME).setWhereClause(AttendeePhoto.AttendeePhotoId, attendeePhotoId).execute();
	}

	public AttendeePhoto(String attendeeId, String photoId) {
		super(TABLE_NAME, "UserInfoDB.db");
		this.mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME).setWhereClause(AttendeePhoto.AttendeeId, attendeeId).setWhereClause(AttendeePhoto.PhotoId, photoId).execute();
	}
	
	public AttendeePhoto(long _id) {
		super(TABLE_NAME, "UserInfoDB.db");
		StringBuilder where = new StringBuilder();
		where.append("_id");
		where.append("=");
		where.append(_id);
		this.mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME).setWhere(where.toString()).execute();
	}

	public AttendeePhoto(JSONObject json, String tableName) {
		// The tableName argument is ignored; TABLE_NAME is used instead.
		super(json, TABLE_NAME, "UserInfoDB.db");
	}

	public static Cursor getAttendeePhotos() {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME).execute();
		return cursor;
	}

	public static AttendeePhoto getAttendeePhoto(String attendeeId) {
		Cursor cursor = new QueryBuilder(Globals.context, "UserInfoDB.db").setSelect("*").setFrom(TABLE_NAME).setWhereClause(AttendeePhoto.AttendeeId, attendeeId).execute();
		AttendeePhoto qAttendeePhoto = new AttendeePhoto(cursor);
		return qAttendeePhoto;
	}
	
	public static AttendeePhoto createAttendeePhoto(String attendeeId, String photoId) {
		AttendeePhoto qAttendeePhoto = new AttendeePhoto();
		// The record id joins both ids with a dash: attendee A12 and photo P7 give A12-P7. The
		// record is only filled in here, not saved.
		qAttendeePhoto.setValue(AttendeePhoto.AttendeePhotoId, attendeeId + "-"	+ photoId);
		qAttendeePhoto.setValue(AttendeePhoto.AttendeeId, attendeeId);
		qAttendeePhoto.setValue(AttendeePhoto.PhotoId, photoId);
		qAttendeePhoto.setValue("qmActive", "1");
		return qAttendeePhoto;
	}

	public static String getPhotoId(String attendeeId) {
		// Rebuilds the map when none exists yet or the previous one has been collected.
		if(ATTENDEE_PHOTO_CACHE == null||ATTENDEE_PHOTO_CACHE.get() == null) {
			ATTENDEE_PHOTO_CACHE = new WeakReference<>(new HashMap<String, String>());
			Cursor attendeePhotos = AttendeePhoto.getAttendeePhotos();
			for (int i = 0; i < attendeePhotos.getCount(); i++) {
				AttendeePhoto qAttendeePhoto = new AttendeePhoto(attendeePhotos, i);
				// The map is fetched again for each row and checked, because the weak reference
				// can be cleared while the map is being filled. A later row for the same attendee
				// replaces the earlier photo id.
				Map<String, String> cache = ATTENDEE_PHOTO_CACHE.get();
				if(cache!=null)
					cache.put(qAttendeePhoto.getString(AttendeePhoto.AttendeeId),
						qAttendeePhoto.getString(AttendeePhoto.PhotoId));
			}
			// Closed here, since the rows have now been copied into the map.
			attendeePhotos.close();
		}
		// Read once more after filling: if the map was collected in between, the result is null
		// rather than an error.
		Map<String, String> cache = ATTENDEE_PHOTO_CACHE.get();
		return cache != null ? cache.get(attendeeId) : null;
	}
}
