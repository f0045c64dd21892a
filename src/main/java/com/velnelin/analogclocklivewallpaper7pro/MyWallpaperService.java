/*
 * Runs the clock as a live wallpaper. The engine keeps a surface-sized background bitmap and a
 * square dial bitmap. It repaints the dial only when the minute changes. On each tick it lays the
 * background, the dial and the optional second hand on the surface, then posts the next tick a
 * second later. Setting changes and surface changes reset last_min to force a fresh dial.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;

/**
 * The live wallpaper: the clock at the position set by PreferenceAlign, drawn every second while
 * visible.
 */
public class MyWallpaperService extends WallpaperService
{
	@Override
	public Engine onCreateEngine()
	{
		return new ClockEngine();
	}

	class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener
	{
		Ini ini = new Ini();
		SharedPreferences sp;
		Handler handler = new Handler();
		SurfaceHolder holder;
		Bitmap bm_back;
		Bitmap bm_dial;
		boolean visible;
		/**
		 * −1 matches no minute, so it forces the next Draw to repaint the dial.
		 */
		int last_min = -1;

		Runnable tick = new Runnable()
		{
			public void run()
			{
				Draw();
			}
		};

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			sp.registerOnSharedPreferenceChangeListener(this);
			ini.Get(sp);
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			sp.unregisterOnSharedPreferenceChangeListener(this);
			handler.removeCallbacks(tick);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key)
		{
			ini.Get(sp);
			if (bm_back != null)
				DrawClock.GetBackBitmap(bm_back, ini);
			last_min = -1;
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			this.visible = visible;
			Draw();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			this.holder = holder;
			// The dial bitmap is a square of the shorter side, so the clock fits either
			// orientation.
			int size_base = Math.min(width, height);
			bm_dial = Bitmap.createBitmap(size_base, size_base, Bitmap.Config.ARGB_8888);
			bm_back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			DrawClock.GetBackBitmap(bm_back, ini);
			last_min = -1;
			Draw();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			visible = false;
			// Draw with visible false only drops the pending tick, which stops the clock.
			Draw();
		}

		void Draw()
		{
			// Dropping the pending tick first keeps a single tick chain when Draw is also called
			// from visibility or surface changes.
			handler.removeCallbacks(tick);
			if (!visible || holder == null)
				return;
			int size = ini.GetClockSize(bm_dial.getWidth());
			Calendar calendar = Calendar.getInstance();
			if (calendar.get(Calendar.MINUTE) != last_min)
			{
				last_min = calendar.get(Calendar.MINUTE);
				DrawClock.DrawDial(getApplicationContext(), bm_dial, size, ini);
			}
			// dx and dy are percent of the room between the centred clock and the edge.
			int x = (bm_back.getWidth() - size) / 2 * ini.dx / 100;
			int y = (bm_back.getHeight() - size) / 2 * ini.dy / 100;
			Canvas canvas = holder.lockCanvas();
			// When no canvas is available the frame is skipped, but the next tick is still posted.
			if (canvas != null)
			{
				canvas.drawBitmap(bm_back, 0, 0, null);
				DrawClock.DrawBack(canvas, bm_dial, x, y);
				if (ini.show_seconds)
					DrawClock.DrawSecondHand(canvas, size, ini, x, y);
				holder.unlockCanvasAndPost(canvas);
			}
			handler.postDelayed(tick, 1000);
		}
	}
}
