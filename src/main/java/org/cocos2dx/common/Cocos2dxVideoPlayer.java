/*
 * Wraps one Cocos2dxVideoView as a lazily created singleton driven by static methods. Each static
 * method posts its work to the UI thread, so calls take effect in the order they were made. init
 * must run first, because every static method except playVideo dereferences activity without
 * checking it. showVideo converts design coordinates to pixels, builds a fresh view inside the
 * window's decor view and can add a skip button. When the view reports its end, onVideoFinish
 * removes both views and may run the native callback on the GL thread.
 */
package org.cocos2dx.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxCCSize;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.R;

public class Cocos2dxVideoPlayer implements Cocos2dxVideoView.OnFinishListener {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = "Cocos2dxVideoPlayer";

	// ===========================================================
	// Fields
	// ===========================================================

	private static Cocos2dxVideoPlayer videoPlayer = null;

	private Cocos2dxActivity activity = null;
	// viewGroup 通过这个播放视频
	private ViewGroup viewGroup = null;
	private Cocos2dxVideoView videoView = null;

	/**
	 * When true, onVideoFinish posts nativeVideoFinishCallback to the GL thread.
	 */
	private boolean needCallback = true;
	/**
	 * Read only when showVideo creates a view, so it affects the next video, not the current one.
	 */
	private boolean loop = false;
	private boolean isVideoPlaying = false;

	/**
	 * Read in showVideo, setVisible and onVideoFinish, so it decides whether the skip button is
	 * created, shown and removed.
	 */
	private boolean noSkip = false;
	// skipView 跳过按钮
	private View skipView = null;
	private ImageButton skipBtn = null;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.skipbutton) {
				skipVideo();
			}
		}
	};

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public static Cocos2dxVideoPlayer getInstance() {
		if (videoPlayer == null) {
			videoPlayer = new Cocos2dxVideoPlayer();
		}
		return videoPlayer;
	}

	/**
	 * Must run before any static method below, since they all reach activity through
	 * getInstance().
	 */
	public void init(Cocos2dxActivity activity) {
		this.activity = activity;
	}

	/**
	 * INVISIBLE keeps the views in the layout; showing them again also resumes playback.
	 */
	public static void setVideoVisible(final boolean value) {
		getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().setVisible(value);
			}
		});
	}

	public static void setNeedCallback(final boolean value) {
		getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().needCallback = value;
			}
		});
	}

	public static void setNoSkip(final boolean value) {
		getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().noSkip = value;
			}
		});
	}

	/**
	 * Read directly, not through the UI thread; it reflects the last update made there.
	 */
	public static boolean isVideoPlaying() {
		return getInstance().isVideoPlaying;
	}

	// ============================================================
	// c++ call java 不具备线程安全，在ui线程调用，或者在改变变量后执行handler的action
	public static void setVideoLoop(final boolean value) {
		getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().loop = value;
			}
		});
	}

	/**
	 * Stopping the view triggers onVideoFinish, which removes the views and may call native code,
	 * just as a natural end does.
	 */
	public static void skipVideo() {
		getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Cocos2dxVideoPlayer.getInstance().videoView != null) {
					Cocos2dxVideoPlayer.getInstance().videoView.stop();
				}
			}
		});
	}

	public static void playVideo(final String filePath, final float width, final float height, final float x,
								 final float y) {

		if (getInstance().activity != null) {
			getInstance().activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getInstance().showVideo(filePath, width, height, x, y);
					// Set only after showVideo has run; an empty path returns early and leaves any
					// earlier view in place.
					getInstance().isVideoPlaying = getInstance().videoView != null;
				}
			});
		}

	}

	public static void pauseVideo() {
		getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Cocos2dxVideoPlayer.getInstance().videoView != null) {
					Cocos2dxVideoPlayer.getInstance().videoView.pause();
				}
			}
		});
	}

	public static void resumeVideo() {
		getInstance().activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Cocos2dxVideoPlayer.getInstance().videoView != null) {
					Cocos2dxVideoPlayer.getInstance().videoView.resume();
				}
			}
		});
	}
	// =======================================================

	private void showVideo(String filePath, float width, float height, float x, float y) {
		if (filePath == null || filePath.length() < 1) {
			return;
		}
		Log.e(TAG, "play the video: " + filePath);
		Cocos2dxCCSize screenSize = Cocos2dxRenderer.getScreenSize();
		Log.e(TAG, "屏幕尺寸 width=" + screenSize.width + ", height=" + screenSize.height);
		Cocos2dxCCSize size = Cocos2dxHelper.getVisibleSize();
		// 设计坐标到屏幕像素的缩放系数
		float realSize = size.height * screenSize.width / size.width / 320.0f;
		float videoWidth = 0;
		float videoHeight = 0;
		// If either dimension is positive, both are scaled, so a zero height stays 0 px.
		if (width > 0 || height > 0) {
			videoWidth = width * realSize;
			videoHeight = height * realSize;
		} else {
			// 未指定尺寸时按屏幕宽度铺满
			videoWidth = screenSize.width;
			// Fills the screen width and derives the height from the visible-size aspect, capped
			// at the screen: for 1920x1080 and 480x320, 1920*320/480 = 1280, capped to 1080.
			videoHeight = Math.min(screenSize.height, screenSize.width * size.height / size.width);
		}

		// An offset of (0, 0) pins the video to the left and centres it vertically: a 900 px video
		// on a 1080 px screen gets y = ceil(90 + 0.5) = 91.
		if (x == 0 && y == 0) {
			x = 0;
			if (screenSize.height - videoHeight > 1) {
				y = (float) Math.ceil((screenSize.height - videoHeight) / 2 + 0.5);
			} else {
				y = 0;
			}
		} else {
			// Otherwise x and y are offsets from the screen centre in design units, turned into a
			// top-left margin: realSize 4, x 10 and width 400 give 960 + 40 - 200 = 800.
			x = (screenSize.width / 2) + x * realSize;
			y = (screenSize.height / 2) + y * realSize;

			x = x - (videoWidth / 2);
			y = y - (videoHeight / 2);
		}

		// A video still showing is stopped first, so its view and skip button go with it.
		if (videoView != null) {
			videoView.stop();
		}
		// A new view is built for every call, and the loop flag is copied into it now.
		videoView = new Cocos2dxVideoView(activity);
		videoView.setOnFinishListener(this);
		videoView.setLoop(loop);
		// TOP gravity plus the left and top margins place the view's top-left corner at (x, y).
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) videoWidth, (int) videoHeight,
				Gravity.TOP);

		params.setMargins((int) x, (int) y, 0, 0);
		videoView.setLayoutParams(params);
		// 拿到播放视频画板
		viewGroup = (ViewGroup) activity.getWindow().getDecorView();
		try {
			// Only the text after the last slash is used as the asset name, so
			// "assets/video/a.mp4" opens "a.mp4" at the asset root.
			if (filePath.startsWith("assets/")) {
				String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
				AssetFileDescriptor afd = activity.getAssets().openFd(fileName);
				// assets 里面的视频文件
				videoView.setVideo(afd);
			} else {
				File file = new File(filePath);
				// 将文件转换成uri
				Uri uri = Uri.fromFile(file);
				videoView.setVideo(uri);
			}
		} catch (Exception e) {
			Log.d(TAG, "set the video data source occur error.", e);
		}
		// 视频画面添加到视图画板
		viewGroup.addView(videoView);
		// Places this surface on top of other regular surface views in the window.
		videoView.setZOrderMediaOverlay(true);

		// The button layout is added after the video view, so it stacks above it.
		if (!noSkip) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			Context context = Cocos2dxActivity.getContext();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			skipView = inflater.inflate(R.layout.videoplayer, null);
			viewGroup.addView(skipView);
			skipBtn = skipView.findViewById(R.id.skipbutton);
			skipBtn.setOnClickListener(listener);
			Log.d(TAG, "screen width: " + videoWidth + ", height: " + videoHeight);
			LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) skipBtn.getLayoutParams();
			// The 101 dip width is converted with the display density; at density 2 it is 202 px,
			// so a 1920 px video puts the button's left margin at 1703.
			float mapdip = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 101, dm);
			// The top margin is half the vertical gap plus 30: (1080 - 900) / 2 + 30 = 120 px.
			rl.setMargins((int) (videoWidth - mapdip - 15), (int) (screenSize.height - videoHeight) / 2 + 30, 0, 0);
			skipBtn.setLayoutParams(rl);
		}
	}

	private void setVisible(boolean sign) {
		int v = sign ? View.VISIBLE : View.INVISIBLE;

		if (videoView != null) {
			videoView.setVisibility(v);
			if (sign) {
				videoView.resume();
			}
		}

		if (!noSkip && skipView != null) {
			skipView.setVisibility(v);
		}
	}

	@Override
	public void onVideoFinish() { // 执行回调函数
		// Runs on stop, error or final completion. Clearing videoView makes later skip, pause and
		// resume calls do nothing.
		isVideoPlaying = false;
		// noSkip is read again here, at finish time, to decide whether skipView is removed.
		if (!noSkip) {
			viewGroup.removeView(skipView);
			skipView = null;
		}
		viewGroup.removeView(videoView);
		videoView = null;
		// The callback is posted to the GL thread rather than run here on the UI thread.
		if (needCallback) {
			getInstance().activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeVideoFinishCallback();
				}
			});
		}
		Log.d(TAG, "The video is play finished.");
	}

	// 由 native 层实现的视频结束回调
	private static native void nativeVideoFinishCallback();
}
