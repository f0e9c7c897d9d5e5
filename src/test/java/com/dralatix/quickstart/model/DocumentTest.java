/*
 * Checks that the document title filter matches "plan" only at the start of a word in published
 * documents, that Floor plan under Maps precedes the uncategorised Planning guide, and that a null
 * category is headed "General Documents".
 */
package com.dralatix.quickstart.model;

import static com.dralatix.Fixtures.*;
import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

	/**
	 * qmActive is always 1, so only publish decides whether a document is listed.
	 */
	private static void document(String title, String category, String sortOrder, String publish) {
		insert(CONFERENCE, "documents", "title", title, "categoryType", category, "sortOrder", sortOrder,
				"publish", publish, "qmActive", "1");
	}

	@Test
	public void titleFilterMatchesWordStartsAndHeadsUncategorisedDocuments() {
		document("Planning guide", null, "2", "1");
		document("Floor plan", "Maps", "1", "1");
		document("Airplane", "Maps", "0", "1");
		document("Plan B", "Maps", "0", "0");
		Cursor cursor = Document.getDocumentsFilterByName("plan");
		// Floor plan and Planning guide match; Airplane has "plan" inside a word, and Plan B is
		// unpublished.
		assertEquals(2, cursor.getCount());
		assertEquals("Floor plan", new Document(cursor, 0).getString(Document.Title));
		assertEquals("Maps", new Document(cursor, 0).getHeaderText());
		assertEquals("Planning guide", new Document(cursor, 1).getString(Document.Title));
		assertEquals("General Documents", new Document(cursor, 1).getHeaderText());
		cursor.close();
	}
}
