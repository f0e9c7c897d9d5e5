package com.dralatix.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.MessagesModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers for screens: dialogs, toasts and the message button of an attendee.
 */
public class ActivityUtility {

	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	/**
	 * A tag naming the object's class, e.g. for a fragment.
	 */
	public static String getObjectTag(Object object) {
		return object.getClass().getName();
	}

	/**
	 * Views the file with an app for the type its extension names.
	 */
	public static Intent getOpenDocumentIntent(String path) {
		// Lower-cased with Locale.US so no locale's case rules change the letters. With no dot,
		// lastIndexOf is -1 and the whole path is taken. "a.b/c" gives "b/c". An unknown extension
		// gives a null type.
		String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)),
				MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
	}

	/**
	 * The file extension, with its dot, of a Content-Type header value such as
	 * "text/plain; charset=utf-8"; null for a type with none.
	 */
	public static String getFileExtensionFromHeaderType(String contentType) {
		// For example, "text/plain; charset=utf-8" becomes "text/plain", then "txt", then ".txt".
		// The parameters after ";" are dropped first.
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType.split(";")[0].trim());
		return extension == null ? null : "." + extension;
	}

	/**
	 * Icons on a page of the start screen: two rows of three.
	 */
	public static int getTotalNumberOfIconsPerPage() {
		// Fixed at 6, whatever the screen size.
		return 6;
	}

	/**
	 * Height of the activity's window in pixels.
	 */
	public static int getWindowHeight(Activity activity) {
		// Read from the resources' display metrics, not from the window's views.
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Width of the activity's window in pixels.
	 */
	public static int getWindowWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static void showShortToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * A short toast, or a long one for a message of more than a few words.
	 */
	public static void showSmartToastMessage(Context context, String message) {
		// More than 40 characters gives a long toast; 40 or fewer gives a short one. A null
		// message throws.
		Toast.makeText(context, message, message.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * A tap on the button asks for the message text and sends it to the attendee through the
	 * server; the outcome is toasted. An empty text sends nothing.
	 */
	public static void setMessageButtonOnClickListener(final Context context, View button,
			Attendee attendee) {
		// Read now: the attendee's cursor may have moved on by the time of the tap.
		final String attendeeId = attendee.getString("attendeeId");
		// Read now for the same reason as the id.
		final String name = attendee.getFullName();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText messageText = new EditText(context);
				messageText.setHint("Message");
				// A new text field each tap, so text typed in an earlier dialog is not carried
				// over.
				getAlertDialogBuilder(context).setTitle(name).setView(messageText)
						.setPositiveButton("Send", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only an empty text is skipped. Text of spaces alone is still
								// sent.
								if (!TextUtils.isEmpty(messageText.getText())) {
									MessagesModule.sendMessage(
											new JSONRPCWebService(getToastCallback(context)),
											attendeeId, messageText.getText().toString());
								}
							}
						}).setNegativeButton("Cancel", null).show();
			}
		});
	}

	/**
	 * Toasts "Message sent" or the failure; the callback may come off the main thread.
	 */
	private static WebServiceCallback getToastCallback(final Context context) {
		// Bound to the main looper, so each toast is posted to the main thread whatever thread the
		// callback arrives on.
		final Handler handler = new Handler(Looper.getMainLooper());
		return new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> lists, Bundle bundle) {
				toast("Message sent");
			}

			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				// The server's error text is shown as it is.
				toast(errorMessage);
			}

			private void toast(final String message) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showShortToastMessage(context, message);
					}
				});
			}
		};
	}
}
