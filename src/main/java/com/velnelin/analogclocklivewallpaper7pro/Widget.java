/*
 * Draws an analog clock dial into a bitmap and pushes it to every placed home-screen widget of
 * this provider. onEnabled starts a repeating one-second alarm that broadcasts UPDATE_ALL_WIDGETS.
 * onReceive then calls updateWidget for each widget id, which reads that widget's settings from
 * keys suffixed with its id and redraws only when the minute differs from the stored last_min. The
 * bitmap, settings object and click intent are static and shared by all widgets, so each widget is
 * drawn in turn into the same bitmap. onDisabled cancels the alarm using an equal pending intent.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import java.util.Calendar;

public class Widget extends AppWidgetProvider
{
	/**
	 * Shared by all widgets; updateWidget refills the fields it uses from the current widget's
	 * keys before each draw.
	 */
	static Ini ini = new Ini();
	static Bitmap dial_widget;
	static int size_base;
	static PendingIntent pi;
	
	final String UPDATE_ALL_WIDGETS = "update_all_widgets";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
		Intent intent = new Intent(context, Main.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		
		remoteViews.setOnClickPendingIntent(R.id.clock, pendingIntent);
		
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);		
		
		// These views hold no dial, so the next alarm tick redraws each of these widgets.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		for (int appWidgetID: appWidgetIds)
			editor.putInt("last_min" + appWidgetID, -1);
		editor.commit();
	}
	
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
		
		if(intent.getAction().equalsIgnoreCase(UPDATE_ALL_WIDGETS))
		{		
			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());	
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

			int[] ids = appWidgetManager.getAppWidgetIds(thisAppWidget);

			for (int appWidgetID: ids)
				updateWidget(context, appWidgetManager, appWidgetID);
		}
	}

	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetID)
	{		
		Calendar calendar = Calendar.getInstance();
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		ini.show_date				= sp.getBoolean("show_date"			+ appWidgetID, true);
		ini.show_month				= sp.getBoolean("show_month"		+ appWidgetID, true);
		ini.show_day_of_week		= sp.getBoolean("show_day_of_week"	+ appWidgetID, true);
		ini.show_digital_clock		= sp.getBoolean("show_digital_clock"+ appWidgetID, true);
		ini.logo					= sp.getString ("logo_text"			+ appWidgetID, "CLOCKSTUDIO.EXAMPLE").toUpperCase();
		ini.font_index				= sp.getInt	   ("font_index"		+ appWidgetID, 0);
		// Forces full alpha onto the stored RGB value, so the default 0xffffff becomes opaque
		// white.
		ini.color_1					= 0xff000000 | sp.getInt("color_1"	+ appWidgetID, 0xffffff);
		
		ini.show_gradient = false;
		
		ini.time_shift_on	= sp.getBoolean("custom_time_zone"	+ appWidgetID, false);
		ini.time_shift_mil	= sp.getInt("offset_mil"			+ appWidgetID, -1);
		ini.time_zone_name	= sp.getString("time_zone_name"		+ appWidgetID, "");
		
		int last_min		= sp.getInt("last_min" + appWidgetID, -1);
		
		// With no bitmap yet, the saved minute is ignored so that the first tick always draws.
		if (dial_widget == null)
			last_min = -1;
		
		if (last_min != calendar.get(Calendar.MINUTE))
		{
			if (dial_widget == null)
			{
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
			        
				// The bitmap is sized to the shorter screen side, and the drawing size is 98% of
				// that, made odd. For example, 1080 gives 1058, which then becomes 1059.
				size_base = Math.min(dm.widthPixels, dm.heightPixels);
				
				dial_widget = Bitmap.createBitmap(size_base, size_base, Bitmap.Config.ARGB_8888);
				size_base = (int)(size_base * 0.98);
				if ((size_base & 1) == 0)
					size_base ++;
		        }
		        
			DrawClock.DrawDial(context, dial_widget, size_base, ini);
			
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			
			views.setImageViewBitmap(R.id.clock, dial_widget);
			
			if (pi == null)
			{
				Intent active = new Intent(context, Main.class);
				pi = PendingIntent.getActivity(context, 0, active, 0);
			}
			
			views.setOnClickPendingIntent(R.id.clock, pi);
			appWidgetManager.updateAppWidget(appWidgetID, views);
			
			SharedPreferences.Editor editor = sp.edit();
			// Remembering the drawn minute lets the one-second ticks skip all drawing until the
			// minute changes.
			editor.putInt("last_min" + appWidgetID, calendar.get(Calendar.MINUTE));
			editor.commit();			
		}
	}
	
	private PendingIntent CreateWidgetUpdateIntent(Context context)
	{   
	    Intent intent = new Intent(context, Widget.class);
	    intent.setAction(UPDATE_ALL_WIDGETS);
	    	    
	    // Using the same request code, component and action yields an equal pending intent each
	    // time, so onDisabled cancels exactly the alarm set in onEnabled.
	    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public void onEnabled(Context context)
	{   
	    super.onEnabled(context);
	    
	    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    // RTC alarms do not wake the device, so ticks that fall due while it sleeps are delivered
	    // once it wakes.
	    alarmManager.setRepeating
	    (
	        AlarmManager.RTC, 
	        System.currentTimeMillis(),
	        1000,
	        CreateWidgetUpdateIntent(context)
	    );	
	}
	
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
	    
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(CreateWidgetUpdateIntent(context));
	}
}
