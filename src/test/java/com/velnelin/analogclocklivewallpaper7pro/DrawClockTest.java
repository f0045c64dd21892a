/*
 * Checks DrawClock on real bitmaps under Robolectric. ini() builds settings from a preferences
 * file with nothing stored, so each field takes Ini.Get's default, and dial() draws a 201-px dial
 * with them. The tests compare whole bitmaps with sameAs or read single pixels.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawClockTest
{
	static Ini ini()
	{
		Ini ini = new Ini();
		ini.Get(RuntimeEnvironment.getApplication().getSharedPreferences("empty", 0));
		return ini;
	}

	static Bitmap dial(Ini ini)
	{
		Bitmap bm = Bitmap.createBitmap(201, 201, Bitmap.Config.ARGB_8888);
		DrawClock.DrawDial(RuntimeEnvironment.getApplication(), bm, 201, ini);
		return bm;
	}

	@Test
	public void eachSettingChangesTheDial()
	{
		List<Bitmap> dials = new ArrayList<>();
		Ini ini = ini();
		dials.add(dial(ini));
		ini.show_date = false;
		dials.add(dial(ini));
		ini.show_month = false;
		dials.add(dial(ini));
		ini.show_day_of_week = false;
		dials.add(dial(ini));
		ini.show_digital_clock = false;
		dials.add(dial(ini));
		ini.show_gradient = true;
		dials.add(dial(ini));
		ini.logo = "X";
		dials.add(dial(ini));
		// Fonts 1–4 add four dials to the seven before, eleven in all; the loop below requires
		// each one to differ from every earlier one, so every setting must change the picture.
		for (ini.font_index = 1; ini.font_index < 5; ini.font_index++)
			dials.add(dial(ini));
		for (int i = 1; i < dials.size(); i++)
			for (int j = 0; j < i; j++)
				assertFalse(i + " and " + j, dials.get(i).sameAs(dials.get(j)));
	}

	@Test
	public void fixedOffsetMovesTheTimeFromUtc()
	{
		Ini ini = ini();
		Bitmap device = dial(ini);
		ini.time_shift_on = true;
		// An offset equal to the device's present one must give the same dial as the device time.
		ini.time_shift_mil = TimeZone.getDefault().getOffset(System.currentTimeMillis());
		assertTrue(device.sameAs(dial(ini)));
		ini.time_zone_name = "+09.00";
		assertFalse(device.sameAs(dial(ini)));
		ini.time_zone_name = "";
		// Three hours on turns the hour hand by 90°.
		ini.time_shift_mil += 3 * 3600 * 1000;
		assertFalse(device.sameAs(dial(ini)));
	}

	@Test
	public void pictureStretchedFittedOrCovering() throws Exception
	{
		File file = File.createTempFile("picture", ".png");
		Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		for (int x = 0; x < 5; x++)
			for (int y = 0; y < 10; y++)
				picture.setPixel(x, y, Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Ini ini = ini();
		ini.image_path = file.getPath();
		Bitmap back = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The picture's left quarter is blue: the colour alone, stretched, fitted whole, covering.
		int[][] corner_and_left = { { 0xff000040, 0xff000040 }, { Color.BLUE, Color.BLUE }, { 0xff000040, Color.BLUE }, { Color.RED, Color.RED } };
		for (ini.image_type = 0; ini.image_type < 4; ini.image_type++)
		{
			DrawClock.GetBackBitmap(back, ini);
			assertEquals(corner_and_left[ini.image_type][0], back.getPixel(10, 10));
			assertEquals(corner_and_left[ini.image_type][1], back.getPixel(10, 50));
			assertFalse(ini.open_file_error);
		}
		ini.image_type = 3;
		// A file that cannot be decoded leaves the back colour and sets open_file_error.
		ini.image_path = file.getPath() + ".missing";
		DrawClock.GetBackBitmap(back, ini);
		assertEquals(0xff000040, back.getPixel(50, 50));
		assertTrue(ini.open_file_error);
	}
}
