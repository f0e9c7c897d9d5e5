package com.dralatix.utility;

import static com.dralatix.Fixtures.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.stub.ConferenceServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadAsyncTaskTest {

	/** A screen with download buttons: records which ones the task set. */
	public static class Downloader extends Activity implements FileDownloadAsyncTask.DownloadNotificationListener {
		String buttons = "";

		public void setDownloadStartButtons() {
			buttons += "start ";
		}

		public void setDownloadFinishButtons() {
			buttons += "finish";
		}

		public void setDownloadCancelButtons() {
			buttons += "cancel";
		}
	}

	private Downloader screen = Robolectric.buildActivity(Downloader.class).setup().get();
	private ShadowNotificationManager notifications = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE));

	/** Downloads the server's document in the task's own thread; answers the notification shown meanwhile. */
	private Notification download(String document) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new FileDownloadAsyncTask(screen, true, "Downloading", "Programme", ConferenceServer.start() + "documents/" + document,
				new File(screen.getFilesDir(), "Programme").getPath(), "programme", new ProgressBar(screen)).execute();
		Notification during = notifications.getNotification("programme", FileDownloadAsyncTask.NOTIFICATION_ID);
		idle();
		return during;
	}

	private View shown(Notification notification) {
		return notification.contentView.apply(screen, null);
	}

	@Test
	public void documentIsWrittenWithTheExtensionOfItsType() throws Exception {
		ProgressBar progress = (ProgressBar) shown(download("programme.pdf")).findViewById(R.id.status_progress);
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isIndeterminate());

		assertArrayEquals(new String[] {"Programme.pdf"}, screen.getFilesDir().list());
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/documents/programme.pdf").toPath()),
				Files.readAllBytes(new File(screen.getFilesDir(), "Programme.pdf").toPath()));
		assertEquals("start finish", screen.buttons);
		Notification done = notifications.getNotification("programme", FileDownloadAsyncTask.NOTIFICATION_ID);
		assertEquals("Download Finished", ((TextView) shown(done).findViewById(R.id.notificationBody)).getText().toString());
		Intent open = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(new File(screen.getFilesDir(), "Programme.pdf").getPath(), open.getData().getPath());
		assertEquals("application/pdf", open.getType());
	}

	@Test
	public void failedDownloadLeavesNoFile() {
		download("missing.pdf");
		assertArrayEquals(new String[0], screen.getFilesDir().list());
		assertEquals("start cancel", screen.buttons);
		Notification failed = notifications.getNotification("programme", FileDownloadAsyncTask.NOTIFICATION_ID);
		assertEquals("Download Failed", ((TextView) shown(failed).findViewById(R.id.notificationBody)).getText().toString());
	}
}
