package com.velnelin.analogclocklivewallpaper7pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric as Android would, and writes what it shows to target/:
 * main.png (Main, from the launcher's intent), wallpaper.png (the live wallpaper on a screen-sized
 * surface) and widget.png (one placed widget). Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		tick(2);
		View screen = main.getWindow().getDecorView();
		write(draw(screen), "target/main.png");

		Bitmap wallpaper = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		WallpaperService.Engine engine = showWallpaper(wallpaper);
		tick(2);
		write(wallpaper, "target/wallpaper.png");
		engine.onVisibilityChanged(false);

		int id = placeWidget(context, 1, configure -> {});
		write(draw(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id)), "target/widget.png");
	}

	/** Lets the clock run for the given seconds. */
	static void tick(int seconds) throws InterruptedException
	{
		for (int i = 0; i < seconds; i++)
		{
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		}
	}

	/** The system's part of a live wallpaper: the service, its engine, and a surface on the bitmap, shown. */
	static WallpaperService.Engine showWallpaper(Bitmap surface)
	{
		SurfaceHolder holder = (SurfaceHolder)Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
			(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(surface) : null);
		WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
		engine.onVisibilityChanged(true);
		return engine;
	}

	/**
	 * The launcher's part of placing a widget: binds the id, enables the first, runs the set-up
	 * with the given choices and OK, and lets the alarm tick.
	 */
	static int placeWidget(Context context, int id, Consumer<WidgetConfigure> choose)
	{
		ComponentName provider = new ComponentName(context, Widget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		shadowOf(manager).bindAppWidgetId(id, provider);
		if (manager.getAppWidgetIds(provider).length == 1)
			context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
		shadowOf(Looper.getMainLooper()).idle();
		WidgetConfigure configure = Robolectric.buildActivity(WidgetConfigure.class,
			new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		choose.accept(configure);
		configure.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		alarmTick(context);
		return id;
	}

	static void alarmTick(Context context)
	{
		AlarmManager alarms = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap draw(View view)
	{
		if (view.getWidth() == 0)
		{
			view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 300, 300);
		}
		Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff303030); // the home screen behind a widget
		view.draw(new Canvas(bm));
		return bm;
	}

	static void write(Bitmap bm, String path) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(path))
		{
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
