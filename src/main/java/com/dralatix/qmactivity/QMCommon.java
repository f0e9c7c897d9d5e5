package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.cema.summit2013.R;
import com.dralatix.conference.search.UniversalSearchActivity;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;

import java.util.Collection;

/**
 * Logic shared by the Activity and FragmentActivity bases: the component that opened a screen,
 * detail launches and the header bar.
 */
public class QMCommon {

	private static final String TAG = QMCommon.class.getSimpleName();

	/**
	 * Same order as the left, center and right words built in setButtonHeader.
	 */
	private static final int[] MIDDLE_BAR_BUTTONS = { R.id.leftMiddleBarButton,
			R.id.centerMiddleBarButton, R.id.rightMiddleBarButton };

	/**
	 * Receives the header bar's clicks; a button without its own handler does nothing.
	 */
	public interface HeaderBarListener {
		default void onLeftMiddleBarButtonClick(Context c, String word) {
		}

		default void onCenterMiddleBarButtonClick(Context c, String word) {
		}

		default void onRightMiddleBarButtonClick(Context c, String word) {
		}

		/**
		 * Opens the universal search; screens with a search of their own override it.
		 */
		default void launchSearchView() {
			// Works only where the implementing class is a Context, as QMActivity and
			// QMFragmentActivity are.
			Context context = (Context) this;
			context.startActivity(new Intent(context, UniversalSearchActivity.class));
		}
	}

	/**
	 * Finds the component that opened the activity and shows its title: the component at the
	 * "componentPosition" extra, else the detail component named by "detail_key", else the first
	 * component or detail component of the activity's class; null when none is configured.
	 */
	public static QMComponent setupComponent(Activity activity) {
		Intent intent = activity.getIntent();
		// -1 when the extra is absent, so the lookup falls through to detail_key and the class.
		int position = intent.getIntExtra("componentPosition", -1);
		String className = activity.getClass().getName();
		QMComponent component = null;
		// A position outside the list is ignored rather than thrown.
		if (position >= 0 && position < Globals.components.size()) {
			component = Globals.components.get(position);
		}
		if (component == null) {
			// Set only on screens started through launchDetailsActivity.
			component = getDetailComponent(intent.getStringExtra("detail_key"));
		}
		if (component == null) {
			component = findByClass(Globals.components, className);
		}
		if (component == null) {
			component = findByClass(Globals.detailComponents.values(), className);
		}
		if (component != null) {
			// setTitle calls onTitleChanged, so the header title follows when the content view
			// already has one.
			activity.setTitle(component.title);
		}
		return component;
	}

	private static QMComponent findByClass(Collection<? extends QMComponent> components,
			String className) {
		for (QMComponent component : components) {
			// The first match in collection order wins.
			if (className.equals(component.className)) {
				return component;
			}
		}
		return null;
	}

	public static boolean hasDetailsComponent(String key) {
		return Globals.detailComponents.containsKey(key);
	}

	public static QMDetailComponent getDetailComponent(String key) {
		return Globals.detailComponents.get(key);
	}

	/**
	 * Starts the class configured for the detail key with the args and the "detail_key" extra; an
	 * unconfigured key starts nothing.
	 */
	public static void launchDetailsActivity(Context context, Bundle args, String key) {
		Intent intent = getDetailsIntent(context, args, key);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * As launchDetailsActivity, for a result to the activity given as context.
	 */
	public static void launchDetailsActivityForResult(Context context, Bundle args, String key,
			int requestCode) {
		Intent intent = getDetailsIntent(context, args, key);
		if (intent != null) {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}

	private static Intent getDetailsIntent(Context context, Bundle args, String key) {
		QMDetailComponent component = getDetailComponent(key);
		if (component == null) {
			// Logged rather than thrown; the caller gets no screen and no error.
			Log.e(TAG, "No detail component configured for " + key);
			return null;
		}
		// detail_key is put after args, so it overrides a detail_key inside args.
		return new Intent().setClassName(context, component.className).putExtras(args)
				.putExtra("detail_key", key);
	}

	/**
	 * Shows each middle bar button that the component configures, with its word, and the search
	 * button when it configures search; clicks go to the activity (a HeaderBarListener). Layouts
	 * without a header bar are left alone.
	 */
	public static void setButtonHeader(final Activity activity, QMComponent component) {
		// Applied again because the header bar may enter the content view after setupComponent set
		// the title.
		setHeaderTitle(activity, activity.getTitle());
		// The activity must implement HeaderBarListener, or this cast throws.
		final HeaderBarListener listener = (HeaderBarListener) activity;
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler gets the button's current text, which is the component's word.
				String word = ((Button) v).getText().toString();
				if (v.getId() == R.id.searchBarButton) {
					listener.launchSearchView();
				} else if (v.getId() == R.id.leftMiddleBarButton) {
					listener.onLeftMiddleBarButtonClick(activity, word);
				} else if (v.getId() == R.id.centerMiddleBarButton) {
					listener.onCenterMiddleBarButtonClick(activity, word);
				} else {
					listener.onRightMiddleBarButtonClick(activity, word);
				}
			}
		};
		// With no component every word is null, so every middle button is hidden.
		String[] words = component == null ? new String[3] : new String[] {
				component.leftButton, component.centerButton, component.rightButton };
		for (int i = 0; i < MIDDLE_BAR_BUTTONS.length; i++) {
			Button button = (Button) activity.findViewById(MIDDLE_BAR_BUTTONS[i]);
			if (button != null) {
				button.setText(words[i]);
			}
			// A null word hides the button; an empty string still shows it.
			showButton(button, words[i] != null, onClick);
		}
		showButton(activity.findViewById(R.id.searchBarButton),
				component != null && component.search, onClick);
	}

	private static void showButton(View button, boolean shown, View.OnClickListener onClick) {
		if (button != null) {
			button.setVisibility(shown ? View.VISIBLE : View.GONE);
			// The listener is set on hidden buttons too; a GONE view gets no clicks.
			button.setOnClickListener(onClick);
		}
	}

	/**
	 * Shows the activity's title in the header bar, when the content has one.
	 */
	public static void setHeaderTitle(Activity activity, CharSequence title) {
		TextView titleView = (TextView) activity.findViewById(R.id.headerBarTitle);
		if (titleView != null) {
			titleView.setText(title);
		}
	}
}
