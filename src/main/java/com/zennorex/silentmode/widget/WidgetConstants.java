/*
 * Action strings for widget update and click intents, shared as static fields.
 */
package com.zennorex.silentmode.widget;

public class WidgetConstants {
	
	public static String MY_WIDGET_UPDATE = "MY_OWN_WIDGET_UPDATE";
	public static String WIDGET_CLICKED = "MY_WIDGET_CLICKED";

}
