package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

/**
 * The settings screen. It takes the gallery's answer to PreferenceImage's Select (request code 0)
 * and keeps the picked picture's path for PreferenceImage.
 */
public class Preference extends PreferenceActivity
{
	static String image_path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 0 || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return;
		if (cursor.moveToFirst())
			image_path = cursor.getString(0);
		cursor.close();
	}
}
