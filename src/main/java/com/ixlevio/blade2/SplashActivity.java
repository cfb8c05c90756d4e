/*
 * Shows splash images from assets, then starts the game activity and finishes itself. If
 * Blade2_Android.isRunning is already set, onCreate skips the splash entirely. Otherwise
 * playSplash shows each image rotated by -90°, fades it in over 700 ms, waits 1000 ms on the
 * shared handler, then plays the next index or calls runGame. onDestroy clears pending handler
 * callbacks and recycles the bitmaps held in the fields.
 */
package com.ixlevio.blade2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.utils.Util;

public class SplashActivity extends Activity {
	
	private static final String TAG = "SplashActivity";
	
	/**
	 * Wait in ms after the fade ends, so each image takes about 700 + 1000 = 1700 ms.
	 */
	private static final int SPLASH_DISPLAY_LENGTH = 1000;
	private static final int SPLASH_ANIMATION_LENGTH = 700;
	
	private Matrix matrix = new Matrix();
	private Bitmap splash1 = null;
	private Bitmap splash2 = null;
	
	private String[] splashList = null;
	private Handler handler = new Handler();
	
	/**
	 * Returns null when the asset cannot be opened (the IOException is logged) or when
	 * BitmapFactory cannot decode it.
	 */
	private Bitmap getLocalImage(String filename) {

        AssetManager am = getAssets();
        Bitmap bmp = null;

        try (InputStream is = am.open(filename)) {
        	bmp = BitmapFactory.decodeStream(is);
        }
        catch(IOException e) {
            Log.d(TAG, "读取文件时发生错误.", e);
        }
        
        return bmp;
    }
    
	void playSplash(final int index, final String[] splashList) {
		
		Resources res = getResources();
		// The layout and view ids are looked up by name through getIdentifier rather than through
		// generated R constants.
		int layoutid = res.getIdentifier("splash", "layout", getPackageName());
		
		setContentView(layoutid);
    	
		String splashName = splashList[index];

		splash1 = getLocalImage(splashName);
    	// The rotation pivots on the image centre; with the matrix, createBitmap yields an image
    	// with swapped sides, e.g. 1280x720 becomes 720x1280.
    	matrix.setRotate(-90.0f, splash1.getWidth() / 2, splash1.getHeight() / 2);
    	
    	splash2 = Bitmap.createBitmap(splash1, 0, 0, splash1.getWidth(), splash1.getHeight(), matrix, true);
    	
    	int imgid = res.getIdentifier("splash", "id", getPackageName());
    	ImageView logoImage = this.findViewById(imgid);
    	
    	// CENTER_CROP scales the rotated image to fill the view and crops what overflows.
    	logoImage.setScaleType(ScaleType.CENTER_CROP);
    	logoImage.setImageBitmap(splash2);
    	
    	// The fade runs from 20% to full opacity over SPLASH_ANIMATION_LENGTH ms.
    	AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
    	alphaAnimation.setDuration(SPLASH_ANIMATION_LENGTH);
    	logoImage.startAnimation(alphaAnimation);
    	alphaAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {				
				// The wait is posted on the handler field so onDestroy can cancel it.
				handler.postDelayed(new Runnable(){

					@Override
					public void run() {				        
						// A splash left by back starts nothing more.
						if (isFinishing()) {
							return;
						}
						// With the single-entry list, index 0 is not below 1 - 1 = 0, so the game
						// starts after the first image.
						if (index < splashList.length - 1) {
							playSplash(index + 1, splashList);
						}
						else {
							runGame();
						}				        
					}					
				}, SPLASH_DISPLAY_LENGTH);
				
			}
    		
    	});
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On API level 8 and below, landscape is forced in code.
        if(Util.getAndroidSDKVersion() <= 8) {
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // The bar is toggled only for API levels 14 through 18.
        if(Util.getAndroidSDKVersion() >= 14 && Util.getAndroidSDKVersion() < 19){
			Util.toggleHideBar(this);

        }
        
		// Coming back while the game activity is already created skips the splash.
		if (Blade2_Android.isRunning) {
			runGame();
		}
		else {
			// The list holds one asset name; more entries would play in order through playSplash.
			splashList = new String[1];
			splashList[0] = "splash.png";
			playSplash(0, splashList);
		}
    }

    private void runGame() {
    	Intent intent = new Intent(this, Blade2_Android.class);
    	this.startActivity(intent);
        // The fade transition replaces the default one, and finish drops the splash from the back
        // stack.
        this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        this.finish();
    }
    
    @Override
    protected void onDestroy() {

        super.onDestroy();
        
        // A destroyed splash shows and starts nothing more.
        handler.removeCallbacksAndMessages(null);

        // Each bitmap is recycled only if present and not yet recycled, then cleared.
        if ((splash1 != null) && !splash1.isRecycled()) {
        	splash1.recycle();
        	splash1 = null;
        }
        
        if ((splash2 != null) && !splash2.isRecycled()) {
        	splash2.recycle();
        	splash2 = null;
        }
    }
    
}
