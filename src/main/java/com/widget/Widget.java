/*
 * Draws every instance of this widget with one on or off view. On its own update broadcast it
 * takes the state from the intent's widget_status extra; on the system update it asks the
 * application whether the service runs. Either way update sets text and colour and binds a tap to
 * a broadcast to WidgetReceiver carrying the opposite state.
 */
package com.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dorranex.app.MyApp;
import com.ixranix.WidgetReceiver;
import com.zennorex.silentmode.R;
import com.zennorex.silentmode.widget.WidgetConstants;

/**
 * Home-screen widget showing whether silent mode runs; a tap asks WidgetReceiver for the other
 * state.
 */
public class Widget extends AppWidgetProvider {

	public static final String MY_WIDGET_UPDATE = WidgetConstants.MY_WIDGET_UPDATE;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MY_WIDGET_UPDATE.equals(intent.getAction())) {
			// A missing widget_status extra counts as off.
			update(context, AppWidgetManager.getInstance(context), intent.getBooleanExtra("widget_status", false));
		} else {
			// Other actions, the standard widget update among them, go to AppWidgetProvider, which
			// calls onUpdate.
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		// The passed ids are ignored; update looks up all instances itself.
		update(context, manager, ((MyApp) context.getApplicationContext()).isServiceRunning());
	}

	private void update(Context context, AppWidgetManager manager, boolean running) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setTextViewText(R.id.widget_status, context.getString(running ? R.string.widget_on : R.string.widget_off));
		views.setInt(R.id.widget_status, "setBackgroundColor",
				context.getResources().getColor(running ? R.color.widget_on : R.color.widget_off));
		Intent tap = new Intent(context, WidgetReceiver.class);
		tap.putExtra("status", !running);
		// Request code 0 with one target, so with FLAG_UPDATE_CURRENT each update rewrites the
		// status extra of the same pending intent instead of making another.
		views.setOnClickPendingIntent(R.id.widget_status,
				PendingIntent.getBroadcast(context, 0, tap, PendingIntent.FLAG_UPDATE_CURRENT));
		// Pushes one view to every instance at once, since all of them show the same state.
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, Widget.class)), views);
	}
}
