/*
 * Lets the user pick a placement offset by tapping one cell of an 11 by 11 grid. On bind, the
 * stored dx_num and dy_num offsets become cell indices, and a square bitmap is set as the
 * ImageView background and painted by DrawMap. Taps and the center button change the cell and
 * repaint that same bitmap, and only an OK close writes offsets back.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class PreferenceAlign extends DialogPreference {

  // Align の調整
  int step, dx_num, dy_num;
  Bitmap bm;
  ImageView iv;

  public PreferenceAlign(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onBindDialogView(View view) {
    super.onBindDialogView(view);

    Resources res = view.getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    // Takes 5/8 of the shorter screen side, e.g. 1080 gives 540 + 135 = 675.
    int size = Math.min(dm.widthPixels, dm.heightPixels) / 2 + Math.min(dm.widthPixels, dm.heightPixels) / 8;
    // Rounds down to a multiple of 11 so cells are equal: 675 becomes 671, giving a step of 61.
    size = size / 11 * 11; // target size

    SharedPreferences sp = getSharedPreferences();
    // Stored offsets run from -100 to 100 in steps of 20, so the default 0 maps to cell (0 + 100)
    // / 20 = 5.
    dx_num = (sp.getInt("dx_num", 0) + 100) / 20;
    dy_num = (sp.getInt("dy_num", 0) + 100) / 20;

    Button bt = (Button) view.findViewById(R.id.center);
    bt.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dx_num = dy_num = 5;
        DrawMap();
      }
    });
    iv = (ImageView) view.findViewById(R.id.map);
    // The extra pixel keeps the last grid line, at 11 * step, inside the bitmap.
    bm = Bitmap.createBitmap(size + 1, size + 1, Bitmap.Config.ARGB_8888);
    step = bm.getWidth() / 11;

    iv.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bm));
    DrawMap();
    iv.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Cell under the finger, e.g. x = 130 with step 61 gives column 2.
        dx_num = x / step;
        dy_num = y / step;
        DrawMap();
        return (false);
      }
    });
  }

  /**
   * Repaints the bitmap from scratch: green grid lines, then a faint cross on row and column 5,
   * then the chosen cell filled solid.
   */
  public void DrawMap() {
    bm.eraseColor(Color.TRANSPARENT);
    Canvas canvas = new Canvas(bm);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // グリッド
    paint.setColor(0xff00ff00);
    paint.setStrokeWidth(1);
    for (int i = 0; i <= 11; i++) {
      canvas.drawLine(step * i, 0, step * i, bm.getHeight(), paint);
      canvas.drawLine(0, step * i, bm.getWidth(), step * i, paint);
    }

    // Align ガイドの塗りつぶし
    paint.setAlpha(32);
    for (int i = 0; i <= 11; i++) {
      canvas.drawRect(step * 5, step * i, step * 6, step * (i + 1), paint);
      canvas.drawRect(step * i, step * 5, step * (i + 1), step * 6, paint);
    }

    // 調整するブロックの塗りつぶし
    paint.setAlpha(255);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(step * dx_num, step * dy_num, step * (dx_num + 1), step * (dy_num + 1), paint);

    // The bitmap is changed in place, so the view is invalidated to show it.
    iv.invalidate();
  }

  @Override
  protected void onDialogClosed(boolean isOK) {
    super.onDialogClosed(isOK);
    if (isOK) {
      SharedPreferences.Editor editor = getEditor();
      // Inverse of the read mapping: cell 5 stores 0, cell 7 stores 40.
      editor.putInt("dx_num", dx_num * 20 - 100);
      editor.putInt("dy_num", dy_num * 20 - 100);
      editor.commit();
    }
  }
}
