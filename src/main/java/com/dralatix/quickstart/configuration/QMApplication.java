/*
 * Runs at process start: it points Globals.context at the application, empties both component
 * collections, records the screen width, then walks res/xml/application.xml with a pull parser to
 * fill Globals. load acts on start tags only. The application, settings and style tags set Globals
 * fields from their attributes. A component tag builds a main or detail component. An argument tag
 * adds a name/value pair to the component read last. Any exception is logged and ends the walk,
 * keeping whatever was read before it.
 */
package com.dralatix.quickstart.configuration;

import android.app.Application;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.dralatix.cema.summit2013.R;
import com.dralatix.quickstart.model.Message;
import com.dralatix.quickstart.model.NestedEvent;

import org.xmlpull.v1.XmlPullParser;

/**
 * Sets Globals.context and loads Globals from res/xml/application.xml.
 */
public class QMApplication extends Application {
	private static final String TAG = "QMApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		Globals.context = this;
		// The static collections outlive an Application instance, so they are emptied before
		// loading to avoid duplicate entries.
		Globals.components.clear();
		Globals.detailComponents.clear();
		Globals.CUSTOM.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		try {
			load(getResources().getXml(R.xml.application));
		} catch (Exception e) {
			Log.e(TAG, "Could not read application.xml", e);
		}
	}

	private static void load(XmlResourceParser xml) throws Exception {
		QMComponent component = null;
		boolean details = false;
		for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
			// Every other event maps to the empty tag and falls through all branches.
			String tag = event == XmlPullParser.START_TAG ? xml.getName() : "";
			if (tag.equals("application")) {
				Globals.APPLICATION.APP_SHORT_NAME = get(xml, "APP_SHORT_NAME");
				// valueOf throws when the attribute is missing or names no constant, which ends
				// load.
				Globals.APPLICATION.LOGIN_TYPE = NestedEvent.LOGIN_TYPE.valueOf(get(xml, "LOGIN_TYPE"));
			} else if (tag.equals("settings")) {
				Globals.SETTINGS.SERVER_URL = get(xml, "SERVER_URL");
				Globals.SETTINGS.MESSAGING_TYPE_OPTION = Message.MESSAGING_TYPE.valueOf(get(xml, "MESSAGING_TYPE_OPTION"));
				Globals.SETTINGS.NESTED_SHOW_EVENT_DETAILS = Boolean.parseBoolean(get(xml, "NESTED_SHOW_EVENT_DETAILS"));
				Globals.SETTINGS.BANNER_AD_ENABLED = Boolean.parseBoolean(get(xml, "BANNER_AD_ENABLED"));
			} else if (tag.equals("style")) {
				Globals.STYLE.PRIMARY_RGB_COLOR = get(xml, "PRIMARY_RGB_COLOR");
				Globals.STYLE.SECONDARY_RGB_COLOR = get(xml, "SECONDARY_RGB_COLOR");
				Globals.STYLE.TERTIARY_RGB_COLOR = get(xml, "TERTIARY_RGB_COLOR");
				Globals.STYLE.QUATERNARY_RGB_COLOR = get(xml, "QUATERNARY_RGB_COLOR");
				Globals.STYLE.QUINARY_RGB_COLOR = get(xml, "QUINARY_RGB_COLOR");
				Globals.STYLE.BAR_TINT_RGB_COLOR = get(xml, "BAR_TINT_RGB_COLOR");
			} else if (tag.equals("detailComponents")) {
				// Never reset, so every component tag after the first detailComponents tag becomes
				// a detail component.
				details = true;
			} else if (tag.equals("component")) {
				component = details ? new QMDetailComponent() : new QMComponent();
				component.className = get(xml, "className");
				component.title = get(xml, "title");
				component.icon = get(xml, "icon");
				component.argument = get(xml, "argument");
				component.leftButton = get(xml, "leftButton");
				component.centerButton = get(xml, "centerButton");
				component.rightButton = get(xml, "rightButton");
				// parseBoolean gives false for a missing attribute.
				component.search = Boolean.parseBoolean(get(xml, "search"));
				if (details) {
					((QMDetailComponent) component).key = get(xml, "key");
					Globals.detailComponents.put(get(xml, "key"), (QMDetailComponent) component);
				} else {
					Globals.components.add(component);
				}
			} else if (tag.equals("argument")) {
				// The pair goes to the most recent component; an argument tag before any component
				// tag has a null component and throws.
				component.arguments.put(get(xml, "name"), get(xml, "value"));
			}
		}
	}

	private static String get(XmlResourceParser xml, String attribute) {
		return xml.getAttributeValue(null, attribute);
	}
}
