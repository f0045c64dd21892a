/*
 * Tests Main as started from the launcher's intent under Robolectric. Real sleeps of over a
 * second, followed by idling the main looper, let Main's timer fire. The helpers read back the
 * bitmap that Main's image view shows: a pixel on the 12 o'clock mark, or a count of pixels of one
 * colour. The tests change SharedPreferences, check that the next tick follows them, and drive the
 * popup menu.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	/** Main, started from the launcher's intent, with its first tick run. */
	static Main launch() throws InterruptedException
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
		tick();
		return main;
	}

	/** Lets Main's timer fire and runs what it posted. */
	static void tick() throws InterruptedException
	{
		// More than a second, so at least one timer period passes before idle runs what was posted
		// to the main looper.
		Thread.sleep(1050);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap shown(Main main)
	{
		// Assumes the image view holds a BitmapDrawable; anything else fails the cast.
		return ((BitmapDrawable)((ImageView)main.findViewById(R.id.image_view_main)).getDrawable()).getBitmap();
	}

	/** The colour of the dial's 12 o'clock mark, at the given size in percent. */
	static int twelve(Main main, int size)
	{
		Bitmap bm = shown(main);
		// The integer steps run left to right: a 404-px-wide bitmap at size 90 gives 400 · 90 /
		// 200 = 180, then 180 · 92 / 100 = 165 px above the centre.
		return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2 - (bm.getWidth() - 4) * size / 200 * 92 / 100);
	}

	/**
	 * Only exact ARGB matches count, so blended anti-aliased edge pixels are left out.
	 */
	static int count(Bitmap bm, int color)
	{
		int n = 0;
		for (int x = 0; x < bm.getWidth(); x++)
			for (int y = 0; y < bm.getHeight(); y++)
				if (bm.getPixel(x, y) == color)
					n++;
		return n;
	}

	/** Opens the menu with a tap on the clock and picks an item in it. */
	static Intent menu(Activity main, int item)
	{
		main.findViewById(R.id.image_view_main).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The listener is called directly with the found item, as a tap on that menu row would
		// call it.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		// Null when the item started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void clockTicksAndFollowsSettings() throws Exception
	{
		Main main = launch();
		assertEquals(Color.WHITE, twelve(main, 90));
		// An immutable copy holds this frame for comparison after the next tick.
		Bitmap first = shown(main).copy(Bitmap.Config.ARGB_8888, false);
		assertTrue("second hand", count(first, 0xffff8000) > 0);
		tick();
		assertFalse("the second hand moves", first.sameAs(shown(main)));

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(main);
		// The colours are stored without an alpha byte, yet the test expects opaque RED and GREEN
		// on screen.
		sp.edit().putInt("color_1", 0xff0000).putInt("color_back", 0x00ff00).putBoolean("keep_screen_on", true).commit();
		tick();
		assertEquals(Color.RED, twelve(main, 90));
		assertEquals(Color.GREEN, ((ColorDrawable)main.findViewById(R.id.main_layout).getBackground()).getColor());
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		sp.edit().putBoolean("show_second_arrow", false).putBoolean("keep_screen_on", false).commit();
		tick();
		assertEquals("no second hand", 0, count(shown(main), 0xffff8000));
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void menuOpensSettingsAndWallpaperPicker() throws Exception
	{
		Main main = launch();
		assertEquals(Preference.class.getName(), menu(main, R.id.settings).getComponent().getClassName());

		Intent picker = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "android";
		info.activityInfo.name = "Picker";
		// Registers an activity for the live-wallpaper picker action, so the package manager
		// resolves it when the menu item asks.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(picker, info);
		Intent sent = menu(main, R.id.set_as_wallpaper);
		assertEquals(picker.getAction(), sent.getAction());
		// The extra must name this app's wallpaper service.
		assertEquals(new ComponentName(main, MyWallpaperService.class),
			sent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
	}
}
