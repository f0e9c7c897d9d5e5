/*
 * Maps rows of the attendees table to ActiveRecord objects and builds the SQL the app uses to
 * list, search and look up attendees. Single-record constructors run a query and keep its cursor
 * in the inherited mCursor. The static finders hand a Cursor to the caller, which owns it;
 * getAttendees can turn such a cursor into Attendee objects. Most listings keep only rows with
 * qmActive and publish set to 1 and order by the lowerFunction forms of last and first name. User
 * text goes through escapeSql before it is formatted into a quoted literal, and three finders
 * first attach a second database so they can join its tables.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import org.json.JSONObject;

public class Attendee extends ActiveRecord {

	/**
	 * TABLE_NAME comes from the Database table enum; the string constants after it are column
	 * names, used both in queries and in getString lookups.
	 */
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Attendees.toString();
	public static final String AttendeeId = "attendeeId";
	public static final String Salutation = "salutation";
	public static final String Title = "title";
	public static final String FirstName = "firstName";
	public static final String LastName = "lastName";
	public static final String Email = "email";
	public static final String Company = "company";
	public static final String Role= "role";
	public static final String Address = "address";
	public static final String City = "city";
	public static final String State = "state";
	public static final String Country = "country";
	public static final String ZipCode = "zipCode";
	public static final String Phone = "phone";
	public static final String SmallImageUrl = "smallImageUrl";
	public static final String MediumImageUrl = "mediumImageUrl";
	public static final String LargeImageUrl = "largeImageUrl";
    public static final String Description = "description";
	public static final String Category = "category";
    public static final String Publish = "publish";
    public static final String AllowMessage = "allowMessage";
    public static final String AllowPhone = "allowPhone";
    public static final String AllowEmail = "allowEmail";
    public static final String AllowExchange = "allowExchange";
    public static final String ExchangeNumber = "exchangeNumber";
    public static final String SortOrder = "sortOrder";

	public static enum TYPE_LISTING_ATTENDEE {
		NONE, EMAIL, IMAGE
	};

	public Attendee() {
		super(TABLE_NAME);
	}
	
	public Attendee(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}
	
	public Attendee(Cursor cursor, int index) {
		super(TABLE_NAME, cursor, index);
	}

	/**
	 * Looks up by the attendeeId column. escapeSql doubles quotes, so an id such as O'Neil is
	 * written as 'O''Neil' inside the literal. The cursor is only stored in mCursor here, not
	 * read.
	 */
	public Attendee(String attendeeId) {
		super(TABLE_NAME);
		StringBuilder where = new StringBuilder();
		where.append(AttendeeId);
		where.append("='");
		where.append(escapeSql(attendeeId));
		where.append("'");
		this.mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(where.toString()).execute();
	}
	
	/**
	 * A long can only print as digits and an optional minus sign, so this key needs no quoting or
	 * escaping.
	 */
	public Attendee(long _id) {
		super(TABLE_NAME);
		StringBuilder where = new StringBuilder();
		where.append("_id");
		where.append("=");
		where.append(_id);
		this.mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(where.toString()).execute();
	}

	public Attendee(JSONObject json) {
		super(json, TABLE_NAME);
	}
	
	public String getFullName(){
		return this.getString(FirstName) + " " + this.getString(LastName);
	}
	
    public String getFullAddress() {
        String address = this.getString(Address);
        String city = this.getString(City);
        String state = this.getString(State);
        String country = this.getString(Country);
        String zipCode = this.getString(ZipCode);
        // State and zip code get their comma separators here, before formatAddress sees them: with
        // state CA and zip 94105 it receives ", CA" and ", 94105".
        return TextUtility.formatAddress(address, city, ", " + state , ", " + zipCode, country);
    }
	
	/**
	 * The value is compared with the attendeeId column, not exchangeNumber, and only rows with
	 * qmActive = 1 are kept.
	 */
	public static Attendee getAttendeeByExchangeNumber(String exchangeNumber){
		Cursor cursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1").setWhereClause(Attendee.AttendeeId, exchangeNumber)
				.execute();
		// Positions the cursor on the first match before it is wrapped. With no match, moveToFirst
		// returns false and the Attendee is still built from the empty cursor.
		cursor.moveToFirst();
		return new Attendee(cursor);
	}
	
	/**
	 * Starts from the attendee-event link table and inner-joins attendees and events, so only
	 * attendees linked to a matching event row come back. The event filter is applied to the link
	 * table's eventId, and rows are ordered by sortOrder, then last and first name.
	 */
	public static Cursor getAttendeesBy(String eventId){
		Cursor cursor = new QueryBuilder()
			.setSelect("*")
			.setFrom(Database.TABLES_INFO.TABLES.AttendeeEventLinks.toString())
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Attendee.TABLE_NAME, Attendee.AttendeeId)
			.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Events.toString(), "eventId")
			.setWhere(String.format("attendeeeventlinks.eventId = '%s'", escapeSql(eventId)))
            .setOrderBy(SortOrder, lowerFunction(LastName), lowerFunction(FirstName))
			.execute();
		return cursor;
	}
	
	public static Cursor getAttendeesListSortBy(String sortBy) {
		// Called before the query is built, because the query's left join names a photo table
		// qualified with UserInfoDB.
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		// Selects every attendee column plus the photo id. The left outer join keeps attendees
		// that have no photo row, with photoId returned as null. Both filters name the attendees
		// table explicitly, so they apply to attendee rows.
		QueryBuilder qb = new QueryBuilder().setSelect(TABLE_NAME + ".*", AttendeePhoto.TABLE_NAME + "." + AttendeePhoto.PhotoId)
			.setFrom(TABLE_NAME)
            .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + AttendeePhoto.TABLE_NAME, Attendee.AttendeeId)
			.setWhereClause(Attendee.TABLE_NAME, "qmActive" , "1" )
            .setWhereClause(Attendee.TABLE_NAME, Attendee.Publish , "1" )
			.setOrderBy(SortOrder);
		// A given sortBy orders the rows after sortOrder; without one they go by last and first name.
		if (TextUtils.isEmpty(sortBy)) {
			qb.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName));
		} else {
			qb.setOrderBy(sortBy);
		}
		Cursor cursor = qb.execute();
		return cursor;
		
	}

	public static Cursor getSearchFragment(String sortBy){
		// Gives the same result as getAttendeesListSortBy for the same sortBy.
		return getAttendeesListSortBy(sortBy);
	}

    /****************************************** Messaging Communications *****************************************/
	public static Cursor getAttendeesListByMessageSetting() {
		// Keeps only attendees who allow messages, in addition to the qmActive and publish
		// filters.
		Cursor cursor = new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME).setWhere("qmActive = 1", Publish + " = 1", Attendee.AllowMessage +"=1")
				.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName))
				.execute();
		return cursor;
	}

    /****************************************** Messaging Communications *****************************************/
	public static Cursor getAttendeesListFilterByMessageSettingAndName(String name) {
		name = escapeSql(name);
		// A row matches when the first or last name starts with the text, or when "first last"
		// contains it anywhere. For example, "n S" starts neither name in Ann Smith, but the
		// joined full name still matches. Ties after last and first name are broken by company.
		Cursor cursor = new QueryBuilder().setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere("qmActive = 1",
                    Publish + " = '1'",
					Attendee.AllowMessage + " = 1",
					String.format("(%s like '%s%%' or %s like '%s%%' or (%s||' '||%s like '%%%s%%'))",
							Attendee.FirstName, name,
							Attendee.LastName, name,
							Attendee.FirstName, Attendee.LastName, name))
			.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
			.execute();
		return cursor;
	}


    /**
     * The boolean only gives this constructor a different signature from Attendee(String); its
     * value is never read, and the text is matched against pinId.
     */
    public Attendee(String pinCode,boolean isPinId){
        super(TABLE_NAME);
        StringBuilder where = new StringBuilder();
        where.append("pinId");
        where.append("='");
        where.append(escapeSql(pinCode));
        where.append("'");
        this.mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(where.toString()).execute();
    }

	public static Cursor getAttendeesListFilterByName(String name) {
		name = escapeSql(name);
		// Uses the same name pattern as the message-setting search but without the allowMessage
		// filter. qmActive goes through the table-qualified where clause.
		Cursor cursor = new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME).setWhereClause(Attendee.TABLE_NAME, "qmActive", "1")
				.setWhere(Publish + " = '1'",
						String.format("(%s like '%s%%' or %s like '%s%%' or (%s||' '||%s like '%%%s%%'))",
								Attendee.FirstName, name,
								Attendee.LastName, name,
								Attendee.FirstName, Attendee.LastName, name))
				.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
				.execute();
		return cursor;
	}

	public static Cursor getAttendeesListFilterByState(String name) {
		name = escapeSql(name);
		// Matches the text anywhere in state, so Cal keeps California.
		Cursor cursor = new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME).setWhere("qmActive = 1",
						Publish + " = 1",
						String.format("%s like '%%%s%%'", State , name))
				.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName),  lowerFunction(Company))
				.execute();
		return cursor;
	}

	public static Cursor getAttendeesListFilterByCompany(String name) {
		name = escapeSql(name);
		// Matches the text anywhere in company, with qmActive qualified by the attendees table.
		Cursor cursor = new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME).setWhereClause(Attendee.TABLE_NAME, "qmActive", "1")
				.setWhere(Publish + " = 1",
						String.format("%s like '%%%s%%'", Company , name))
				.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
				.execute();
		return cursor;
	}

	public static Cursor getAttendeesListFilterByNameCompanyState(String name) {
		name = escapeSql(name);
		// The one text is tried as a substring of first name, last name, company and state; a row
		// matching any of the four is kept.
		Cursor cursor = new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME).setWhere("qmActive = 1", Publish + " = 1",
                                            String.format("(%s like '%%%s%%' or %s like '%%%s%%' or %s like '%%%s%%' or %s like '%%%s%%')",
								                        Attendee.FirstName, name,
								                        Attendee.LastName , name,
								                        Attendee.Company, name,
                                                        Attendee.State, name))
				.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
				.execute();
		return cursor;
	}

	public static Cursor getAttendeesListFilterByNameCompany(String name) {
		name = escapeSql(name);
		// Same search as the name-company-state one, minus the state column.
		Cursor cursor = new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME).setWhere("qmActive = 1", Publish + " = 1",
						String.format("(%s like '%%%s%%' or %s like '%%%s%%' or %s like '%%%s%%')",
								Attendee.FirstName, name,
								Attendee.LastName , name,
								Attendee.Company, name))
				.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
				.execute();
		return cursor;
	}
	

	public static Cursor getAttendeesListFilterByNameWithoutCurrentUser(String name) {
		name = escapeSql(name);
		// The current user's own attendee id is escaped as well, because it is formatted into the
		// exclusion literal.
		String userAttendeeId = escapeSql(User.getUserAttendeeId());
		// Unlike getAttendeesListFilterByName, both name columns match anywhere in the value, not
		// only at the start.
		Cursor cursor = new QueryBuilder().setSelect("*")
				.setFrom(TABLE_NAME).setWhere("qmActive = 1", 
						String.format("%s != '%s'", Attendee.AttendeeId, userAttendeeId),
						Publish + " = '1'",
						String.format("(%s like '%%%s%%' or %s like '%%%s%%' or (%s||' '||%s like '%%%s%%'))",
								Attendee.FirstName, name,
								Attendee.LastName, name,
								Attendee.FirstName, Attendee.LastName, name))
				.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
				.execute();
		return cursor;
	}

	

	/**
	 * Lists attendees the current user has scanned as contacts. The left join brings in
	 * UserInfoDB's scanned-object rows where objectId equals attendeeId. The where conditions on
	 * myscannedobjects.attendeeId and objectType then drop attendees without such a row, so only
	 * scanned attendees come back.
	 */
	public static Cursor getMyContacts(){
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		Cursor cursor = new QueryBuilder(Globals.context, "ConferenceDB.db")
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MyContact.TABLE_NAME,
						"objectId", Attendee.AttendeeId)
				.setWhere("myscannedobjects.attendeeId='" + escapeSql(User.getUserAttendeeId()) + "'")
                .setWhereClause("objectType" , "contact")
				.setOrderBy("attendees.lastName", "attendees.firstName")
				.execute();
		return cursor;

	}

	/**
	 * Same query as getMyContacts, but with objectType lead instead of contact.
	 */
	public static Cursor getMyLeads(){
		Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		Cursor cursor = new QueryBuilder(Globals.context, "ConferenceDB.db")
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MyContact.TABLE_NAME,
						"objectId", Attendee.AttendeeId)
				.setWhere("myscannedobjects.attendeeId='" + escapeSql(User.getUserAttendeeId()) + "'")
                .setWhereClause("objectType" , "lead")
                .setOrderBy("attendees.lastName", "attendees.firstName")
				.execute();
		return cursor;
	}
	
	/**
	 * Copies every row into an Attendee, passing the row index along with the cursor. An empty
	 * cursor gives an empty list, and the cursor is left open for the caller that owns it.
	 */
	public static ArrayList<Attendee> getAttendees(Cursor cursor) {
		ArrayList<Attendee> output = new ArrayList<Attendee>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Attendee attendee = new Attendee(cursor, i);
				output.add(attendee);
				cursor.moveToNext();
			}
		}
		return output;
	}
	
	public static ArrayList<Attendee> getAttendees(Cursor cursor, String headerText) {
		ArrayList<Attendee> output = new ArrayList<Attendee>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// Expects a cursor with an objectId column, such as the rows from getMyContacts.
				// Each row runs one more query through Attendee(String).
				Attendee attendee = new Attendee(cursor.getString(cursor.getColumnIndex("objectId")));
				output.add(attendee);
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
		String lastName = getString(LastName);
		// Gives the section letter for lists sorted by last name: smith gives S, and a null or
		// empty last name gives an empty string.
		return TextUtils.isEmpty(lastName) ? "" : lastName.substring(0, 1).toUpperCase();
	}
}
