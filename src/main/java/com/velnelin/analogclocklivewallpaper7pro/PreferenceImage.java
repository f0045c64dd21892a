/*
 * Lets the user choose one of four built-in clock images or pick a picture from the gallery.
 * Binding draws a scaled preview of each drawable behind its radio button, checks the stored
 * image_type and clears the shared static Preference.image_path. The Select button starts a
 * gallery pick through the hosting activity. On OK the checked button is mapped to a type from 0
 * to 3, and image_path is saved only if Preference.image_path was filled while the dialog was
 * open.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.preference.DialogPreference;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class PreferenceImage extends DialogPreference {

  RadioGroup rg;
  Context context;
  Resources res;

  public PreferenceImage(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The gallery button casts this to Activity, so this preference must be created with an
    // Activity context.
    this.context = context;
  }

  @Override
  public void onBindDialogView(View view) {
    super.onBindDialogView(view);
    rg = (RadioGroup) view.findViewById(R.id.image);
    res = view.getResources();

    DisplayMetrics dm = res.getDisplayMetrics();
    // e.g. a 1080 pixel short side gives 154.
    final int size = Math.min(dm.widthPixels, dm.heightPixels) / 7;

    setRadioButtonAttr((RadioButton) view.findViewById(R.id.image0), size, R.drawable.image0);
    setRadioButtonAttr((RadioButton) view.findViewById(R.id.image1), size, R.drawable.image1);
    setRadioButtonAttr((RadioButton) view.findViewById(R.id.image2), size, R.drawable.image2);
    setRadioButtonAttr((RadioButton) view.findViewById(R.id.image3), size, R.drawable.image3);

    int image_type = this.getSharedPreferences().getInt("image_type", 0);
    // Any stored value other than 1 to 3 checks the first image.
    switch (image_type) {
      case 1:
        ((RadioButton) view.findViewById(R.id.image1)).setChecked(true);
        break;
      case 2:
        ((RadioButton) view.findViewById(R.id.image2)).setChecked(true);
        break;
      case 3:
        ((RadioButton) view.findViewById(R.id.image3)).setChecked(true);
        break;
      default:
        ((RadioButton) view.findViewById(R.id.image0)).setChecked(true);
        break;
    }

    Button btn = (Button) view.findViewById(R.id.select);
    btn.setOnClickListener(new View.OnClickListener() {
      // Request code 0; the picked result goes to the activity's onActivityResult, not to this
      // class.
      public void onClick(View view) {
        ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
      }
    });
    // Cleared so that a path from an earlier opening is not saved again.
    Preference.image_path = "";
  }

  /**
   * Draws the image scaled to 2 * size by size at x = size / 2 in a wider bitmap, leaving a blank
   * strip on the left; size 154 gives a 308 by 154 image at x 77 in a 385 by 154 bitmap.
   */
  void setRadioButtonAttr(RadioButton rb, int size, int id_bm) {
    rb.setHeight(size);
    rb.setWidth(size * 2 + size / 4);
    Bitmap bms = BitmapFactory.decodeResource(res, id_bm);
    bms = Bitmap.createScaledBitmap(bms, size * 2, size, false);
    Bitmap bm = Bitmap.createBitmap(size * 2 + size / 2, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bm);
    canvas.drawBitmap(bms, size / 2, 0, null);
    rb.setBackgroundDrawable(new BitmapDrawable(res, bm));
  }

  /**
   * Unknown IDs, including -1 when nothing is checked, give type 0.
   */
  int getImageTypeById(int id) {
    int image_type = 0;
    switch (id) {
      case R.id.image1:
        image_type = 1;
        break;
      case R.id.image2:
        image_type = 2;
        break;
      case R.id.image3:
        image_type = 3;
        break;
    }
    return image_type;
  }

  @Override
  protected void onDialogClosed(boolean isOK) {
    super.onDialogClosed(isOK);
    if (isOK) {
      SharedPreferences.Editor ed = getEditor();
      ed.putInt("image_type", getImageTypeById(rg.getCheckedRadioButtonId()));
      if (Preference.image_path.length() > 0) {
        ed.putString("image_path", Preference.image_path);
      }
      ed.commit();
    }
  }
}
