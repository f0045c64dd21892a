/*
 * Tests the settings screen as a user reaches it. Main is launched, and the settings activity is
 * built from the intent its menu starts. Each test taps an entry by key, works its dialog, closes
 * it with a button and waits one of Main's ticks. Results are checked in the stored
 * SharedPreferences, in Main's static ini and in the pixels of Main's dial. Gallery answers the
 * media query when a picture is picked.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest
{
	Main main;
	Preference settings;
	SharedPreferences sp;

	/** Main, and the settings screen opened from its menu. */
	@Before
	public void open() throws Exception
	{
		main = MainTest.launch();
		settings = Robolectric.buildActivity(Preference.class, MainTest.menu(main, R.id.settings)).setup().get();
		sp = PreferenceManager.getDefaultSharedPreferences(main);
	}

	/** A tap on the entry with the given key; its dialog, if it has one. */
	AlertDialog tap(String key)
	{
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			if (key.equals(screen.getPreference(i).getKey()))
				screen.onItemClick(settings.getListView(), null, i, i);
		// Idling runs the work the click posted, such as showing the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		android.preference.Preference p = settings.findPreference(key);
		// Null for entries without a dialog, such as check boxes.
		return p instanceof DialogPreference ? (AlertDialog)((DialogPreference)p).getDialog() : null;
	}

	void close(AlertDialog dialog, int button) throws InterruptedException
	{
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Waiting a tick lets Main redraw with the new value before pixels are checked.
		MainTest.tick();
	}

	@Test
	public void screenHasEachSettingWithItsDefault()
	{
		String[] keys = { "show_second_arrow", "show_date", "show_month", "show_day_of_week", "show_digital_clock", "show_gradient",
			"keep_screen_on", "logo_text", "font_index", "color_1", "color_2", "color_3", "color_back", "size_num", "align", "time_zone", "image" };
		PreferenceScreen screen = settings.getPreferenceScreen();
		// Both the count and the order of the entries must match the keys.
		assertEquals(keys.length, screen.getPreferenceCount());
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], screen.getPreference(i).getKey());
		// The screen stores its defaults; Ini reads the same as from nothing stored.
		Ini defaults = new Ini();
		defaults.Get(main.getSharedPreferences("empty", 0));
		Ini stored = new Ini();
		stored.Get(sp);
		// Only the check boxes and the logo are compared.
		assertEquals(Arrays.asList(defaults.show_seconds, defaults.show_date, defaults.show_month, defaults.show_day_of_week,
				defaults.show_digital_clock, defaults.show_gradient, defaults.keep_screen_on, defaults.logo),
			Arrays.asList(stored.show_seconds, stored.show_date, stored.show_month, stored.show_day_of_week,
				stored.show_digital_clock, stored.show_gradient, stored.keep_screen_on, stored.logo));
	}

	@Test
	public void checkBoxTurnsTheDateOff() throws Exception
	{
		// A tap flips the check box; show_date starts on, so it ends off.
		tap("show_date");
		MainTest.tick();
		assertFalse(sp.getBoolean("show_date", true));
		// Main.ini is static, so the running Main sees the change.
		assertFalse(Main.ini.show_date);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void fontStoresTheCheckedTypeface() throws Exception
	{
		AlertDialog dialog = tap("font_index");
		// The font dialog's radio buttons carry ids 100 + font index, and index 0 is checked by
		// default.
		RadioButton first = (RadioButton)dialog.findViewById(100);
		assertTrue(first.isChecked());
		// Its text must be 1.25 times a plain radio button's size.
		assertEquals(new RadioButton(first.getContext()).getTextSize() * 1.25f, first.getTextSize(), 0.01f);
		((RadioButton)dialog.findViewById(103)).setChecked(true);
		close(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, sp.getInt("font_index", 0));
		assertTrue(((RadioButton)tap("font_index").findViewById(103)).isChecked());
	}

	@Test
	public void colourFromPresetAndGradientRow() throws Exception
	{
		AlertDialog dialog = tap("color_1");
		// Blue is at 255 because the default dial colour is white.
		assertEquals(255, ((SeekBar)dialog.findViewById(R.id.seekBarB)).getProgress());
		dialog.findViewById(999 - 2).performClick(); // the third preset, yellow
		close(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0xffffff00, sp.getInt("color_1", 0));
		assertEquals(Color.YELLOW, MainTest.twelve(main, 90));

		dialog = tap("color_1");
		// Blue is now 0, as the stored colour is yellow.
		assertEquals(0, ((SeekBar)dialog.findViewById(R.id.seekBarB)).getProgress());
		dialog.findViewById(999 - 8).performClick(); // blue: the gradient row runs black, blue, white
		// Ids from 1000 number the gradient row; the test expects its fourth cell to have no red
		// and a blue part strictly between 0 and 255.
		dialog.findViewById(1000 + 3).performClick();
		close(dialog, DialogInterface.BUTTON_POSITIVE);
		int c = sp.getInt("color_1", 0);
		assertEquals(0, Color.red(c));
		assertTrue(Color.blue(c) > 0 && Color.blue(c) < 255);

		// The back colour opens with blue at 0x40, the same default that DrawClockTest reads as
		// 0xff000040.
		assertEquals(0x40, ((SeekBar)tap("color_back").findViewById(R.id.seekBarB)).getProgress());
	}

	@Test
	public void sizeOpensOnStoredValue() throws Exception
	{
		AlertDialog dialog = tap("size_num");
		SeekBar bar = (SeekBar)dialog.findViewById(R.id.seekBarSize);
		// A fresh setting opens at the default of 90.
		assertEquals(90, bar.getProgress());
		bar.setProgress(50);
		close(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(50, sp.getInt("size_num", 0));
		// At 50% the 12 o'clock mark must sit where twelve() computes for 50, which shows the dial
		// shrank.
		assertEquals(Color.WHITE, MainTest.twelve(main, 50));

		dialog = tap("size_num");
		bar = (SeekBar)dialog.findViewById(R.id.seekBarSize);
		assertEquals(50, bar.getProgress());
		bar.setProgress(70);
		// Cancel leaves the stored 50 untouched.
		close(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(50, sp.getInt("size_num", 0));
	}

	@Test
	public void positionFromGridAndCenter() throws Exception
	{
		AlertDialog dialog = tap("align");
		int step = ((PreferenceAlign)settings.findPreference("align")).step;
		long t = SystemClock.uptimeMillis();
		// A touch in the middle of the map cell in the first column and the eleventh row; the test
		// expects it to store dx −100 and dy 100, the left and bottom ends.
		dialog.findViewById(R.id.map).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, step / 2, step * 10 + step / 2, 0));
		close(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(-100, sp.getInt("dx_num", 0));
		assertEquals(100, sp.getInt("dy_num", 0));

		dialog = tap("align");
		dialog.findViewById(R.id.center).performClick();
		close(dialog, DialogInterface.BUTTON_POSITIVE);
		// The default of 1 in these reads means 0 must really have been stored.
		assertEquals(0, sp.getInt("dx_num", 1));
		assertEquals(0, sp.getInt("dy_num", 1));
	}

	@Test
	public void timeZoneStoresTheChosenOffset() throws Exception
	{
		AlertDialog dialog = tap("time_zone");
		CheckBox on = (CheckBox)dialog.findViewById(R.id.on);
		Spinner zone = (Spinner)dialog.findViewById(R.id.time_zone);
		// The zone list stays disabled until the check box is on.
		assertFalse(zone.isEnabled());
		on.performClick();
		assertTrue(zone.isEnabled());
		// 19800000 ms is 5 h 30 min. The row is found by its value in shift_list, and the zone
		// name comes out as +05.30.
		int row = ((PreferenceTimeZone)settings.findPreference("time_zone")).shift_list.indexOf(19800000);
		zone.setSelection(row);
		close(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(sp.getBoolean("custom_time_zone", false));
		assertEquals(19800000, sp.getInt("offset_mil", 0));
		assertEquals("+05.30", Main.ini.time_zone_name);
		// Reopening selects the stored row again.
		assertEquals(row, ((Spinner)tap("time_zone").findViewById(R.id.time_zone)).getSelectedItemPosition());
	}

	/** Answers the gallery's query for the picked picture's file path. */
	public static class Gallery extends ContentProvider
	{
		/**
		 * Set by pick before the provider is registered; it fills the one row that query returns.
		 */
		static String path;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Preference must ask only for the DATA column.
			assertEquals(Arrays.asList(MediaStore.Images.Media.DATA), Arrays.asList(projection));
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Select in the picture dialog, answered by the gallery with the given file. */
	void pick(File picture, int type) throws Exception
	{
		AlertDialog dialog = tap("image");
		((RadioButton)dialog.findViewById(new int[] { R.id.image0, R.id.image1, R.id.image2, R.id.image3 }[type])).setChecked(true);
		dialog.findViewById(R.id.select).performClick();
		// Select must start a pick for result; peek leaves it queued.
		Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		Gallery.path = picture.getPath();
		// Registers Gallery under the authority media, so content URIs with that authority resolve
		// to it.
		ShadowContentResolver.registerProviderInternal("media", new Gallery());
		// Answering the request with OK and a media URI runs Preference.onActivityResult, which
		// queries Gallery for the path.
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		close(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void pickedPictureBecomesTheBackground() throws Exception
	{
		File picture = File.createTempFile("picture", ".png");
		Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pick(picture, 1);
		// Type 1 stretches the all-red picture, so the background's corner is red.
		assertEquals(1, sp.getInt("image_type", 0));
		assertEquals(picture.getPath(), sp.getString("image_path", ""));
		assertEquals(Color.RED, main.bm_background.getPixel(0, 0));
		assertFalse(Main.ini.open_file_error);
	}
}
