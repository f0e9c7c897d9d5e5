/*
 * Robolectric tests of downloading a document through its details screen from a stub server. setUp
 * stores two published documents, one pointing at a file the stub serves and one at a file it
 * lacks, and keeps their row IDs because each notification is tagged "Document" plus the row ID.
 * The open helper finds the Documents component, checks both list rows and taps one; the download
 * helper taps Download and returns the notification shown before the main looper is idled. The
 * tests then check the saved file, the button's text, the notification text and the intents that
 * open the file.
 */
package com.dralatix.utility;

import static com.dralatix.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.document.DocumentDetailsActivity;
import com.dralatix.conference.document.DocumentsActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.stub.ConferenceServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadAsyncTaskTest {

	/**
	 * Built for each test instance from the application's notification service.
	 */
	private ShadowNotificationManager notifications = shadowOf((NotificationManager) Globals.context.getSystemService(Context.NOTIFICATION_SERVICE));
	private long programme, missing;

	@Before
	public void setUp() {
		String server = ConferenceServer.start();
		programme = insert(CONFERENCE, "documents", "documentId", "D1", "title", "Programme", "description", "Sessions and rooms",
				"documentUrl", server + "documents/programme.pdf", "categoryType", "Agenda", "publish", "1");
		missing = insert(CONFERENCE, "documents", "documentId", "D9", "title", "Lost Notes",
				"documentUrl", server + "documents/missing.pdf", "publish", "1");
	}

	/** Opens the Documents icon's list, checks its rows, and taps the document's row; answers its screen. */
	private static Activity open(int row) {
		// Walks the component list until a component titled "Documents", whose index the list
		// screen expects as componentPosition.
		int position = 0;
		while (!Globals.components.get(position).title.equals("Documents")) {
			position++;
		}
		Activity list = Robolectric.buildActivity(DocumentsActivity.class, new Intent().putExtra("componentPosition", position)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The uncategorised Lost Notes is row 0 under General Documents, and Programme is row 1
		// under Agenda.
		assertEquals("General Documents Lost Notes", row(rows, 0));
		assertEquals("Agenda Programme", row(rows, 1));
		rows.performItemClick(null, row, rows.getItemIdAtPosition(row));
		return Robolectric.buildActivity(DocumentDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private static String row(ListView rows, int position) {
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.headerRowText)).getText() + " " + ((TextView) row.findViewById(R.id.rowTextTop)).getText();
	}

	private static Button button(Activity screen) {
		return (Button) screen.findViewById(R.id.rightMiddleBarButton);
	}

	/** Taps Download, the task running in its own thread; answers the notification shown meanwhile. */
	private Notification download(Activity screen, String tag) {
		// With Runnable::run as executor, the background work runs inside the click on the test
		// thread, while work posted to the main looper waits for idle(); the button still reads
		// Cancel and the notification captured before idle() is the in-progress one.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		assertEquals("Download", button(screen).getText().toString());
		button(screen).performClick();
		assertEquals("Cancel", button(screen).getText().toString());
		Notification during = notifications.getNotification(tag, FileDownloadAsyncTask.NOTIFICATION_ID);
		idle();
		return during;
	}

	private static String shown(Notification notification, int id) {
		// The notification's remote views are inflated so their text can be read.
		return ((TextView) notification.contentView.apply(Globals.context, null).findViewById(id)).getText().toString();
	}

	@Test
	public void documentIsDownloadedFromItsScreen() throws Exception {
		Activity screen = open(1);
		assertEquals("Sessions and rooms", ((TextView) screen.findViewById(R.id.documentDescription)).getText().toString());
		Notification during = download(screen, "Document" + programme);
		assertEquals("Downloading Programme", shown(during, R.id.status_text));
		// The whole file was read during the click, so the in-progress bar already shows 100.
		assertEquals(100, ((ProgressBar) during.contentView.apply(Globals.context, null).findViewById(R.id.status_progress)).getProgress());

		File file = new File(screen.getFilesDir(), "programme.pdf");
		// The file is saved as programme.pdf, the last segment of the URL, and is the only file in
		// the directory.
		assertArrayEquals(new String[] {"programme.pdf"}, screen.getFilesDir().list());
		// Compares the saved file byte for byte with the file the stub server serves.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/documents/programme.pdf").toPath()), Files.readAllBytes(file.toPath()));
		assertEquals("Open", button(screen).getText().toString());
		Notification done = notifications.getNotification("Document" + programme, FileDownloadAsyncTask.NOTIFICATION_ID);
		assertEquals("Download Finished", shown(done, R.id.notificationBody));

		// The finished notification reopens the details screen, which offers Open because the file
		// exists.
		Activity again = Robolectric.buildActivity(DocumentDetailsActivity.class, shadowOf(done.contentIntent).getSavedIntent()).setup().get();
		assertEquals("Open", button(again).getText().toString());
		button(again).performClick();
		Intent view = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(file.getPath(), view.getData().getPath());
		// Open asks for a viewer of the saved file with the PDF type.
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void taskBuiltWithoutABarTakesOneAndItsNotificationOpensTheFile() {
		Activity screen = open(1);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File file = new File(screen.getFilesDir(), "programme.pdf");
		// Passes the screen, the title, the URL, the file path, the notification tag and a type
		// directly, with no progress bar yet.
		FileDownloadAsyncTask task = new FileDownloadAsyncTask(screen, true, "Downloading", "Programme",
				ConferenceServer.start() + "documents/programme.pdf", file.getPath(), "Document" + programme, "Document");
		ProgressBar bar = new ProgressBar(screen);
		// updateVariables supplies the bar and activity that the task reports progress to.
		task.updateVariables(bar, screen);
		task.execute();
		idle();
		// The bar is hidden once the task completes.
		assertEquals(View.GONE, bar.getVisibility());
		Notification done = notifications.getNotification("Document" + programme, FileDownloadAsyncTask.NOTIFICATION_ID);
		assertEquals("Download Finished", shown(done, R.id.notificationBody));
		assertEquals(R.drawable.icon, done.icon);
		// This notification's intent carries the file's path itself, so tapping it opens the file.
		assertEquals(file.getPath(), shadowOf(done.contentIntent).getSavedIntent().getData().getPath());
	}

	@Test
	public void failedDownloadLeavesNoFile() {
		Activity screen = open(0);
		download(screen, "Document" + missing);
		// The stub has no missing.pdf, so the directory ends empty, the button reverts to Download
		// and the progress bar is hidden.
		assertArrayEquals(new String[0], screen.getFilesDir().list());
		assertEquals("Download", button(screen).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.documentProgressBar).getVisibility());
		Notification failed = notifications.getNotification("Document" + missing, FileDownloadAsyncTask.NOTIFICATION_ID);
		assertEquals("Download Failed", shown(failed, R.id.notificationBody));
	}
}
