package com.dralatix.conference.event.myschedule;

import android.app.Activity;

/**
 * The schedule and meetings screen, which this app does not configure; AttendeeDetailsFragment
 * shows its invite button only when a main-screen component opens this class.
 */
public class MyScheduleAndMeetingPagerActivity2 extends Activity {
}
