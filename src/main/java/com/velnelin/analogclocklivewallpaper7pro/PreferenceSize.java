/*
 * A dialog setting for the clock size. Its seek bar opens on the int stored under this entry's
 * key, and the bar's value is written back only when the dialog closes with OK, so Cancel keeps
 * the stored value.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class PreferenceSize extends DialogPreference {

  SeekBar seekBar;

  public PreferenceSize(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onBindDialogView(View view) {
    super.onBindDialogView(view);
    // The clock's size in percent, 90 as in Ini.Get.
    seekBar = (SeekBar) view.findViewById(R.id.seekBarSize);
    seekBar.setProgress(getSharedPreferences().getInt(getKey(), 90));
  }

  @Override
  protected void onDialogClosed(boolean isOK) {
    super.onDialogClosed(isOK);
    if (isOK) {
      SharedPreferences.Editor editor = getEditor();
      editor.putInt(getKey(), seekBar.getProgress());
      // commit writes at once and notifies preference listeners.
      editor.commit();
    }
  }
}
