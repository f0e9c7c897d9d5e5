/*
 * Binds rows of a search result cursor into a shared row layout and supplies section headers for
 * them; the cursor is normally a MergeCursor over several tables. A row's kind is found by
 * checking whether any of the cursor's column names contains an id column name such as eventId.
 * These checks run in a fixed order, and bindContents, getHeaderId and getHeaderViewText all use
 * that same order. When no filter query provider is set, runQueryOnBackgroundThread searches
 * events, speakers and attendees for the typed text and merges the three cursors in that order.
 * The view fields are reassigned on each bind and refer to the row bound last.
 */
package com.dralatix.conference.search.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cema.summit2013.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.Document;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.quickstart.model.Sponsor;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.ViewUtility;

import java.util.ArrayList;

public class UniversalSearchRowCursorAdapter extends QMCursorAdapter {

    private View mGenericRowLayout;
    private ImageView mLeftImage, mCenterImage;
    private TextView mCenterTextTop, mCenterTextCenter, mCenterTextBottom;
    private AQuery aq;

    public UniversalSearchRowCursorAdapter(Context context, Cursor c, int layout,
                                           boolean autoRequery, boolean allowItemClick) {
        super(context, c, layout, autoRequery, allowItemClick);
        aq = new AQuery(context);
    }

    /**
     * Row views are reused across kinds, so every slot is first hidden and the top line set to
     * left gravity. Each branch then shows and fills what its kind uses and tags the view with a
     * string naming that kind.
     */
    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {

        // The row's slots are looked up again on every bind, and the fields keep them until the
        // next bind.
        mGenericRowLayout   = view.findViewById(R.id.rowRelativeLayout);
        mLeftImage          = (ImageView) view.findViewById(R.id.rowImageLeft);
        mCenterImage		= (ImageView) view.findViewById(R.id.rowImageCenter);
        mCenterTextTop      = (TextView) view.findViewById(R.id.rowTextTop);
        mCenterTextCenter   = (TextView) view.findViewById(R.id.rowTextCenter);
        mCenterTextBottom   = (TextView) view.findViewById(R.id.rowTextBottom);

        // hide some views that are used in some cases
        TextUtility.setTextVisibility(mLeftImage, View.GONE);
        TextUtility.setTextVisibility(mCenterImage, View.GONE);
        TextUtility.setTextVisibility(mCenterTextTop, View.GONE);
        TextUtility.setTextVisibility(mCenterTextCenter, View.GONE);
        TextUtility.setTextVisibility(mCenterTextBottom, View.GONE);
        TextUtility.setTextGravity(mCenterTextTop, Gravity.LEFT);

        // Detection uses the column names of the cursor at the current row. For a MergeCursor
        // these are the names of the sub-cursor that holds the row, so the kind can change from
        // row to row. The first matching check wins: a cursor with both eventId and speakerId
        // columns binds as an event.
        if(columnNameExists(cursor.getColumnNames(), "eventId")) {
            // style the views
            TextUtility.setTextStyle(mCenterTextTop, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
            TextUtility.setTextStyle(mCenterTextCenter,QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);

            // EVENTS
            view.setTag("EventDetails");
            Event qEvent = new Event(cursor);
            TextUtility.setText(mCenterTextCenter, qEvent.getString("title"));
            String time1 = DateTimeExtensions.formatTime(qEvent.getLong("startTime"));
            String time2 = DateTimeExtensions.formatTime(qEvent.getLong("endTime"));
            String eventDate =  DateTimeExtensions.formatDateString(qEvent.getString("eventDate"), "EEEEE MMMMM d");
            // The top line reads the date, a line break, then the start time, " - " and the end
            // time.
            TextUtility.setText(mCenterTextTop, eventDate + "\n"+ time1 + " - " + time2);
            TextUtility.setText(mCenterTextBottom, Event.getEventLocationWithVenue(qEvent));
            TextUtility.setTextVisibility(mLeftImage, View.GONE);
            TextUtility.setTextVisibility(mCenterImage, View.GONE);

        } else if(columnNameExists(cursor.getColumnNames(), "speakerId")) {
            view.setTag("SpeakerDetails");
            // SPEAKERS
            Speaker qSpeaker = new Speaker(cursor);
            String firstName = qSpeaker.getString("firstName");
            String lastName = qSpeaker.getString("lastName");
            String title = qSpeaker.getString("title");
            String company = qSpeaker.getString("company");
            // trim removes the stray space when one name is empty or null, e.g. "Ann " becomes "Ann".
            TextUtility.setText(mCenterTextTop, ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim());
            TextUtility.setText(mCenterTextCenter, title);
            TextUtility.setText(mCenterTextBottom, company);
            // set the left image
            String imageUrl = qSpeaker.getString("mediumImageUrl");
            ViewGroup.LayoutParams layoutParam = mLeftImage.getLayoutParams();
            layoutParam.width = (int) ViewUtility.convertDipToPx(getContext(),60f);
            layoutParam.height = (int) ViewUtility.convertDipToPx(getContext(),60f);
            TextUtility.setTextVisibility(mLeftImage, View.VISIBLE);
            // A recycled attendee row leaves its message listener on this image.
            mLeftImage.setOnClickListener(null);
            aq.id(mLeftImage).image(imageUrl, true, true, 0, R.drawable.image_speaker_default);
            TextUtility.setTextVisibility(mCenterImage, View.GONE);
        } else if(columnNameExists(cursor.getColumnNames(), "attendeeId")) {
            view.setTag("AttendeeDetails");
            // ATTENDEE
            Attendee qAttendee = new Attendee(cursor);
            TextUtility.setText(mCenterTextTop, qAttendee.getFullName());
            TextUtility.setText(mCenterTextCenter,qAttendee.getString("title"));
            TextUtility.setText(mCenterTextBottom, qAttendee.getString("company"));

            // set the left image
            if(!Globals.SETTINGS.MESSAGING_TYPE_OPTION.equals(Message.MESSAGING_TYPE.none)){
                mLeftImage.setImageResource(R.drawable.button_row_email_selector);
                ViewGroup.LayoutParams layoutParam = mLeftImage.getLayoutParams();
                layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ActivityUtility.setMessageButtonOnClickListener(getContext(), mLeftImage, qAttendee);
            } else {
                ViewGroup.LayoutParams layoutParam = mLeftImage.getLayoutParams();
                layoutParam.width = (int) ViewUtility.convertDipToPx(getContext(),60f);
                layoutParam.height = (int) ViewUtility.convertDipToPx(getContext(),60f);
                aq.id(mLeftImage).image(qAttendee.getString("smallImageUrl"), true, true, 0, R.drawable.image_attendee_default, null, -1);
            }
            TextUtility.setTextVisibility(mLeftImage, View.VISIBLE);
            TextUtility.setTextVisibility(mCenterImage, View.GONE);
        } else if(columnNameExists(cursor.getColumnNames(), "exhibitorId")) {
            // EXHIBITOR
            view.setTag("ExhibitorDetails");
            Exhibitor qExhibitor = new Exhibitor(cursor);
            TextUtility.setText(mCenterTextTop, qExhibitor.getString("company"));
            // A null or empty booth number hides the center line instead of showing the label with
            // no number.
            String boothNumber = qExhibitor.getString("boothNumber");
            if(TextUtils.isEmpty(boothNumber)) {
                TextUtility.setTextVisibility(mCenterTextCenter, View.GONE);
            } else {
                TextUtility.setText(mCenterTextCenter, "Booth number: " + boothNumber);
            }
            TextUtility.setTextVisibility(mCenterTextBottom, View.GONE);
            // Exhibitors and documents show text only, so both images stay hidden.
            TextUtility.setTextVisibility(mLeftImage, View.GONE);
            TextUtility.setTextVisibility(mCenterImage, View.GONE);

        } else if(columnNameExists(cursor.getColumnNames(), "documentId")) {
            view.setTag("DocumentDetails");
            // DOCUMENTS
            Document qDocument = new Document(cursor);
            TextUtility.setText(mCenterTextTop, qDocument.getString("title"));
            TextUtility.setTextVisibility(mCenterTextCenter, View.GONE);
            TextUtility.setTextVisibility(mCenterTextBottom, View.GONE);
            TextUtility.setTextVisibility(mLeftImage, View.GONE);
            TextUtility.setTextVisibility(mCenterImage, View.GONE);

        } else if(columnNameExists(cursor.getColumnNames(), "sponsorId")) {
            view.setTag("SponsorDetails");
            // SPONSORS
            Sponsor qSponsor = new Sponsor(cursor);
            TextUtility.setText(mCenterTextTop, qSponsor.getString("company"));
            // Sponsors show a 100 dp high image in the center slot, requested at a third of the
            // stored screen width (360 for 1080), with only the centred company name as text.
            ViewGroup.LayoutParams layoutParam = mCenterImage.getLayoutParams();
            layoutParam.height = (int) ViewUtility.convertDipToPx(getContext(),100f);
            String imagePath = qSponsor.getString("imageUrl");
            aq.id(mCenterImage).image(imagePath, true, true, Globals.CUSTOM.SCREEN_WIDTH / 3 , R.drawable.image_sponsor_default);
            TextUtility.setTextVisibility(mCenterTextCenter, View.GONE);
            TextUtility.setTextVisibility(mCenterTextBottom, View.GONE);
            TextUtility.setTextVisibility(mLeftImage, View.GONE);
            TextUtility.setTextVisibility(mCenterImage, View.VISIBLE);
            TextUtility.setTextGravity(mCenterTextTop, Gravity.CENTER);
        } else {
            TextUtility.setText(mCenterTextTop, cursor.getColumnName(1));
            TextUtility.setText(mCenterTextCenter, cursor.getString(1));
        }


    }
    /**
     * Matches by substring, not equality, so any column whose name contains the constraint counts;
     * "speakerId" also matches a column named "speakerIdRef". An empty array gives false.
     */
    private boolean columnNameExists(String[] columnNames, String constraint) {
        for(String columnName : columnNames) {
            if(columnName.contains(constraint)){
                return true;
            }
        }
        return false;
    }

    /**
     * Default styling for the three text lines; the event branch of bindContents gives the top and
     * center lines the reverse emphasis.
     */
    @Override
    protected void styleContents() {
        TextUtility.setTextStyle(mCenterTextTop, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(),Typeface.BOLD);
        TextUtility.setTextStyle(mCenterTextCenter, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
        TextUtility.setTextStyle(mCenterTextBottom, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
    }

    /**
     * A filter query provider, when one is set, replaces the built-in search entirely.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor c = null;
        if (getFilterQueryProvider() != null)
        {
            return getFilterQueryProvider().runQuery(constraint);
        }

        ArrayList<Cursor> searchCursors = new ArrayList<Cursor>();

        // Query Event table
        Cursor eventCursor = Event.getEventsListFilterByTitle(constraint.toString());
        searchCursors.add(eventCursor);

        // Query Speaker table
        Cursor speakerCursor = Speaker.getSpeakersListFilterByNameAndCompanies(constraint.toString());
        searchCursors.add(speakerCursor);

        // Query Attendee table
        Cursor attendeeCursor = Attendee.getAttendeesListFilterByNameCompany(constraint.toString());
        searchCursors.add(attendeeCursor);

        // MergeCursor lists the rows of its cursors in array order, so results come as a block of
        // events, then speakers, then attendees, which keeps each header's rows together. This
        // path never yields exhibitor, document or sponsor rows.
        Cursor[] searchs = new Cursor[searchCursors.size()];
        for(int i = 0; i < searchCursors.size(); i++){
            searchs[i] = searchCursors.get(i);
        }
        c = new MergeCursor(searchs);
        // Reports the merged row count, the sum of the three counts, before the cursor is
        // returned. For example, 2 events, 0 speakers and 3 attendees give 5.
        sendMessageHandle(c.getCount());
        return c;
    }

    /**
     * Moves the adapter's own cursor to the position. An out-of-range position, or a row that
     * matches none of the id columns, gives 0. The check order matches bindContents, so a row's
     * header agrees with how it is drawn.
     */
    @Override
    public long getHeaderId(int position) {
        long TableNameHashKey = 0;
        Cursor c = getCursor();
        if(c.moveToPosition(position)){
            // If/Else statements to find headers based on the cursor items.
            if(columnNameExists(c.getColumnNames(), "eventId")) {
                TableNameHashKey = Event.TABLE_NAME.hashCode();
            } else if(columnNameExists(c.getColumnNames(), "speakerId")) {
                TableNameHashKey = Speaker.TABLE_NAME.hashCode();
            } else if(columnNameExists(c.getColumnNames(), "attendeeId")) {
                TableNameHashKey = Attendee.TABLE_NAME.hashCode();
            } else if(columnNameExists(c.getColumnNames(), "exhibitorId")) {
                TableNameHashKey = Exhibitor.TABLE_NAME.hashCode();
            } else if(columnNameExists(c.getColumnNames(), "documentId")) {
                TableNameHashKey = Document.TABLE_NAME.hashCode();
            } else if(columnNameExists(c.getColumnNames(), "sponsorId")) {
                TableNameHashKey = Sponsor.TABLE_NAME.hashCode();
            }
        }
        return TableNameHashKey;
    }

    /**
     * Runs the same checks as getHeaderId but returns the table name instead of its hash, or an
     * empty string when nothing matches; the list-based adapter returns null in that case.
     */
    @Override
    protected String getHeaderViewText(int position) {
        String tableName = "";
        Cursor c = getCursor();
        if(c.moveToPosition(position)){
            // If/Else statements to find headers based on the cursor items.
            if(columnNameExists(c.getColumnNames(), "eventId")) {
                tableName = Event.TABLE_NAME;
            } else if(columnNameExists(c.getColumnNames(), "speakerId")) {
                tableName = Speaker.TABLE_NAME;
            } else if(columnNameExists(c.getColumnNames(), "attendeeId")) {
                tableName = Attendee.TABLE_NAME;
            } else if(columnNameExists(c.getColumnNames(), "exhibitorId")) {
                tableName = Exhibitor.TABLE_NAME;
            } else if(columnNameExists(c.getColumnNames(), "documentId")) {
                tableName = Document.TABLE_NAME;
            } else if(columnNameExists(c.getColumnNames(), "sponsorId")) {
                tableName = Sponsor.TABLE_NAME;
            }
        }

        return tableName;
    }


}
