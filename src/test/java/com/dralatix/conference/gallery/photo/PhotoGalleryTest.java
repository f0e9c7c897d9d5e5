/*
 * Robolectric tests of the photo gallery: the photo pager, the thumbnails screen and photo voting.
 * setUp seeds gallery G1, named as the game gallery through the gameGalleryId literal, four photos
 * across two galleries, and two vote questions. open() starts PhotoFragmentActivity the way a
 * main-screen component would, and the helpers read the visible page, the header title and results
 * passed back from thumbnails. The tests expect "Photo Game" to show G1's three photos and
 * "Photos" to show all four.
 */
package com.dralatix.conference.gallery.photo;

import static com.dralatix.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.stub.ConferenceServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

	@Before
	public void setUp() {
		Globals.SETTINGS.SERVER_URL = ConferenceServer.start();
		insert(CONFERENCE, "galleries", "galleryId", "G1");
		insert(CONFERENCE, "literals", "literalKey", "gameGalleryId", "literalValue", "G1");
		// Only P1 has a large image URL, and it points at the stub server. P2 and P9 have none,
		// and P4 is in another gallery.
		photo("P1", "G1", "Keynote crowd", Globals.SETTINGS.SERVER_URL + "images/photo/P1/large");
		photo("P2", "G1", "Panel on stage", null);
		photo("P4", "G2", "Expo hall", null);
		photo("P9", "G1", "Not on the server", null);
		insert(CONFERENCE, "photovotes", "photoVoteId", "V1", "title", "Best photo");
		insert(CONFERENCE, "photovotes", "photoVoteId", "V2", "title", "Funniest photo");
	}

	private static void photo(String id, String gallery, String comment, String largeUrl) {
		insert(CONFERENCE, "photos", "photoId", id, "galleryId", gallery, "comment", comment, "largeImageUrl", largeUrl);
	}

	/** Opens the gallery component with that title as a main-screen icon does. */
	private static PhotoFragmentActivity open(String title) {
		int position = 0;
		// Scans for the component with this title; its index and argument go into the launch
		// intent.
		while (!Globals.components.get(position).title.equals(title)) {
			position++;
		}
		Intent intent = new Intent(Globals.context, PhotoFragmentActivity.class).putExtra("componentPosition", position)
				.putExtra("componentArgument", Globals.components.get(position).argument);
		PhotoFragmentActivity activity = Robolectric.buildActivity(PhotoFragmentActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static ViewPager pager(Activity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	/** The page on screen. */
	private static View page(Activity activity) {
		ViewPager pager = pager(activity);
		// The page on screen is the child whose left edge equals the pager's scroll x; returns
		// null if no child lines up.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The header bar's title. */
	private static String title(Activity activity) {
		// Searched from the decor view so the header bar anywhere in the window is found.
		return text(activity.getWindow().getDecorView(), R.id.headerBarTitle);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void pagerShowsEachPhotoAndCountsItsPage() {
		PhotoFragmentActivity game = open("Photo Game");
		assertEquals("1 of 3", title(game));
		assertEquals("Keynote crowd", text(page(game), R.id.photoCaptionTextView));
		// The unavailable label is hidden for P1, which has a large URL, and shown for P2, which
		// has none.
		assertEquals(View.INVISIBLE, page(game).findViewById(R.id.photoUnavailableTextView).getVisibility());

		ViewPager pager = pager(game);
		pager.beginFakeDrag();
		// Dragging by minus one full width moves forward exactly one page.
		pager.fakeDragBy(-pager.getWidth());
		pager.endFakeDrag();
		idle();
		assertEquals("2 of 3", title(game));
		assertEquals("Panel on stage", text(page(game), R.id.photoCaptionTextView));
		assertEquals(View.VISIBLE, page(game).findViewById(R.id.photoUnavailableTextView).getVisibility());

		View header = game.findViewById(R.id.headerBarLayout), photo = (View) page(game).findViewById(R.id.picture).getParent();
		// Each tap on the picture's parent toggles the header bar's visibility.
		photo.performClick();
		assertEquals(View.INVISIBLE, header.getVisibility());
		photo.performClick();
		assertEquals(View.VISIBLE, header.getVisibility());

		assertEquals("1 of 4", title(open("Photos")));
		// Built from the original intent, so after recreation it starts on the first photo, not on
		// the page the swipe reached.
		ActivityController<PhotoFragmentActivity> recreated = Robolectric.buildActivity(PhotoFragmentActivity.class,
				game.getIntent()).setup().recreate();
		idle();
		assertEquals("Keynote crowd", text(page(recreated.get()), R.id.photoCaptionTextView));

		// With no photos, the empty view replaces the pager, the title falls back to "Game
		// Gallery", and the vote button opens no dialog.
		Database.getInstance(Globals.context, CONFERENCE).delete("photos", null, null);
		PhotoFragmentActivity empty = open("Photo Game");
		assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, pager(empty).getVisibility());
		assertEquals("Game Gallery", title(empty));
		empty.findViewById(R.id.leftMiddleBarButton).performClick();
		assertNull(ShadowAlertDialog.getLatestDialog());

		// Without the gameGalleryId literal, the game component also shows the empty view.
		Database.getInstance(Globals.context, CONFERENCE).delete("literals", null, null);
		assertEquals(View.VISIBLE, open("Photo Game").findViewById(R.id.empty).getVisibility());
	}

	/** Opens the thumbnails of the pager's center button. */
	private static Activity thumbnails(PhotoFragmentActivity pager) {
		pager.findViewById(R.id.centerMiddleBarButton).performClick();
		Activity thumbnails = Robolectric.buildActivity(ThumbnailsActivity.class,
				shadowOf(pager).getNextStartedActivityForResult().intent).setup().get();
		idle();
		return thumbnails;
	}

	/** Hands the result of the thumbnails screen back to the pager. */
	private static void back(PhotoFragmentActivity pager, Activity thumbnails) {
		assertTrue(thumbnails.isFinishing());
		// The thumbnails intent stands in as the request intent, and the result code and data are
		// delivered to the pager.
		shadowOf(pager).receiveResult(thumbnails.getIntent(), shadowOf(thumbnails).getResultCode(),
				shadowOf(thumbnails).getResultIntent());
		idle();
	}

	@Test
	public void thumbnailsReturnTheTappedPhotoInBothModes() {
		for (String title : new String[] { "Photo Game", "Photos" }) {
			PhotoFragmentActivity pager = open(title);
			Activity thumbnails = thumbnails(pager);
			assertEquals("Thumbnails", title(thumbnails));
			GridView grid = (GridView) thumbnails.findViewById(R.id.myGrid);
			int last = grid.getAdapter().getCount() - 1;
			// The last index is 3 in "Photos" (four photos) and 2 in "Photo Game" (three).
			assertEquals(title.equals("Photos") ? 3 : 2, last);
			grid.getChildAt(last).performClick();
			back(pager, thumbnails);
			assertEquals(last, pager(pager).getCurrentItem());

			thumbnails = thumbnails(pager);
			// Leaving thumbnails with the back key keeps the page chosen earlier.
			thumbnails.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			back(pager, thumbnails);
			assertEquals(last, pager(pager).getCurrentItem());
		}
	}

	/** Votes for the photo on screen with the first answer; answers the toast. */
	private static String vote(PhotoFragmentActivity pager) throws InterruptedException {
		// Cleared so that waitFor only sees the toast this vote produces.
		ShadowToast.reset();
		pager.findViewById(R.id.leftMiddleBarButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView answers = dialog.getListView();
		assertEquals("Best photo", text(answers.getAdapter().getView(0, null, answers), R.id.answerTextView));
		// The answers are the two vote questions, with "Best photo" first; the first one is
		// picked.
		assertEquals(2, answers.getCount());
		answers.performItemClick(null, 0, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void voteSendsThePhotoOnScreenAndShowsTheAnswer() throws Exception {
		logIn("anna.berg@example.org", "anna2013");
		PhotoFragmentActivity game = open("Photo Game");
		// The plain gallery hides the vote button, so only the game can vote.
		assertEquals(View.GONE, open("Photos").findViewById(R.id.leftMiddleBarButton).getVisibility());
		assertEquals("Thank you for your vote!", vote(game));
		// Page 2 of the game is P9, which the stub server answers with "Unknown photo".
		pager(game).setCurrentItem(2);
		idle();
		assertEquals("Unknown photo", vote(game));
	}
}
