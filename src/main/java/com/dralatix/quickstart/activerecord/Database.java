package com.dralatix.quickstart.activerecord;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.DatabaseInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Database files of the event contexts: each context has its own folder with ConferenceDB.db and
 * UserInfoDB.db, while ApplicationDB.db is shared by all. A missing file is created from the
 * schema of the same name in assets (ConferenceDB.sql, ...).
 */
public class Database {
	private static final String TAG = "Database";
	public static final String APPLICATION_DB = "ApplicationDB.db";
	public static final String CONFERENCE_DB = "ConferenceDB.db";
	private static final String USER_INFO_DB = "UserInfoDB.db";
	/**
	 * Name under which UserInfoDB.db is attached; its tables are addressed as UserInfoDB.<table>.
	 */
	private static final String USER_INFO_ALIAS = "UserInfoDB";

	// Open databases by file path, so a context switch opens the other context's files.
	private static final HashMap<String, SQLiteDatabase> sDatabases = new HashMap<String, SQLiteDatabase>();

	public static class TABLES_INFO {
		/**
		 * Every table; the constant name is the table name, the object name its record class.
		 */
		public static enum TABLES {
			Attendees("Attendee"), AttendeeEventLinks("AttendeeEventLink"), Events("Event"),
			Documents("Document"), Speakers("Speaker"), Exhibitors("Exhibitor"), Sponsors("Sponsor"),
			Galleries("Gallery"), Photos("Photo"), PhotoVotes("PhotoVote"), Literals("Literal"),
			Banners("Banner"), InfoBooths("InfoBooth"), AttendeePhotos("AttendeePhoto"),
			MyScannedObjects("MyContact"), MyFavourites("MyFavourite"), Messages("Message"),
			DatabaseInfo("DatabaseInfo");

			private final String mObjectName;

			private TABLES(String objectName) {
				mObjectName = objectName;
			}

			public String getObjectName() {
				return mObjectName;
			}
		}
	}

	/**
	 * Path of a database file in the folder of the event context ctxName.
	 */
	public static String getDbPath(String fileName, String ctxName) {
		// For example ConferenceDB.db of context "Default" lies in the app's databases folder
		// under Default/ConferenceDB.db.
		return new File(Globals.context.getDatabasePath(ctxName), fileName).getPath();
	}

	/**
	 * The open database dbFile of the current event context (ApplicationDB.db: the shared one).
	 */
	public static synchronized SQLiteDatabase getInstance(Context context, String dbFile) {
		// The current context is read on every call, so a switch takes effect at the next call.
		// Files of the old context stay open in the map.
		String path = APPLICATION_DB.equals(dbFile) ? context.getDatabasePath(dbFile).getPath()
				: getDbPath(dbFile, DatabaseInfo.getCurrentContextName("Default"));
		SQLiteDatabase db = sDatabases.get(path);
		// A database closed elsewhere is reopened, and the new handle replaces the entry.
		if (db == null || !db.isOpen()) {
			db = new File(path).exists() ? SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)
					: create(context, path, dbFile);
			sDatabases.put(path, db);
		}
		return db;
	}

	/**
	 * The current context's dbFile with its UserInfoDB.db attached as UserInfoDB.
	 */
	public static synchronized SQLiteDatabase getInstanceWithAttachedDB(Context context, String dbFile) {
		SQLiteDatabase db = getInstance(context, dbFile);
		// Getting UserInfoDB.db also creates it from its schema when missing, so there is a file
		// to attach.
		String userInfoPath = getInstance(context, USER_INFO_DB).getPath();
		// A second ATTACH under the same alias fails, so an existing attachment is reused.
		for (Pair<String, String> attached : db.getAttachedDbs()) {
			if (USER_INFO_ALIAS.equals(attached.first)) {
				return db;
			}
		}
		db.execSQL("ATTACH DATABASE ? AS " + USER_INFO_ALIAS, new Object[] { userInfoPath });
		return db;
	}

	/**
	 * Creates the database file at path with the tables of the schema of dbFile.
	 */
	public static SQLiteDatabase create(Context context, String path, String dbFile) {
		// The folder of a new context may not exist yet.
		new File(path).getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		try (Scanner schema = new Scanner(context.getAssets().open(dbFile.replace(".db", ".sql")), "UTF-8")) {
			// \A reads the whole file as one token. "--" comments are stripped before the split on
			// ";", so a statement must hold no ";" of its own.
			for (String sql : schema.useDelimiter("\\A").next().replaceAll("--.*", "").split(";")) {
				if (sql.trim().length() > 0) {
					db.execSQL(sql);
				}
			}
		} catch (IOException e) {
			// Without a schema the new, empty database is still returned.
			Log.e(TAG, "No schema for " + dbFile, e);
		}
		return db;
	}

	/**
	 * Puts the database file at path in place of the ConferenceDB.db of the context ctxName,
	 * closing the open one first.
	 */
	public static synchronized void swapDatabase(String path, String ctxName) {
		String target = getDbPath(CONFERENCE_DB, ctxName);
		// Closed and dropped from the map first, so the next getInstance opens the new file.
		SQLiteDatabase db = sDatabases.remove(target);
		if (db != null) {
			db.close();
		}
		// Also removes the old file's journal and WAL files, so none of them is applied to the new
		// file.
		SQLiteDatabase.deleteDatabase(new File(target));
		if (!new File(path).renameTo(new File(target))) {
			Log.e(TAG, "Could not swap in " + path);
		}
	}

	/**
	 * Whether a downloaded ConferenceDB.db is in place for the current context.
	 */
	public static boolean swapDatabase() {
		return getLastServerUpdate(Globals.context) > 0;
	}

	/**
	 * Server update time (epoch seconds) of the current context's ConferenceDB.db, kept in its
	 * table serverupdate; 0 before any download.
	 */
	public static long getLastServerUpdate(Context context) {
		// ifnull gives 0 while the table serverupdate is empty.
		return DatabaseUtils.longForQuery(getInstance(context, CONFERENCE_DB),
				"SELECT ifnull(max(lastUpdate), 0) FROM serverupdate", null);
	}
}
