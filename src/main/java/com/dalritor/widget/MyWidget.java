/*
 * A home-screen widget provider whose list is filled by MyWidgetService. onUpdate builds the
 * widget's RemoteViews, points the list at the service together with the widget ids, and sets one
 * broadcast template for row clicks. onReceive handles two custom actions. UPDATE, which the
 * service's factory broadcasts after fetching, makes the list reload its data. UPDATE_IMAGE pushes
 * the stored views to one widget. The static views object is shared by both paths.
 */
package com.dalritor.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.dalritor.R;

public class MyWidget extends AppWidgetProvider {
    private static final String TAG = "MyWidget";

    private static final String BROADCAST_STRING = "com.example.testwidget.action.APPWIDGET_UPDATE";
    public static final String UPDATE_IMAGE = "com.example.testwidget.action.UPDATE_IMAGE";
    public static final String UPDATE = "com.example.testwidget.action.UPDATE";


    /**
     * Keeps the views built by the latest performUpdate so UPDATE_IMAGE can resend them; if none
     * exist yet, a bare layout is used instead.
     */
    static RemoteViews views;


    static ComponentName getComponentName(Context context) {
        return new ComponentName(context, MyWidget.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Row-click broadcasts with BROADCAST_STRING only get the base class handling.
        if (!intent.getAction().equals(BROADCAST_STRING)) {

            if (intent.getAction().equals(UPDATE)) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // The ids arrive as an int array under "appWidgetId", the key MyWidgetService uses
                // through AppWidgetManager.EXTRA_APPWIDGET_ID, so all of those widgets reload
                // their lists.
                appWidgetManager.notifyAppWidgetViewDataChanged(intent.getIntArrayExtra("appWidgetId"), R.id.listView1);
            } else if (intent.getAction().equals(UPDATE_IMAGE)) {
                if (views == null) {
                    views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
                }
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Without the extra, the id defaults to 0.
                int index = intent.getIntExtra("appWidgetId", 0);
                appWidgetManager.updateAppWidget(index, views);
            }
        }

    }

    @Override
    public void onUpdate(Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        performUpdate(context, appWidgetManager, appWidgetIds, null);
    }

    private void performUpdate(Context context, AppWidgetManager awm, int[] appWidgetIds, long[] changedEvents) {
        System.out.println("appWidget" + appWidgetIds.toString());
        System.out.println("更新");
        Intent intent = new Intent(context, MyWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        // Extras are ignored when intents are compared, so copying the intent into its data URI
        // keeps intents that differ only in widget ids apart.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
        views.setTextViewText(R.id.button1, "公平价");
        views.setRemoteAdapter(R.id.listView1, intent);
        Intent templateIntent = new Intent();
        templateIntent.setAction(BROADCAST_STRING);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending broadcast and replaces its
        // extras on each update.
        PendingIntent pendingIntentTemplate = PendingIntent.getBroadcast(context,
                1, templateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Each row's fill-in intent from the factory is merged with this template, so a row click
        // sends BROADCAST_STRING back to this provider.
        views.setPendingIntentTemplate(R.id.listView1, pendingIntentTemplate);
        awm.updateAppWidget(appWidgetIds, views);

        // Asks the service's factory to refresh once the adapter is attached.
        awm.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView1);

    }


}
