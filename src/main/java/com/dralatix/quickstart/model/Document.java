/*
 * Maps rows of the documents table to ActiveRecord objects and supplies the queries that list
 * documents by event, by category or by title search. The static finders return a Cursor that the
 * caller owns, and getDocuments turns such a cursor into Document objects. getFragmentContent and
 * getHeaderText override base-class methods, so the base class can fetch an event's documents and
 * label their sections. Text values go through escapeSql before they are formatted into SQL
 * literals.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Document extends ActiveRecord {

	public static enum TYPE_LISTING{
		NONE , ICON_ADD_TO_MY_BRIEFCASE
	};

	public static enum DOCUMENT_VIEW_TYPE{
		showSummary , downloadNow ;
	};
	
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();
	public static final String DocumentId = "documentId";
	public static final String EventId = "eventId";
	public static final String Title = "title";
	public static final String Description = "description";
    public static final String DocumentUrl = "documentUrl";
	public static final String SmallImageUrl = "smallImageUrl";
	public static final String CategoryType = "categoryType";
    public static final String CategoryTypeOrder = "categoryTypeOrder";
	public static final String Publish = "publish";
    public static final String SortOrder = "sortOrder";

	public Document() {
		super(TABLE_NAME);
	}

	public Document(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	
	public Document(Cursor cursor, int index) {
		super(TABLE_NAME, cursor, index);
	}

	/**
	 * Looks up by documentId inside a quoted literal, with quotes in the value doubled by
	 * escapeSql. The query's cursor is stored in mCursor.
	 */
	public Document(String documentId) {
		super(TABLE_NAME);
		StringBuilder where = new StringBuilder();
		where.append(DocumentId);
		where.append("='");
		where.append(escapeSql(documentId));
		where.append("'");
		this.mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(where.toString()).execute();
	}
	
	public Document(Long _id) {
		super(TABLE_NAME);
		StringBuilder where = new StringBuilder();
		where.append("_id");
		where.append("=");
		where.append(_id);
		this.mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(where.toString()).execute();
	}

	/**
	 * Copies each row using its index. An empty cursor gives an empty list, and the cursor stays
	 * open for its owner.
	 */
	public static ArrayList<Document> getDocuments(Cursor cursor) {
		ArrayList<Document> output = new ArrayList<Document>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Document document = new Document(cursor, i);
				output.add(document);
				cursor.moveToNext();
			}
		}
		return output;
	}
	
	public static Cursor getDocumentsByEventId(String eventId) {
		// Keeps only active, published documents of one event, ordered by sortOrder and then by
		// the lowerFunction form of title.
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
                .setWhere(String.format("eventId = '%s' and qmActive=1 and publish='1'", escapeSql(eventId)))
                .setOrderBy(SortOrder,lowerFunction(Title)).execute();
		return cursor;
	}

	public static Cursor getDocumentsList() {
		Cursor cursor = new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME).setWhereClause(Publish ,"1").setOrderBy(CategoryType,SortOrder, lowerFunction(Title)).execute();
		return cursor;
	}

	public static Cursor getDocumentsFilterByName(String input) {
		input = escapeSql(input);
		Cursor cursor = new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME).setWhereClause("qmActive", "1").setWhereClause(Document.Publish , "1")
				.setWhereOr(String.format("title like '%s%%'", input), String.format("title like '%% %s%%'", input))
				.setOrderBy(SortOrder, lowerFunction(Title)).execute();
		return cursor;

	}

	@Override
	public Cursor getFragmentContent(String id) {
		// The id is used as an event id.
		return getDocumentsByEventId(id);
	}




	public static ArrayList<Document> getDocuments(Cursor cursor, String headerText) {
		ArrayList<Document> output = new ArrayList<Document>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// Builds each Document from the row's objectId column through Document(String),
				// which costs one query per row.
				Document document = new Document(cursor.getString(cursor.getColumnIndex("objectId")));
				output.add(document);
				cursor.moveToNext();
			}
		}
		return output;
	}

	// Doubles single quotes so the value can be placed inside a quoted SQL literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public String getHeaderText() {
		String result = getString(CategoryType);
		// Documents with a null or empty category are grouped under General Documents.
		if (TextUtils.isEmpty(result)) {
			result = "General Documents";
		}
		return result;
	}
}
