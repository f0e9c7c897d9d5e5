package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.Database.TABLES_INFO.TABLES;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * One row of a table. Values are read lazily from mCursor at the record's row; values given with
 * setValue (or a JSON object) are read first and written by save(). A record with no row is
 * empty: exists() is false and the getters give null, false or 0.
 */
public class ActiveRecord {
	private static final String CONFERENCE_DB = "ConferenceDB.db";

	protected Cursor mCursor;
	private final String mTableName;
	private final String mDbFile;
	private int mIndex;
	private final ContentValues mValues = new ContentValues();

	protected ActiveRecord(String tableName) {
		this(tableName, CONFERENCE_DB);
	}

	protected ActiveRecord(String tableName, String dbFile) {
		this(tableName, null, 0, dbFile);
	}

	/**
	 * The cursor's current row, or its first row when the cursor is before the first.
	 */
	protected ActiveRecord(String tableName, Cursor cursor) {
		this(tableName, cursor, CONFERENCE_DB);
	}

	protected ActiveRecord(String tableName, Cursor cursor, String dbFile) {
		// A cursor before its first row maps to row 0. The position is read once, so later moves
		// of the cursor do not change the record's row.
		this(tableName, cursor, Math.max(cursor.getPosition(), 0), dbFile);
	}

	/**
	 * Row index of the cursor.
	 */
	protected ActiveRecord(String tableName, Cursor cursor, int index) {
		this(tableName, cursor, index, CONFERENCE_DB);
	}

	protected ActiveRecord(String tableName, Cursor cursor, int index, String dbFile) {
		mTableName = tableName;
		mCursor = cursor;
		// exists() moves the cursor back to mIndex before each read, so several records can share
		// one cursor.
		mIndex = index;
		mDbFile = dbFile;
	}

	/**
	 * A new record holding the JSON object's values, inserted by save().
	 */
	protected ActiveRecord(JSONObject json, String tableName) {
		this(json, tableName, CONFERENCE_DB);
	}

	protected ActiveRecord(JSONObject json, String tableName, String dbFile) {
		this(tableName, dbFile);
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			// JSON nulls are left out, so those columns get the table default on insert; every
			// other value is stored as a string.
			if (!json.isNull(key)) {
				mValues.put(key, json.optString(key));
			}
		}
	}

	/**
	 * Whether the record has a row; moves mCursor to it.
	 */
	public boolean exists() {
		// Moves the shared cursor. False for a closed cursor or an index past the end.
		return mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(mIndex);
	}

	public String getString(String column) {
		// Locally set values shadow the row, before and after save().
		if (mValues.containsKey(column)) {
			return mValues.getAsString(column);
		}
		// An unknown column gives null rather than throwing.
		int index = exists() ? mCursor.getColumnIndex(column) : -1;
		return index < 0 ? null : mCursor.getString(index);
	}

	/**
	 * True for 1, "1" and "true".
	 */
	public boolean getBoolean(String column) {
		String value = getString(column);
		// "true" matches in any case; anything else, null included, is false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public long getLong(String column) {
		String value = getString(column);
		// Null or empty gives 0; text that is not a number throws NumberFormatException.
		return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
	}

	public int getInt(String column) {
		// Keeps the low 32 bits: 4294967297 gives 1.
		return (int) getLong(column);
	}

	public long getId() {
		return getLong("_id");
	}

	/**
	 * Value of the table's object-id column: attendeeId for an Attendee, galleryId, photoId, ...
	 */
	public String getObjectId() {
		return getString(getObjectIdColumn());
	}

	private String getObjectIdColumn() {
		for (TABLES table : TABLES.values()) {
			if (table.name().equalsIgnoreCase(mTableName)) {
				String name = table.getObjectName();
				// Object name with a lowercase first letter, plus "Id": Attendees gives
				// attendeeId, MyScannedObjects gives myContactId. The table name matches in any
				// case, and an unlisted table gives null.
				return Character.toLowerCase(name.charAt(0)) + name.substring(1) + "Id";
			}
		}
		return null;
	}

	public String getTableName() {
		return mTableName;
	}

	public void setValue(String column, String value) {
		mValues.put(column, value);
	}

	/**
	 * Updates the record's row by _id, or inserts a row when it has none.
	 */
	public void save() throws ActiveRecordException {
		try {
			SQLiteDatabase db = Database.getInstance(Globals.context, mDbFile);
			if (exists()) {
				// Writes only the values set locally. _id comes from mValues when set there,
				// otherwise from the row.
				db.update(mTableName, mValues, "_id = ?", new String[] { getString("_id") });
			} else {
				// A failed insert throws SQLException, which is wrapped below.
				long id = db.insertOrThrow(mTableName, null, mValues);
				// Re-reads the new row so the getters see its defaults and _id. It is the only row
				// of the new cursor, hence index 0.
				mCursor = new QueryBuilder(Globals.context, mDbFile).setSelect("*").setFrom(mTableName)
						.setWhereClause("_id", String.valueOf(id)).execute();
				mIndex = 0;
			}
		} catch (SQLException e) {
			throw new ActiveRecordException(e);
		}
	}

	public void inactivate() throws ActiveRecordException {
		// The row stays, with qmActive 0.
		setValue("qmActive", "0");
		save();
	}

	/**
	 * Closes the record's cursor.
	 */
	public void invalidate() {
		if (mCursor != null) {
			// The cursor may be shared with a list or other records. Afterwards exists() is false
			// for all of them.
			mCursor.close();
		}
	}

	/**
	 * Section header of the record in a list: its table name.
	 */
	public String getHeaderText() {
		return mTableName;
	}

	/**
	 * Rows of the record's table whose object id is id.
	 */
	public Cursor getFragmentContent(String id) {
		return new QueryBuilder(Globals.context, mDbFile).setSelect("*").setFrom(mTableName)
				.setWhereClause(getObjectIdColumn(), id).execute();
	}

	protected static String lowerFunction(String column) {
		// For case-insensitive conditions and ordering, e.g. lower(name).
		return "lower(" + column + ")";
	}

	/**
	 * Builds one SELECT: where conditions are AND-ed, values of setWhereClause go in as
	 * parameters, joins are on equal column names (or the two columns given).
	 */
	public static class QueryBuilder {
		public static enum JOIN_TYPE {
			INNER_JOIN, LEFT_OUTER_JOIN
		}

		private final Context mContext;
		private final String mDbFile;
		private String mSelect;
		private String mFrom;
		private final StringBuilder mJoins = new StringBuilder();
		private final ArrayList<String> mWhere = new ArrayList<String>();
		/**
		 * Args bind in the order they are added, which matches the ? in the WHERE as long as
		 * conditions from setWhere carry no ?.
		 */
		private final ArrayList<String> mArgs = new ArrayList<String>();
		private final ArrayList<String> mOrderBy = new ArrayList<String>();

		/**
		 * A query on the current context's ConferenceDB.db.
		 */
		public QueryBuilder() {
			this(Globals.context, CONFERENCE_DB);
		}

		public QueryBuilder(Context context, String dbFile) {
			mContext = context;
			mDbFile = dbFile;
		}

		public QueryBuilder setSelect(String... columns) {
			mSelect = TextUtils.join(", ", columns);
			return this;
		}

		public QueryBuilder setFrom(String table) {
			mFrom = table;
			return this;
		}

		/**
		 * Joins table on table.columns[0] = from.columns[last]; the table may be UserInfoDB.name.
		 */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String... columns) {
			// setFrom must come first, since mFrom is read now. With one column it is used on both
			// sides: (INNER_JOIN, "Events", "eventId") gives " INNER JOIN Events ON Events.eventId
			// = <from>.eventId".
			mJoins.append(' ').append(type.name().replace('_', ' ')).append(' ').append(table)
					.append(" ON ").append(table).append('.').append(columns[0])
					.append(" = ").append(mFrom).append('.').append(columns[columns.length - 1]);
			return this;
		}

		public QueryBuilder setWhere(String... conditions) {
			for (String condition : conditions) {
				// Raw SQL, added as given with no parameters.
				mWhere.add(condition);
			}
			return this;
		}

		/**
		 * A null value goes in as "null", matching no row as the quoted SQL it replaces did.
		 */
		public QueryBuilder setWhereClause(String column, String value) {
			mWhere.add(column + " = ?");
			mArgs.add(String.valueOf(value));
			return this;
		}

		public QueryBuilder setWhereClause(String table, String column, String value) {
			return setWhereClause(table + "." + column, value);
		}

		/**
		 * One group of conditions joined with OR.
		 */
		public QueryBuilder setWhereOr(String... conditions) {
			mWhere.add("(" + TextUtils.join(" OR ", conditions) + ")");
			return this;
		}

		/**
		 * One OR group matching the text anywhere in any of the columns (or expressions), the
		 * text going in as a parameter.
		 */
		public QueryBuilder setWhereContains(String text, String... columns) {
			String[] conditions = new String[columns.length];
			for (int i = 0; i < columns.length; i++) {
				// Each column takes its own copy of the argument, because args are positional. %
				// and _ in text act as wildcards.
				conditions[i] = columns[i] + " like ?";
				mArgs.add("%" + text + "%");
			}
			return setWhereOr(conditions);
		}

		/**
		 * Appends to the ordering.
		 */
		public QueryBuilder setOrderBy(String... columns) {
			for (String column : columns) {
				mOrderBy.add(column);
			}
			return this;
		}

		public Cursor execute() {
			StringBuilder sql = new StringBuilder("SELECT ").append(mSelect).append(" FROM ").append(mFrom).append(mJoins);
			if (!mWhere.isEmpty()) {
				sql.append(" WHERE ").append(TextUtils.join(" AND ", mWhere));
			}
			if (!mOrderBy.isEmpty()) {
				sql.append(" ORDER BY ").append(TextUtils.join(", ", mOrderBy));
			}
			// A new cursor on each call; the caller owns and closes it.
			return Database.getInstance(mContext, mDbFile).rawQuery(sql.toString(), mArgs.toArray(new String[mArgs.size()]));
		}
	}
}
