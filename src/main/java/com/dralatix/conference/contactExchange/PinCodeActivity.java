/*
 * Base screen for PIN-based contact exchange. It inflates an exchange header into the pinContent
 * layout, looks up the PIN entry, submit button and PIN text views, then calls the bindContents
 * and styleViews hooks. Subclasses fill the fields in through those hooks and through
 * bindListViewContents. The order in onCreate matters: the header is added before the overridden
 * setupActivity looks up views.
 */
package com.dralatix.conference.contactExchange;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.utility.TextUtility;

public class PinCodeActivity extends QMListActivity {
	/**
	 * Left unset here. Subclasses load it and are responsible for closing it.
	 */
	protected Cursor mCursor;
	protected EditText mExchangeEditText;
	protected Button mSubmitButton;
	protected TextView mPinText, mPinLabel, mPinInstruction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);

		// The base setup runs before the header exists. The overridden setupActivity below calls
		// it again.
		super.setupActivity();

		// Inflated without a parent. It is made transparent and non-clickable so it doesn't act
		// like a list row.
		View header = getLayoutInflater().inflate(R.layout.exchange_header,
				null);
		header.setBackgroundColor(Color.TRANSPARENT);
		header.setClickable(false);
		LinearLayout content = (LinearLayout) findViewById(R.id.pinContent);
		// Index 0 puts the header above any other children of pinContent.
		content.addView(header, 0);

		// Runs after addView, so these findViewById calls also search the inserted header.
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		mExchangeEditText = (EditText) findViewById(R.id.exchangeEditText);
		mSubmitButton = (Button) findViewById(R.id.exchangeSubmitButton);
		mPinLabel = (TextView) findViewById(R.id.exchangePINLabel);
		mPinText = (TextView) findViewById(R.id.exchangePINText);
		mPinInstruction = (TextView) findViewById(R.id.exchangePINInstruction);

	}

	@Override
	protected void styleViews() {
		// The label and the PIN use the default size plus 2 in bold. The instruction keeps the
		// default size in normal weight, all in the secondary colour.
		TextUtility.setTextStyle(mPinLabel,
				QMDefaultStyleSheet.getDefaultTextSize() + 2f,
				QMDefaultStyleSheet.getSecondaryColor(), Typeface.BOLD);
		TextUtility.setTextStyle(mPinText,
				QMDefaultStyleSheet.getDefaultTextSize() + 2f,
				QMDefaultStyleSheet.getSecondaryColor(), Typeface.BOLD);
		TextUtility
				.setTextStyle(mPinInstruction,
						QMDefaultStyleSheet.getDefaultTextSize(),
						QMDefaultStyleSheet.getSecondaryColor(),
						Typeface.NORMAL);
	}

	/**
	 * Empty hook. Subclasses put their text and listeners here.
	 */
	@Override
	protected void bindContents() {
	}

	@Override
	protected void bindListViewContents(int layout) {
	}
}
