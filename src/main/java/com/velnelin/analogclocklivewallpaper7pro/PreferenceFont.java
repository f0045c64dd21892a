/*
 * Offers five clock typefaces as radio buttons, each showing sample digits in the face
 * DrawClock.GetTypeface returns for its index. The stored index picks the checked button, and on
 * OK the checked button's ID minus 100 is saved back as the index.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class PreferenceFont extends DialogPreference {

  RadioGroup rg;

  public PreferenceFont(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onBindDialogView(View view) {
    super.onBindDialogView(view);
    SharedPreferences sp = getSharedPreferences();
    int index = sp.getInt(getKey(), 0);
    view.getContext().getAssets();

    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rg = (RadioGroup) view.findViewById(R.id.radio_group);
    for (int i = 0; i < 5; i++) {
      RadioButton rb = new RadioButton(view.getContext());
      // IDs 100 to 104 encode the typeface index, which onDialogClosed decodes again.
      rb.setId(100 + i);
      // Makes the text 25 percent larger than the default size.
      rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, rb.getTextSize() * 1.25f);
      rb.setChecked(i == index);
      rb.setTypeface(DrawClock.GetTypeface(i));
      rb.setText("01234:56789");
      rg.addView(rb, lp);
    }
  }

  @Override
  protected void onDialogClosed(boolean isOK) {
    super.onDialogClosed(isOK);
    if (isOK) {
      // With no button checked, RadioGroup reports -1, which would store -101.
      int value = rg.getCheckedRadioButtonId() - 100;
      SharedPreferences.Editor editor = getEditor();
      editor.putInt(getKey(), value);
      editor.commit();
    }
  }
}
