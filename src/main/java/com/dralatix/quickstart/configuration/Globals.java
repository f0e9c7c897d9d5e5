/*
 * Holds the app's configuration as static fields: the application context, the main-screen
 * components in order, the detail components keyed by detail key, and grouped settings,
 * application, style and screen-width values. QMApplication.onCreate fills them, so anything read
 * before then is null, false or empty. componentsContain matches a class's fully qualified name
 * against each component's className. isOnline asks the connectivity service for the active
 * network. killAppInDebug ends the process only when the build is debuggable.
 */
package com.dralatix.quickstart.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.NestedEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's configuration, read from res/xml/application.xml by QMApplication at start.
 */
public class Globals {
	/**
	 * Set to the Application in QMApplication.onCreate; killAppInDebug dereferences it, so it must
	 * be set first.
	 */
	public static Context context;
	/** Main-screen components in order. */
	public static ArrayList<QMComponent> components = new ArrayList<QMComponent>();
	/** Detail components by detail key. */
	public static HashMap<String, QMDetailComponent> detailComponents = new HashMap<String, QMDetailComponent>();

	public static class SETTINGS {
		public static String SERVER_URL;
		public static boolean BANNER_AD_ENABLED;
		public static Message.MESSAGING_TYPE MESSAGING_TYPE_OPTION;
		public static boolean NESTED_SHOW_EVENT_DETAILS;
	}

	public static class APPLICATION {
		public static String APP_SHORT_NAME;
		public static NestedEvent.LOGIN_TYPE LOGIN_TYPE;
	}

	/**
	 * Colours as "#RRGGBB".
	 */
	public static class STYLE {
		public static String PRIMARY_RGB_COLOR;
		public static String SECONDARY_RGB_COLOR;
		public static String TERTIARY_RGB_COLOR;
		public static String QUATERNARY_RGB_COLOR;
		public static String QUINARY_RGB_COLOR;
		public static String BAR_TINT_RGB_COLOR;
	}

	public static class CUSTOM {
		public static int SCREEN_WIDTH;
	}

	/**
	 * Whether a main-screen component opens the class.
	 */
	public static boolean componentsContain(Class<?> activityClass) {
		for (QMComponent component : components) {
			if (activityClass.getName().equals(component.className)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isOnline(Context context) {
		// getActiveNetworkInfo gives null when there is no active network, which counts as
		// offline.
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * Ends the process, only in a debuggable build.
	 */
	public static void killAppInDebug() {
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
