/*
 * Holds the wallpaper's display settings read from SharedPreferences and derives the dial size
 * from them. Get must be called before the fields are used. It copies each stored preference into
 * a field, or a built-in default when the key is absent. GetClockSize then scales a base pixel
 * size by the stored percentage.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.SharedPreferences;

public class Ini {
	boolean show_seconds;
	boolean show_date;
	boolean show_month;
	boolean show_day_of_week;
	boolean show_digital_clock;
	boolean show_gradient;
	int font_index;
	int color_1;
	int color_2;
	int color_3;
	int color_back;
	String logo;
	int size;
	int dx;
	int dy;
	boolean keep_screen_on;
	boolean time_shift_on;
	int time_shift_mil;
	String time_zone_name = "";
	int image_type;
	String image_path;
	int open_file_error_counter;
	boolean open_file_error;

	static final String key_custom_time_zone = "custom_time_zone";
	static final String key_offset_mil = "offset_mil";
	static final String key_time_zone_name = "time_zone_name";	

	public Ini() {	
	}

	void Get(SharedPreferences sp) {
		show_seconds = sp.getBoolean("show_second_arrow", true);
		show_date = sp.getBoolean("show_date", true);
		show_month = sp.getBoolean("show_month", true);
		show_day_of_week = sp.getBoolean("show_day_of_week", true);
		show_digital_clock = sp.getBoolean("show_digital_clock", true);
		show_gradient = sp.getBoolean("show_gradient", false);
		font_index = sp.getInt("font_index", 0);
		// OR-ing in 0xff000000 forces full alpha, whatever alpha bits were stored. For example,
		// the default background 0x40 becomes the opaque 0xff000040.
		color_1 = 0xff000000 | sp.getInt("color_1", 0xffffff);
		color_2 = 0xff000000 | sp.getInt("color_2", 0xff8000);
		color_3 = 0xff000000 | sp.getInt("color_3", 0xffffff);
		color_back = 0xff000000 | sp.getInt("color_back", 0x40);
		logo = sp.getString("logo_text", "CLOCKSTUDIO.EXAMPLE");		
		size = sp.getInt("size_num", 90);
		dx = sp.getInt("dx_num", 0);
		dy = sp.getInt("dy_num", 0);
		keep_screen_on = sp.getBoolean("keep_screen_on", false);
		time_shift_on = sp.getBoolean("custom_time_zone", false);
		// Holds -1 when no offset has been stored.
		time_shift_mil = sp.getInt("offset_mil", -1);
		time_zone_name = sp.getString("time_zone_name", "");
		image_type = sp.getInt("image_type", 0);
		image_path = sp.getString("image_path", "");
	}

	/**
	 * Before Get runs, size is 0, so the result is 0 and then -1 after the odd-size step. With
	 * size_base 1080 and size 90, the result is 1076 * 90 / 100 = 968, which becomes 967.
	 */
	int GetClockSize(int size_base) {
		int clock_size;
		clock_size = size_base - 4;
		// Multiplying before dividing keeps integer precision; size acts as a percentage of the
		// base minus 4.
		clock_size = clock_size * size / 100;
		// keep the size odd so the dial has an exact center pixel
		if ((clock_size & 1) == 0)
			clock_size -= 1;
		return clock_size;
	}
}
