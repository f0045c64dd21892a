/*
 * Places home screen widgets through WidgetConfigure using Start.placeWidget, then checks the
 * result. Each choice is stored in the default preferences under its key name followed by the
 * widget id. The tests also check that a tap opens Main, that setup without an id cancels, and
 * that alarm ticks redraw each widget with its own colour. A tick redraws a widget only when its
 * stored last_min differs, and disabling the widgets clears every scheduled alarm.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest
{
	Application context = RuntimeEnvironment.getApplication();
	AppWidgetManager manager = AppWidgetManager.getInstance(context);
	AlarmManager alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	WidgetConfigure configure;

	/**
	 * Returns a copy of what the widget's clock view shows. The copy keeps the pixels of that
	 * moment even after Widget.dial_widget is erased or redrawn.
	 */
	Bitmap shown(int id)
	{
		ImageView clock = (ImageView)shadowOf(manager).getViewFor(id).findViewById(R.id.clock);
		return ((BitmapDrawable)clock.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void setUpStoresChoicesAndPlacesTheWidget()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The lambda gets the open WidgetConfigure before it finishes, sets the controls, and
		// keeps the activity in configure for the checks below.
		int id = Start.placeWidget(context, 7, c -> {
			configure = c;
			c.findViewById(999 - 2).performClick(); // yellow
			c.findViewById(1000 + 3).performClick(); // a darker yellow
			((RadioButton)c.findViewById(102)).setChecked(true);
			((CheckBox)c.findViewById(R.id.show_month)).setChecked(false);
			((EditText)c.findViewById(R.id.logo_text)).setText("home");
			c.findViewById(R.id.on).performClick();
			((Spinner)c.findViewById(R.id.time_zone)).setSelection(c.shift_list.indexOf(-18000000));
		});
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(configure.isFinishing());
		// Ids of the font radio buttons start at 100, so checking id 102 stores font_index 2.
		RadioButton first = (RadioButton)configure.findViewById(100);
		// Under the xhdpi qualifier the font choices are drawn 1.25 times the default RadioButton
		// text size.
		assertEquals(new RadioButton(first.getContext()).getTextSize() * 1.25f, first.getTextSize(), 0.01f);
		int color = sp.getInt("color_1" + id, 0);
		// Equal red and green, no blue, and red strictly between 0 and 255 make a yellow darker
		// than full yellow.
		assertTrue(Color.red(color) == Color.green(color) && Color.red(color) > 0 && Color.red(color) < 255 && Color.blue(color) == 0);
		assertEquals(2, sp.getInt("font_index" + id, 0));
		assertFalse(sp.getBoolean("show_month" + id, true));
		assertTrue(sp.getBoolean("show_date" + id, false));
		assertEquals("home", sp.getString("logo_text" + id, ""));
		assertTrue(sp.getBoolean("custom_time_zone" + id, false));
		assertEquals(-18000000, sp.getInt("offset_mil" + id, 0));
		assertEquals("-05.00", sp.getString("time_zone_name" + id, ""));

		// A tap on the placed widget's clock starts the Main activity.
		shadowOf(manager).getViewFor(id).findViewById(R.id.clock).performClick();
		assertEquals(Main.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void setUpWithoutIdCloses()
	{
		// Started with no app widget id extra, the activity finishes at once with RESULT_CANCELED.
		WidgetConfigure c = Robolectric.buildActivity(WidgetConfigure.class).setup().get();
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
	}

	@Test
	public void alarmRedrawsEachWidgetWithItsOwnSettings()
	{
		int white = Start.placeWidget(context, 1, c -> {});
		// Placing a widget schedules a repeating alarm every 1000 ms.
		assertEquals(1000, shadowOf(alarms).peekNextScheduledAlarm().interval);
		// Placing the second widget draws only it: the first has its minute drawn.
		int red = Start.placeWidget(context, 2, c -> c.findViewById(999).performClick());
		// Snapshot of the red widget made right after its own placement drew it.
		Bitmap dial = shown(red);
		// After the shared dial bitmap is erased, a tick in the same minute leaves the white
		// widget blank at the sample point, so it was not redrawn.
		Widget.dial_widget.eraseColor(0);
		Start.alarmTick(context);
		assertEquals(0, shown(white).getPixel(dial.getWidth() / 2, dial.getHeight() / 20));
		// A last_min of -1 can't match the current minute, so the next tick must redraw the white
		// widget.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("last_min" + white, -1).commit();
		Start.alarmTick(context);
		assertFalse(dial.sameAs(shown(white)));
		// Both widgets share one sample point, yet each shows the colour chosen at its own setup.
		assertEquals(Color.RED, dial.getPixel(dial.getWidth() / 2, dial.getHeight() / 20));
		assertEquals(Color.WHITE, shown(white).getPixel(dial.getWidth() / 2, dial.getHeight() / 20));

		// Disabling the widget class must cancel the repeating alarm; idling the looper delivers
		// the broadcast first.
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(new ComponentName(context, Widget.class)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}
}
