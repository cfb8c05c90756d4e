/*
 * Owns one MediaPlayer from construction until dispose releases it, so an instance serves a single
 * video. surfaceCreated actually records whether the player has been prepared, or asked to
 * prepare, since its last reset. surfaceDestroyed resets the player, which drops its source, so
 * resume must set the source again from videoUri or fileDescriptor and call prepareAsync.
 * pausePosition carries the playback position across that reset into onPrepared. stopMode keeps a
 * user stop from being turned back into a loop.
 */
package org.cocos2dx.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Plays one video: setVideo sets the source, surfaceCreated prepares, and onPrepared starts. The
 * finish listener fires on stop, on an error or on a completion that does not loop.
 */
public class Cocos2dxVideoView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnCompletionListener {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final int STOP_MODE_AUTO = 0;
	/**
	 * STOP_MODE_USER is set only by stop(); onCompletion loops only while the mode is still AUTO.
	 */
	private static final int STOP_MODE_USER = 1;

	private static final String TAG = "Cocos2dxVideoView";

	public interface OnFinishListener {
		public void onVideoFinish();
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private MediaPlayer mediaPlayer = null;

	/**
	 * Taken from the constructor's context, so that context must be a Cocos2dxActivity.
	 */
	private Cocos2dxActivity gameActivity = null;
	// videoUri 视频文件uri
	private Uri videoUri = null;
	/**
	 * Kept so resume can set the same source again; dispose closes it.
	 */
	private AssetFileDescriptor fileDescriptor = null;

	/**
	 * Despite its name, it is true once prepare or prepareAsync has been issued, and false after
	 * the surface is destroyed or prepare fails.
	 */
	private boolean surfaceCreated = false;
	private OnFinishListener finishListener = null;

	/**
	 * In milliseconds; 0 on first play, so onPrepared starts at the beginning until pause records
	 * a position.
	 */
	private int pausePosition = 0;
	private boolean loop = false;
	private int stopMode = STOP_MODE_AUTO;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxVideoView(Context context) {
		super(context);
		init(context);
	}

	public Cocos2dxVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Cocos2dxVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init(Context context) {
		gameActivity = (Cocos2dxActivity) context;

		SurfaceHolder holder = this.getHolder();
		//SURFACE_TYPE_PUSH_BUFFERS 说明: 具有该类型的SurfaceView其内部本身自己不管理,缓冲区等待需要由另外的组件, 如MediaPlayer, Camera等组件来管理
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registers this view for surface events, so surfaceCreated triggers prepare once the
		// surface exists.
		holder.addCallback(this);
		this.setOnTouchListener(this);

		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// The player reports prepare, completion, error and info events back to this view.
		mediaPlayer = new MediaPlayer();

		mediaPlayer.setScreenOnWhilePlaying(true);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
	}

	/**
	 * Ends the player; close errors on the descriptor are only logged, and the field is cleared
	 * either way.
	 */
	private void dispose() {
		mediaPlayer.release();
		mediaPlayer = null;
		videoUri = null;

		if (fileDescriptor != null) {
			try {
				fileDescriptor.close();
			} catch (Exception e) {
				Log.d(TAG, "Close the file descriptor occur error.", e);
			} finally {
				fileDescriptor = null;
			}
		}
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public Cocos2dxVideoView setOnFinishListener(Cocos2dxVideoView.OnFinishListener listener) {
		this.finishListener = listener;
		return this;
	}

	/**
	 * Must be called before the surface is created, because surfaceCreated prepares whatever
	 * source is set; a failure is only logged.
	 */
	public void setVideo(Uri uri) {
		videoUri = uri;
		try {
			mediaPlayer.setDataSource(gameActivity, uri);

		} catch (Exception e) {
			Log.d(TAG, "The video can't be played.", e);
		}
	}

	public void setVideo(AssetFileDescriptor assetFileDescriptor) {
		fileDescriptor = assetFileDescriptor;
		try {
			mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
					assetFileDescriptor.getLength());
		} catch (Exception e) {
			Log.d(TAG, "The video can't be played.", e);
		}
	}
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCompletion(MediaPlayer player) {
		Log.d(TAG, "onCompletion");
		// With loop on and no user stop, playback restarts at 0 and the listener is not called.
		if (loop && stopMode == STOP_MODE_AUTO) {
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
		} else {
			dispose();
			if (finishListener != null) {
				Log.d(TAG, "视频播放结束回调");
				finishListener.onVideoFinish();
			}
		}

	}

	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra) {
		// Every info event is reported as handled, with no action taken.
		return true;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		// An error ends the video as a final completion does: the player is released and the
		// listener told. Returning true keeps MediaPlayer from following it with onCompletion.
		dispose();
		if (finishListener != null) {
			finishListener.onVideoFinish();
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		Log.d(TAG, "onPrepared. seek to: " + pausePosition);
		int sw, sh, vw, vh;
		sw = this.getWidth();
		sh = this.getHeight();

		vw = mediaPlayer.getVideoWidth();
		vh = mediaPlayer.getVideoHeight();

		// Uses the smaller ratio to keep the aspect: a 640x480 video in a 1280x720 view gets
		// min(2, 1.5) = 1.5, so 960x720.
		float fitW = sw / (float) vw; // 横向压缩比例
		float fitH = sh / (float) vh; // 纵向压缩比例
		float fit = Math.min(fitW, fitH); // 取最小的压缩比例
		int fitw = (int) Math.ceil(vw * fit);
		int fith = (int) Math.ceil(vh * fit);
		// Sets the surface buffer to the fitted size.
		this.getHolder().setFixedSize(fitw, fith);

		// Resumes where pause left off after a surface reset, or starts at 0.
		mediaPlayer.seekTo(pausePosition);
		mediaPlayer.start();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 吞掉所有触摸事件
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "surfaceChanged");
		if (mediaPlayer != null) {
			// 设置要显示的视图
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated");
		mediaPlayer.setDisplay(holder);
		// After resume the player is already preparing asynchronously, so it is not prepared again.
		if (surfaceCreated) {
			return;
		}
		try {
			// 同步准备播放
			mediaPlayer.prepare();
			surfaceCreated = true;
		} catch (Exception e) {
			Log.d(TAG, "Media Player not prepared");
			surfaceCreated = false;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
		if (mediaPlayer != null) {
			// reset drops the data source, and clearing the flag makes resume set the source
			// again.
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
		surfaceCreated = false;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	// 停止视频播放
	public void stop() {
		// Marked before stopping so that a completion event during the stop cannot restart a
		// looping video.
		stopMode = STOP_MODE_USER;
		mediaPlayer.stop();
		dispose();
		if (finishListener != null) {
			Log.d(TAG, "视频被打断回调了");
			finishListener.onVideoFinish();
		}
	}

	public void pause() {
		Log.d(TAG, "Video pause");
		// 记录当前位置后暂停播放
		pausePosition = mediaPlayer.getCurrentPosition();
		Log.d(TAG, "current position: " + pausePosition);
		mediaPlayer.pause();
	}

	public void resume() {
		Log.d(TAG, "Video resume");
		// After a surface reset the flag is false, so the source is set again and prepared
		// asynchronously; onPrepared then seeks to pausePosition.
		if (surfaceCreated) {
			mediaPlayer.start(); // 启动媒体播放器
		} else {
			try {
				if (videoUri != null) {
					mediaPlayer.setDataSource(gameActivity, videoUri);
				} else if (fileDescriptor != null) {
					mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
							fileDescriptor.getLength());
				}
				//准备播放器资源
				mediaPlayer.prepareAsync();
				surfaceCreated = true;
			} catch (Exception e) {
				Log.d(TAG, "Can't resume the media player.", e);
			}
		}
	}

	public void setLoop(boolean value) {
		this.loop = value;
	}
}
