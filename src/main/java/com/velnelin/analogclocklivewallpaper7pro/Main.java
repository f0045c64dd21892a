/*
 * Shows a full-screen live preview of the analog clock and offers a menu to open settings or set
 * the live wallpaper. onCreate registers for preference changes, allocates the square dial bitmaps
 * once, and loads settings through Update. It then starts a one-second timer whose ticks run on
 * the UI thread. A tick redraws the dial into bm_back only when the minute changes. Every tick
 * copies it into bm_clock and adds the second hand. A preference change reloads Ini and resets
 * last_min, so the next tick redraws the dial.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * These fields are static, so they outlive a single activity instance; the bitmaps and canvas
     * are allocated only while bm_back is still null.
     */
    static Ini ini = new Ini();
    static int size_base;
	static Timer timer;
	static Bitmap bm_back;
	static Bitmap bm_clock;
	static Canvas canvas;
	Bitmap bm_background;
	BitmapDrawable bd;
	ImageView imView;
	/**
	 * -1 never matches a real minute (0 to 59), so the first tick after creation or after a
	 * settings change always redraws the dial.
	 */
	int last_min = -1;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // This is paired with the unregister call in onDestroy.
        sp.registerOnSharedPreferenceChangeListener(this);
        
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The bitmaps are square, sized to the shorter screen side, so the same size fits after a
		// rotation swaps width and height.
		if (bm_back == null) {
		    size_base = Math.min(dm.widthPixels, dm.heightPixels);
		    bm_back = Bitmap.createBitmap(size_base, size_base, Bitmap.Config.ARGB_8888);		
		    bm_clock = Bitmap.createBitmap(size_base, size_base, Bitmap.Config.ARGB_8888);		
		    canvas = new Canvas(bm_clock);
	    }

        imView = (ImageView) findViewById(R.id.image_view_main);
		imView.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		            // The popup menu is anchored to the btn view but is opened by tapping the
		            // image.
		            PopupMenu popupMenu = new PopupMenu(getApplicationContext(), findViewById(R.id.btn));
		            popupMenu.inflate(R.menu.main);

		            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		            {
			            @Override
			            public boolean onMenuItemClick(MenuItem item)
			            {
				            onOptionsItemSelected(item);
				            return false;
			            }
		            });

		            popupMenu.show();
		        }
		        else{
		            openOptionsMenu();
		        }	            
		    }                    
        });
	
        // The full-screen background bitmap is rebuilt on every onCreate and wrapped in the
        // drawable used when an image background is selected.
        bm_background = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
	    bd = new BitmapDrawable(getResources(), bm_background);
	    // An empty key makes Update treat every setting as changed, so the background bitmap is
	    // painted too.
	    Update(sp, "");
	    timer = new Timer();
	    // The timer thread must not touch views, so TimerMethod hands each tick to the UI thread.
	    // Ticks start immediately and then repeat every 1000 ms.
	    timer.scheduleAtFixedRate(new TimerTask() {
	        @Override
	        public void run() {
	        	TimerMethod();
	        }
	    }, 0, 1000);
    }
    
	private void TimerMethod()
	{
	    this.runOnUiThread(TimerTick);
	}
	
    private Runnable TimerTick = new Runnable()
    {
    	public void run()
    	{
    		Calendar calendar = Calendar.getInstance();
    		boolean update = false;
    		if (calendar.get(Calendar.MINUTE) != last_min) {
    		    last_min = calendar.get(Calendar.MINUTE);
    		    DrawClock.DrawDial(getApplicationContext(), bm_back , ini.GetClockSize(size_base), ini);
    		    update = true;
    		}
    		// Clearing first means the previous second hand does not stay behind when the dial is
    		// copied over it.
    		bm_clock.eraseColor(Color.TRANSPARENT);
    		DrawClock.DrawBack(canvas, bm_back, 0, 0);
    		// Without the second hand, the view is refreshed only when the dial was redrawn, which
    		// is at most once a minute.
    		if(ini.show_seconds) {
    		    DrawClock.DrawSecondHand(canvas, ini.GetClockSize(size_base), ini, 0, 0);
    		    imView.setImageBitmap(bm_clock);
    		} else if(update) {
		        imView.setImageBitmap(bm_clock);
    		}
    	}
    };
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings:
            	Intent intent1 = new Intent(this, Preference.class);
            	startActivity(intent1);
            	break;
            case R.id.set_as_wallpaper:
		    	final String ACTION_CHANGE_LIVE_WALLPAPER = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER";
		    	final String EXTRA_LIVE_WALLPAPER_COMPONENT = "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT";
		
		    	Intent intent = new Intent(ACTION_CHANGE_LIVE_WALLPAPER);
		    	// resolveActivity is checked first, so startActivity is never called for an action
		    	// nothing handles. If neither action resolves, the menu item does nothing.
		    	if (intent.resolveActivity(getPackageManager()) != null) {
		    		intent.putExtra(EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaperService.class));
		    		startActivity(intent);
		    	} else {
		    		final String ACTION_LIVE_WALLPAPER_CHOOSER = "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER";
		    		Intent i = new Intent();
		    		i.setAction(ACTION_LIVE_WALLPAPER_CHOOSER);
		    		if (i.resolveActivity(getPackageManager()) != null)
		    			startActivity(i);
		    	}    	
		    	break;
        }
        return true;
    }
  
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from drawing into views of the destroyed activity.
		timer.cancel();
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
	}

    private void Update(SharedPreferences sp, String key) {
		ini.Get(sp);
        FrameLayout fl = (FrameLayout)findViewById(R.id.main_layout);
	    // The costly background repaint runs only at startup or when a key that affects it
	    // changes.
	    if(key.length() == 0 || key.equalsIgnoreCase("color_back") || key.equalsIgnoreCase("image_type") || key.equalsIgnoreCase("image_path"))
		    DrawClock.GetBackBitmap(bm_background, ini);
	    // An image_type above 0 shows the painted bitmap; 0 shows the plain background color.
	    if(ini.image_type > 0)
	        fl.setBackgroundDrawable(bd);
	    else
	        fl.setBackgroundColor(ini.color_back);
	    
	    // This forces the dial to be redrawn with the new settings on the next tick, within about
	    // a second.
	    last_min = -1;
		SetScreenMode();
	}

	private void SetScreenMode() {
	    if(ini.keep_screen_on) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
		    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
    	Update(sp, key);
	}
		    
	@Override
	public void openOptionsMenu() {
	    Configuration config = getResources().getConfiguration();
	    // on screens larger than "large" the options menu is not shown, so pretend a large screen while opening it
	    if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >
	         Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        // The real layout is saved so it can be restored right after the menu opens, leaving
	        // the shared configuration unchanged for the rest of the app.
	        int originalScreenLayout = config.screenLayout;
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        config.screenLayout = originalScreenLayout;
	    } else {
	        super.openOptionsMenu();
	    }
	}
}
