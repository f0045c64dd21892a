/*
 * Lets the user pick a fixed UTC offset instead of the device's own, through a dialog with a
 * checkbox and a spinner of offsets. onBindDialogView builds the spinner from every raw offset the
 * runtime knows, sorted and deduplicated by label, and keeps shift_list parallel to the spinner
 * positions. onDialogClosed uses that shared index to store the chosen offset and its label. The
 * checkbox enables or disables the spinner, both when the dialog opens and on each click.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TimeZone;

public class PreferenceTimeZone extends DialogPreference
{
	CheckBox is_on;
	Spinner time_zone;
	/**
	 * Offsets in milliseconds, where entry i is the offset shown at spinner position i.
	 */
	ArrayList<Integer> shift_list;
	
	public PreferenceTimeZone(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void onBindDialogView(View view)
	{
		super.onBindDialogView(view);
		
		is_on = (CheckBox)view.findViewById(R.id.on);
		
		shift_list = new ArrayList<Integer>();
		
		ArrayAdapter<CharSequence> adapter =
			new ArrayAdapter<CharSequence> (view.getContext(), android.R.layout.simple_spinner_item);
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
			String time = getTimeZoneName(shift[i]);
			if (mil_sec_def == shift[i])
				time += " <-";
			
			// The offsets are sorted, so equal labels sit next to each other and only the first of
			// each is kept; for example, the many zones at +01.00 collapse into one entry.
			if (!TZL.contains(time))
			{
				TZL.add(time);
				shift_list.add(shift[i]);
			}
		}
		
		for (int i = 0; i < TZL.size(); i++)
			adapter.add(TZL.get(i));
		
		time_zone = (Spinner)view.findViewById(R.id.time_zone);
		time_zone.setAdapter(adapter);
		
		is_on.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				setEnable();
			}
		});
		
		is_on.setChecked(getSharedPreferences().getBoolean("custom_time_zone", false));
		
		// A stored value of -1 means no offset has been saved, so the device offset stays the one
		// to preselect; otherwise the saved offset is looked for among the entries.
		int offset_mil = getSharedPreferences().getInt("offset_mil", -1);
		if (offset_mil != -1)
			mil_sec_def = offset_mil;
		
		for (int i = 0; i < shift_list.size(); i++)
			if (shift_list.get(i).intValue() == mil_sec_def)
				time_zone.setSelection(i);
		
		setEnable();
	}
	
	public void setEnable()
	{
		time_zone.setEnabled(is_on.isChecked());
	}
	
	
	/**
	 * Formats an offset as a sign, hours and minutes. For -19800000 that is 5 hours, and (19800000
	 * - 18000000) / 60000 gives 30 minutes, so the result is "-05.30". Zero gives "=00.00", and
	 * leftover seconds are dropped.
	 */
	static String getTimeZoneName(int mil_sec)
	{
		boolean neg = false;
		
		if (mil_sec < 0)
		{
			mil_sec = -mil_sec;
			neg = true;
		}
		
		int hour = mil_sec / (1000 * 60 * 60);
		int min = (mil_sec - hour * (1000 * 60 * 60)) / (1000 * 60);
		
		String tmp = String.format("%02d.%02d", hour, min);
		
		String time;
		
		if (mil_sec == 0)
			time = "=" + tmp;
		else if (neg)
			time = "-" + tmp;
		else
			time = "+" + tmp;
		
		return time;
	}
	
	@Override
	protected void onDialogClosed(boolean isOK)
	{
		super.onDialogClosed(isOK);
		
		if (isOK)
		{
			SharedPreferences.Editor editor = getEditor();
			
			editor.putBoolean("custom_time_zone", is_on.isChecked());
			
			// The spinner position indexes shift_list directly because both were filled in the
			// same order.
			int i = time_zone.getSelectedItemPosition();
			editor.putInt("offset_mil", shift_list.get(i));
			editor.putString("time_zone_name", getTimeZoneName(shift_list.get(i)));
			
			editor.commit();
		}
	}
}
