/*
 * A click on the button hands the two field values to LoginModule.login, with a new
 * JSONRPCWebService bound to mLoginCallback. The callback's two methods are the only outcomes:
 * success finishes the screen, failure leaves it open for another try. Nothing is checked locally,
 * so empty fields go to the server as empty strings.
 */
package com.dralatix.conference.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.cema.summit2013.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

/**
 * Signs the attendee in with email and password through the server; on success the screen ends
 * with RESULT_OK, on failure it shows the server's message.
 */
public class LoginActivity extends QMActivity {

	private EditText mEmailEditText, mPasswordEditText;
	private Button mLoginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mEmailEditText = (EditText) findViewById(R.id.loginEmail);
		mPasswordEditText = (EditText) findViewById(R.id.loginPassword);
		mLoginButton = (Button) findViewById(R.id.loginButton);
	}

	@Override
	protected void bindContents() {
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mLoginCallback is a field initializer, so it already exists when a click happens
				// even though it is declared below. The button stays enabled, so each click sends
				// another request.
				LoginModule.login(new JSONRPCWebService(mLoginCallback), mEmailEditText.getText().toString(),
						mPasswordEditText.getText().toString());
			}
		});
	}

	@Override
	protected void styleViews() {
	}

	/**
	 * Called off the UI thread, so it posts to it.
	 */
	private final WebServiceCallback mLoginCallback = new WebServiceCallback() {
		@Override
		public void webServiceCallback(ArrayList<? extends ActiveRecord> result, Bundle bundle) {
			// The result list and the bundle are ignored: any successful reply counts as signed
			// in.
			runOnUiThread(new Runnable() {
				public void run() {
					// RESULT_OK is set without a data intent.
					setResult(RESULT_OK);
					finish();
				}
			});
		}

		@Override
		public void webServiceFail(final String errorMessage, Bundle bundle) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The server's message is shown unchanged, and the fields keep their text.
					ActivityUtility.showShortToastMessage(LoginActivity.this, errorMessage);
				}
			});
		}
	};
}
