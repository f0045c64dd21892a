/*
 * Paints the clock into bitmaps and onto canvases. DrawDial clears a reused bitmap and draws what
 * changes once a minute: gradient, marks, logo, zone name, date line, digital time, and the hour
 * and minute hands. DrawSecondHand and DrawBack work on a target canvas, both centred and then
 * shifted by the same x, y, so a caller lays down the background, then the dial, then the second
 * hand. GetBackBitmap fills a screen-sized bitmap with the back colour and an optional picture.
 * Every time read goes through GetTime, so the offset setting moves hands and text together.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * Draws the clock for Main, the wallpaper and the widget: the dial, the second hand and the
 * background.
 */
public class DrawClock
{
	/** The device's time, or UTC moved by the set offset. */
	private static Calendar GetTime(Ini ini)
	{
		// A SimpleTimeZone built from only a raw offset in milliseconds has no daylight rules, so
		// the shift stays fixed all year; time_zone_name serves only as its ID.
		if (ini.time_shift_on)
			return Calendar.getInstance(new SimpleTimeZone(ini.time_shift_mil, ini.time_zone_name));
		return Calendar.getInstance();
	}

	/** A hand from a little behind the centre to length times the radius, turned by angle degrees. */
	private static void DrawHand(Canvas canvas, float cx, float cy, float r, double angle, float length, Paint paint)
	{
		float sin = (float)Math.sin(Math.toRadians(angle));
		float cos = (float)Math.cos(Math.toRadians(angle));
		// Screen y grows downward, so cos is subtracted to point up. At angle 0 the line runs from
		// (cx, cy + 0.1r) to (cx, cy − length·r), towards 12; at 90 it points to 3.
		canvas.drawLine(cx - sin * r * 0.1f, cy + cos * r * 0.1f, cx + sin * r * length, cy - cos * r * length, paint);
	}

	static void DrawDial(Context context, Bitmap bm, int size, Ini ini)
	{
		Calendar calendar = GetTime(ini);
		// The same bitmap is redrawn every minute, so without this the old hands would stay;
		// outside the dial it stays transparent for DrawBack to lay over the background.
		bm.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(bm);
		float cx = bm.getWidth() / 2f;
		float cy = bm.getHeight() / 2f;
		float r = size / 2f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		if (ini.show_gradient)
		{
			// The start colour is color_3 with its alpha cleared, so the fill fades from clear at
			// the centre to color_3 at the rim.
			paint.setShader(new RadialGradient(cx, cy, r, ini.color_3 & 0x00ffffff, ini.color_3, Shader.TileMode.CLAMP));
			canvas.drawCircle(cx, cy, r, paint);
			paint.setShader(null);
		}

		paint.setColor(ini.color_1);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (int i = 0; i < 12; i++)
		{
			// Marks at 12, 3, 6 and 9 are twice as thick: with r = 100 they are 4 px wide, the
			// rest 2 px.
			paint.setStrokeWidth(r / (i % 3 == 0 ? 25 : 50));
			float sin = (float)Math.sin(Math.toRadians(i * 30));
			float cos = (float)Math.cos(Math.toRadians(i * 30));
			canvas.drawLine(cx + sin * r * 0.85f, cy - cos * r * 0.85f, cx + sin * r * 0.98f, cy - cos * r * 0.98f, paint);
		}

		paint.setTypeface(GetTypeface(ini.font_index));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r / 9);
		canvas.drawText(ini.logo, cx, cy - r * 0.4f, paint);
		if (ini.time_shift_on)
			canvas.drawText(ini.time_zone_name, cx, cy - r * 0.25f, paint);

		String date = "";
		if (ini.show_day_of_week)
			date += calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) + " ";
		if (ini.show_date)
			date += calendar.get(Calendar.DAY_OF_MONTH) + " ";
		if (ini.show_month)
			date += calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
		canvas.drawText(date.trim(), cx, cy + r * 0.35f, paint);
		if (ini.show_digital_clock)
			canvas.drawText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)), cx, cy + r * 0.55f, paint);

		int minute = calendar.get(Calendar.MINUTE);
		paint.setStrokeWidth(r / 20);
		// 30° per hour plus 0.5° per minute, HOUR being 0–11: at 3:30 the hour hand is at 105° and
		// the minute hand, at 6° per minute, at 180°.
		DrawHand(canvas, cx, cy, r, calendar.get(Calendar.HOUR) * 30 + minute * 0.5, 0.5f, paint);
		paint.setStrokeWidth(r / 30);
		DrawHand(canvas, cx, cy, r, minute * 6, 0.75f, paint);
	}

	static void DrawSecondHand(Canvas canvas, int size, Ini ini, int x, int y)
	{
		float cx = canvas.getWidth() / 2f + x;
		float cy = canvas.getHeight() / 2f + y;
		float r = size / 2f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(ini.color_2);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(r / 60);
		DrawHand(canvas, cx, cy, r, GetTime(ini).get(Calendar.SECOND) * 6, 0.85f, paint);
		canvas.drawCircle(cx, cy, r / 25, paint);
	}

	static void DrawBack(Canvas canvas, Bitmap bm, int x, int y)
	{
		canvas.drawBitmap(bm, (canvas.getWidth() - bm.getWidth()) / 2f + x, (canvas.getHeight() - bm.getHeight()) / 2f + y, null);
	}

	/** Over the colour, type 1 stretches the picture; 2 fits it whole and 3 covers, keeping its proportions. */
	static void GetBackBitmap(Bitmap bm, Ini ini)
	{
		// The colour goes down first, so a type outside 1–3 or an unreadable file leaves plain
		// colour; the error flag is reset on every call.
		bm.eraseColor(ini.color_back);
		ini.open_file_error = false;
		if (ini.image_type < 1 || ini.image_type > 3)
			return;
		Bitmap picture = BitmapFactory.decodeFile(ini.image_path);
		if (picture == null)
		{
			ini.open_file_error = true;
			return;
		}
		float w = bm.getWidth(), h = bm.getHeight();
		RectF dst = new RectF(0, 0, w, h);
		if (ini.image_type > 1)
		{
			float sx = w / picture.getWidth(), sy = h / picture.getHeight();
			// Fit takes the smaller scale, cover the larger. A 20×10 picture on 100×100 gives sx 5
			// and sy 10: fitted it is 100×50 at y 25–75, covering it is 200×100 at x −50 to 150,
			// so its left quarter falls off the bitmap.
			float scale = ini.image_type == 2 ? Math.min(sx, sy) : Math.max(sx, sy);
			float pw = picture.getWidth() * scale, ph = picture.getHeight() * scale;
			dst.set((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2);
		}
		new Canvas(bm).drawBitmap(picture, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
		picture.recycle();
	}

	/**
	 * Index 0 and any index outside 1–4 give the default typeface.
	 */
	static Typeface GetTypeface(int index)
	{
		switch (index)
		{
			case 1:
				return Typeface.DEFAULT_BOLD;
			case 2:
				return Typeface.SERIF;
			case 3:
				return Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
			case 4:
				return Typeface.MONOSPACE;
			default:
				return Typeface.DEFAULT;
		}
	}
}
