package com.dralatix.quickstart.configuration;

/**
 * A details screen, found by its detail key (AttendeeDetails, ...).
 */
public class QMDetailComponent extends QMComponent {
	/**
	 * Equal to the key the component is stored under in Globals.detailComponents.
	 */
	public String key;
}
