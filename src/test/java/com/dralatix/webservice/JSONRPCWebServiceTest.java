/*
 * Robolectric tests of JSONRPCWebService against a stub server through the photo and vote modules.
 * Outcome records either the result bundle or the error and releases a latch, so each test waits
 * up to 20 seconds for the answer. The tests check that photo sync stores pairs once, that vote
 * and contribute requests report the server's answers, and that a request marked to be kept is
 * stored while the server is unreachable and later sent by the cache service.
 */
package com.dralatix.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dralatix.Fixtures;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.AttendeePhoto;
import com.dralatix.stub.ConferenceServer;
import com.dralatix.webservice.module.PhotoVotesModule;
import com.dralatix.webservice.module.PhotosModule;
import com.dralatix.webservice.module.WebServiceModule.METHOD_TYPES;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONRPCWebServiceTest {

	/** Waits for the one outcome of a request. */
	static class Outcome implements WebServiceCallback {
		/**
		 * Count 1: the first callback of either kind releases await; a later one would overwrite
		 * fields without blocking.
		 */
		final CountDownLatch mDone = new CountDownLatch(1);
		Bundle mBundle;
		String mError;

		@Override
		public void webServiceCallback(ArrayList<? extends ActiveRecord> result, Bundle bundle) {
			mBundle = bundle;
			mDone.countDown();
		}

		@Override
		public void webServiceFail(String errorMessage, Bundle bundle) {
			mError = errorMessage;
			mDone.countDown();
		}

		Outcome await() throws InterruptedException {
			// Fails the test when neither callback arrives within 20 seconds.
			assertTrue(mDone.await(20, TimeUnit.SECONDS));
			return this;
		}
	}

	@Before
	public void setUp() {
		Globals.SETTINGS.SERVER_URL = ConferenceServer.start();
	}

	/**
	 * Rows waiting in the request cache table of UserInfoDB.db.
	 */
	private static long kept() {
		return Database.getInstance(Globals.context, "UserInfoDB.db").compileStatement(
				"SELECT count(*) FROM " + JSONRPCWebService.CACHE_TABLE).simpleQueryForLong();
	}

	@Test
	public void attendeePhotoSyncStoresTheServersPairsOnce() throws Exception {
		// Syncing twice still leaves 3 rows, so a second sync adds no duplicates.
		for (int i = 0; i < 2; i++) {
			Outcome outcome = new Outcome();
			PhotosModule.getAttendeePhotos(new JSONRPCWebService(outcome));
			assertNull(outcome.await().mError);
		}
		assertEquals(3, AttendeePhoto.getAttendeePhotos().getCount());
		Fixtures.forgetPhotoIds();
		assertEquals("901", AttendeePhoto.getPhotoId("A1"));
		assertEquals("902", AttendeePhoto.getPhotoId("A2"));
		assertEquals("951", AttendeePhoto.getPhotoId("B1"));
		// A3 gets no photo ID from the server.
		assertNull(AttendeePhoto.getPhotoId("A3"));
	}

	@Test
	public void photoVoteAndContributeReportTheServersAnswers() throws Exception {
		Fixtures.logIn("anna.berg@example.org", "anna2013");
		Outcome vote = new Outcome();
		PhotoVotesModule.photoVoteSubmit(new JSONRPCWebService(vote), "V1", "P2");
		assertEquals("Thank you, your vote is counted", vote.await().mBundle.getString("message"));
		Outcome unknown = new Outcome();
		PhotoVotesModule.photoVoteSubmit(new JSONRPCWebService(unknown), "V1", "P9");
		// Voting for the unknown photo P9 reaches webServiceFail with the server's message.
		assertEquals("Unknown photo", unknown.await().mError);
		Outcome contribute = new Outcome();
		PhotosModule.contributePhoto(new JSONRPCWebService(contribute));
		assertTrue(contribute.await().mBundle.getString(PhotosModule.PHOTO_CONTRIBUTE_URL)
				.startsWith(Globals.SETTINGS.SERVER_URL + "upload/"));
	}

	@Test
	public void requestKeptWhileServerIsUnreachableIsSentByTheCacheService() throws Exception {
		Fixtures.logIn("dan.oneil@example.org", "dan2013");
		// Port 1 on the loopback address, where the connection fails.
		Globals.SETTINGS.SERVER_URL = "http://127.0.0.1:1/";
		Outcome lost = new Outcome();
		new JSONRPCWebService(lost).requestAsynchronously(METHOD_TYPES.PHOTO_VOTE, new PhotoVotesModule("V2", "P1"), false);
		Outcome kept = new Outcome();
		// The requests differ only in the last argument; false is lost, true is kept in the cache
		// table.
		new JSONRPCWebService(kept).requestAsynchronously(METHOD_TYPES.PHOTO_VOTE, new PhotoVotesModule("V2", "P1"), true);
		assertTrue(lost.await().mError != null && kept.await().mError != null);
		// Both callers are told of the failure, and one row, the kept request, is waiting.
		assertEquals(1, kept());

		Globals.SETTINGS.SERVER_URL = ConferenceServer.start();
		Robolectric.buildService(WebServiceCacheService.class).create().startCommand(0, 1);
		// Polls up to 100 times at 100 ms, about 10 seconds, until the cache service has emptied
		// the table.
		for (int i = 0; i < 100 && kept() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, kept());
		Outcome again = new Outcome();
		PhotoVotesModule.photoVoteSubmit(new JSONRPCWebService(again), "V2", "P1");
		// The server already counts this vote, showing the cached request reached it.
		assertEquals("You have already voted for this photo", again.await().mBundle.getString("message"));
	}
}
