/*
 * Checks with Robolectric that the wallpaper engine from Start.showWallpaper paints the clock into
 * the given bitmap. It then checks that the clock moves after the offset preferences change, and
 * that painting stops once the engine is hidden. Each step erases the bitmap and advances the main
 * looper, so any pixel found afterwards comes from a later redraw.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	/**
	 * The hub sits at the centre (200, 300) of the 400 by 600 surface while no offset is stored.
	 */
	static final int ORANGE = 0xffff8000; // the second hand's hub

	@Test
	public void drawsEachSecondAtThePositionWhileVisible()
	{
		Bitmap surface = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		WallpaperService.Engine engine = Start.showWallpaper(surface);
		assertEquals(ORANGE, surface.getPixel(200, 300));
		assertEquals(0xff000040, surface.getPixel(0, 0));

		// -100, 100: the clock of 355 pixels moves left by 22 and down by 122.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("dx_num", -100).putInt("dy_num", 100).commit();
		// Erasing first means the orange pixel found after one second must come from a redraw made
		// with the new offsets.
		surface.eraseColor(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ORANGE, surface.getPixel(200 - 22, 300 + 122));
		assertNotEquals(ORANGE, surface.getPixel(200, 300));

		// Once hidden, three seconds pass on the main looper, yet the erased corner stays 0, so no
		// frame was drawn.
		engine.onVisibilityChanged(false);
		surface.eraseColor(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, surface.getPixel(0, 0));
	}
}
