/*
 * Edits one opaque RGB color stored under the preference's own key. Three seek bars hold red,
 * green and blue, and every change repaints the preview TextView. Below it sit a row of 13 preset
 * swatches and a row of 13 swatches graded from black through a base color to white. Each swatch
 * carries its color as decimal text, so a click parses that text, loads it into the seek bars and,
 * for a preset, rebuilds the gradient row around it. The color is written back only when the
 * dialog closes with OK.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class PreferenceColorDialog extends DialogPreference implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

  /**
   * Gradient swatches get IDs from this value upward and presets get IDs below it, which is how
   * onClick tells them apart.
   */
  final static int gradient_id = 1000;

  final static int[] colors = {
    0xFF0000, 0xFF8000, 0xFFFF00, 0x80FF00, 0x00FF00, 0x00FF80, 0x00FFFF, 0x0080FF, 0x0000FF, 0x8000FF, 0xFF00FF, 0xFF0080, 0x808080
  };

  public PreferenceColorDialog(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  SeekBar seekBarR;
  SeekBar seekBarG;
  SeekBar seekBarB;
  TextView tw;

  @Override
  public void onBindDialogView(View view) {
    super.onBindDialogView(view);

    // Fallback used when nothing is stored yet, chosen by key; any other key gets white.
    int def_value = 0xFFFFFF;
    if (this.getKey().equals("color_2")) {
      def_value = 0xFF8000;
    } else if (this.getKey().equals("color_back")) {
      def_value = 0x000040;
    } else if (this.getKey().equals("color_3")) {
      def_value = 0xFFFFFF;
    }

    SharedPreferences sp = getSharedPreferences();
    int color = sp.getInt(getKey(), def_value);

    seekBarR = (SeekBar) view.findViewById(R.id.seekBarR);
    seekBarG = (SeekBar) view.findViewById(R.id.seekBarG);
    seekBarB = (SeekBar) view.findViewById(R.id.seekBarB);
    tw = (TextView) view.findViewById(R.id.textView);
    SetColor(color);

    seekBarR.setOnSeekBarChangeListener(this);
    seekBarG.setOnSeekBarChangeListener(this);
    seekBarB.setOnSeekBarChangeListener(this);

    // プリセット色のセット
    Resources res = view.getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    int size = Math.min(dm.widthPixels, dm.heightPixels) / 15;

    LinearLayout ll = (LinearLayout) view.findViewById(R.id.preset);
    LinearLayout llg = (LinearLayout) view.findViewById(R.id.gradient);
    LinearLayout.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    for (int i = 0; i < colors.length; i++) {
      // プリセット色
      TextView tv = new TextView(view.getContext());
      tv.setHeight(size);
      tv.setWidth(size);
      // OR-ing in full alpha makes the swatch opaque, while the text color keeps zero alpha, so
      // the value written as text does not show.
      tv.setBackgroundColor(0xff000000 | colors[i]);
      tv.setTextColor(colors[i]);
      tv.setText(colors[i] + "");
      // Presets get 999 down to 987, and gradient swatches get 1000 to 1012.
      tv.setId(gradient_id - i - 1);
      tv.setOnClickListener(this); // ここで色の呼び出しをセット
      ll.addView(tv, lp);

      // 選択された基本色と黒・白のグラデーション
      TextView tvGradient = new TextView(view.getContext());
      tvGradient.setHeight(size);
      tvGradient.setWidth(size);
      tvGradient.setId(i + gradient_id);
      tvGradient.setOnClickListener(this);
      llg.addView(tvGradient, lp);
    }
    // The gradient row starts from the first preset rather than from the stored color.
    UpdateGradient(tw, colors[0]);
  }

  public void SetColor(int color) { // 色をセットする関数
    seekBarR.setProgress(Color.red(color));
    seekBarG.setProgress(Color.green(color));
    seekBarB.setProgress(Color.blue(color));
    UpdateColor();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    UpdateColor();
  }

  public int GetColor() {
    // Alpha is always 255, so the saved value is fully opaque.
    return Color.argb(255, seekBarR.getProgress(), seekBarG.getProgress(), seekBarB.getProgress());
  }

  public void UpdateColor() {
    tw.setBackgroundColor(GetColor());
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  public static void UpdateGradient(TextView tv_color, int color) {
    // One pixel per gradient swatch: the gradient across the width leaves the left pixel near
    // black, the middle near the base color and the right near white.
    Bitmap bm_gradient = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bm_gradient);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float width = bm_gradient.getWidth();
    int colors[] = {
      Color.BLACK, color | 0xff000000, Color.WHITE
    };
    Shader shader = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP);
    paint.setShader(shader);
    canvas.drawPaint(paint);
    // Gradient swatches are looked up under the preview's parent, so they must sit inside that
    // view.
    View view = (View) tv_color.getParent();
    for (int i = 0; i < PreferenceColorDialog.colors.length; i++) {
      int c = bm_gradient.getPixel(i, 0);
      TextView tv = (TextView) view.findViewById(i + gradient_id);
      tv.setBackgroundColor(c);
      tv.setTextColor(c);
      // The text matches the background, so the value stays hidden but onClick can still read it.
      tv.setText(c + "");
    }
  }

  /*
　  * プリセット色やグラデーションの色を呼び出す場合に、ここから SetColor をコールし、
    プリセット色であれば UpdateGradient もコールする
  */
  @Override
  public void onClick(View v) {
    final TextView tv = (TextView) v;
    // Gradient text includes alpha and parses as a negative number. SetColor takes only the red,
    // green and blue bytes, so this does not change the result.
    int color = Integer.parseInt(tv.getText().toString());
    SetColor(color);
    if (tv.getId() < gradient_id) {
      UpdateGradient(tw, color);
    }
  }

  @Override
  protected void onDialogClosed(boolean isOK) {
    super.onDialogClosed(isOK);
    if (isOK) {
      SharedPreferences.Editor ed = getEditor();
      ed.putInt(getKey(), GetColor());
      ed.commit();
    }
  }
}
