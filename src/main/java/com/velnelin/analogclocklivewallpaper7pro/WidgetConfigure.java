/*
 * Configuration screen shown when a clock widget is placed. It collects colour, font, logo text,
 * date and time-zone choices for one widget id and saves them under keys suffixed with that id,
 * which Widget.updateWidget reads back. onCreate builds the colour seek bars, the preset and
 * gradient colour cells, the font radio buttons and the time-zone spinner. onClickOk writes
 * everything, returns RESULT_OK with the id and broadcasts an update for it. Leaving any other way
 * keeps the RESULT_CANCELED set at the start, which tells the launcher to discard the widget.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TimeZone;

public class WidgetConfigure extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id, in which case onCreate
	 * finishes the activity.
	 */
	public int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	SeekBar seekBarR, seekBarG, seekBarB;
	TextView tw;
	RadioGroup rg;
	CheckBox is_on;
	Spinner time_zone;
    /**
     * Parallel to the spinner: entry i is the offset in milliseconds shown at position i.
     */
    ArrayList<Integer> shift_list;
	
	@Override
	public void onCreate(Bundle icicle)
	{		
		super.onCreate(icicle);
		
		setContentView(R.layout.widget_configure);
		
		// Set before anything else so that backing out without pressing OK counts as a cancelled
		// configuration.
		setResult(RESULT_CANCELED);
	
		Intent intent = getIntent();
	
		Bundle extras = intent.getExtras();
		if (extras != null)
			widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	
		if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID)
			finish();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		seekBarR = (SeekBar)findViewById(R.id.seekBarR);
		seekBarG = (SeekBar)findViewById(R.id.seekBarG);
		seekBarB = (SeekBar)findViewById(R.id.seekBarB);
		
		tw = (TextView)findViewById(R.id.textView);
		
		// Starts the seek bars and the preview at white.
		SetColor(0xffffff);
		
		seekBarR.setOnSeekBarChangeListener(this);
		seekBarG.setOnSeekBarChangeListener(this);
		seekBarB.setOnSeekBarChangeListener(this);
		
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		  
		// Each colour cell is a square one fifteenth of the shorter screen side, for example 72 px
		// when that side is 1080 px.
		int size = Math.min(dm.widthPixels, dm.heightPixels) / 15;    
		
		LinearLayout ll 	= (LinearLayout)findViewById(R.id.preset);
		LinearLayout llg	= (LinearLayout)findViewById(R.id.gradient);
	  
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// preset cells get ids below 1000, gradient cells ids from 1000 up
		for (int i = 0; i < PreferenceColorDialog.colors.length; i++)
		{   	  
			TextView tv = new TextView(getApplicationContext());
			tv.setHeight(size);
			tv.setWidth(size);
		  
			tv.setBackgroundColor(0xff000000 | PreferenceColorDialog.colors[i]);
			tv.setTextColor(PreferenceColorDialog.colors[i]);
			// The cell text holds the colour as a decimal integer, and onClick parses it back into
			// the colour, so the text must stay numeric.
			tv.setText("" + PreferenceColorDialog.colors[i]);
			tv.setId(PreferenceColorDialog.gradient_id - i - 1);
			tv.setOnClickListener(this);
		  
			ll.addView(tv, lp);
		  
			tv = new TextView(getApplicationContext());
			tv.setHeight(size);
			tv.setWidth(size);
		  
			tv.setId(PreferenceColorDialog.gradient_id + i);
			tv.setOnClickListener(this);
		  
			llg.addView(tv, lp);
		}
		
		PreferenceColorDialog.UpdateGradient(tw, PreferenceColorDialog.colors[0]);
		
		int index = 0;
		
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		rg = (RadioGroup)findViewById(R.id.radio_group);

		// Five font choices with ids 100 to 104; onClickOk subtracts 100 to get the font index.
		// The first choice is checked by default.
		for (int i = 0; i < 5; i++)
		{
			RadioButton rb = new RadioButton(getApplicationContext());
			rb.setId(100 + i);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(rb.getTextSize() * 1.25));
			rb.setChecked(i == index);
			rb.setTypeface(DrawClock.GetTypeface(i));
			rb.setText("01234:56789");
			rg.addView(rb, lp2);
		}
		
		is_on = (CheckBox)findViewById(R.id.on);
		shift_list = new ArrayList<Integer>();
		
		ArrayAdapter<CharSequence> adapter =
			new ArrayAdapter<CharSequence> (getApplicationContext(),
				android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		String[] TZ = TimeZone.getAvailableIDs();
		
		Integer[] shift = new Integer[TZ.length];
		
		for (int i = 0; i < TZ.length; i++)
			shift[i] = TimeZone.getTimeZone(TZ[i]).getRawOffset();
		
		Arrays.sort(shift, new Comparator<Integer>()
		{
			@Override
			public int compare(Integer lhs, Integer rhs)
			{
				return lhs - rhs;
			}
		});
		
		int mil_sec_def = TimeZone.getDefault().getRawOffset();	
		
		ArrayList<String> TZL = new ArrayList<String>();	
		
		for (int i = 0; i < TZ.length; i ++)
		{
			String time = PreferenceTimeZone.getTimeZoneName(shift[i]);
		
			if (mil_sec_def == shift[i])
				time += " <-";
		
			// The offsets are sorted, so duplicate labels sit together and only the first is kept.
			// All entries at the device's offset share the arrow-marked label, so they also
			// collapse into one.
			if (!TZL.contains(time))
			{
				TZL.add(time);
				shift_list.add(shift[i]);
			}
		}
		
		for (int i = 0; i < TZL.size(); i++)
			adapter.add(TZL.get(i));
		
		time_zone = (Spinner)findViewById(R.id.time_zone);
		time_zone.setAdapter(adapter);
		
		is_on.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				setEnable();
			}
		});
		
		// Preselects the entry matching the device's raw offset; no saved per-widget value is
		// consulted here.
		for (int i = 0; i < shift_list.size(); i++)
			if (shift_list.get(i).intValue() == mil_sec_def)
				time_zone.setSelection(i);
		
		setEnable();
	}
	
	public void setEnable()
	{
		time_zone.setEnabled(is_on.isChecked());
	}	
	
	public void SetColor(int color)
	{
		seekBarR.setProgress(Color.red(color));
		seekBarG.setProgress(Color.green(color));
		seekBarB.setProgress(Color.blue(color));
		
		UpdateColor();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser)
	{	
		UpdateColor();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
	
	public int GetColor()
	{
		// Alpha is fixed at 255, so the saved color_1 is always opaque.
		return Color.argb(255, seekBarR.getProgress(), seekBarG.getProgress(), seekBarB.getProgress());
	}
	
	public void UpdateColor()
	{
		tw.setBackgroundColor(GetColor());
	}

	final static int[] colors =
		{
		0x00ff0000, 0x00ff8000, 0x00ffff00, 0x0080ff00,
		0x0000ff00, 0x0000ff80, 0x0000ffff, 0x000080ff,
		0x000000ff, 0x008000ff, 0x00ff00ff, 0x00ff0080,
		0x00ffffff, 0x00c0c0c0, 0x00808080, 0x00404040, 0x00000000
		};
	
	@Override
	public void onClick(View v)
	{
		TextView tv = (TextView)v;
		
		int color = Integer.parseInt(tv.getText().toString()); 
		SetColor(color);
		
		// Only a preset cell (id below gradient_id) rebuilds the gradient row around its colour;
		// clicking a gradient cell only sets the colour.
		if (tv.getId() < PreferenceColorDialog.gradient_id)
			PreferenceColorDialog.UpdateGradient(tw, color);
	}
	
	public void onClickOk(View v)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    
		SharedPreferences.Editor editor = sp.edit();
		
		CheckBox chb = (CheckBox)findViewById(R.id.show_date);
		editor.putBoolean("show_date"			+ widgetID, chb.isChecked());
		
		chb = (CheckBox)findViewById(R.id.show_month);
		editor.putBoolean("show_month"			+ widgetID, chb.isChecked());
		
		chb = (CheckBox)findViewById(R.id.show_digital_clock);
		editor.putBoolean("show_digital_clock"	+ widgetID, chb.isChecked());
		
		chb = (CheckBox)findViewById(R.id.show_day_of_week);
		editor.putBoolean("show_day_of_week"	+ widgetID, chb.isChecked());
		
		EditText et = (EditText)findViewById(R.id.logo_text);
		editor.putString("logo_text"			+ widgetID, et.getText().toString());
				
		// Radio ids start at 100, so this yields the font index 0 to 4.
		int value = rg.getCheckedRadioButtonId() - 100;
		editor.putInt("font_index"				+ widgetID, value);	
		editor.putInt("color_1"					+ widgetID, GetColor());
	    
		editor.putBoolean("custom_time_zone" + widgetID, is_on.isChecked());
	    		
		int i = time_zone.getSelectedItemPosition();
		// The spinner position indexes shift_list directly because both were filled in the same
		// order.
		editor.putInt("offset_mil" + widgetID, shift_list.get(i));
		editor.putString("time_zone_name" + widgetID, PreferenceTimeZone.getTimeZoneName(shift_list.get(i)));
				
		// -1 never equals a real minute, so the next alarm tick redraws this widget with the new
		// settings.
		editor.putInt("last_min" + widgetID, -1);		
		
		editor.commit();
		
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		setResult(RESULT_OK, resultValue);
			
		// Targets Widget explicitly with only this id, so its onUpdate installs the views and
		// click intent for the new widget.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, Widget.class);  
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetID });  
		sendBroadcast(intent);
	    
		finish();
	}
}
