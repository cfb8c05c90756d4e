/*
 * Tests Cocos2dxVideoPlayer's static API against Robolectric's ShadowMediaPlayer. setUp writes a
 * small file, registers 2000 ms of media info for its Uri, and captures each created MediaPlayer
 * into player. play() starts the video, finds the Cocos2dxVideoView among the decor's children,
 * and fires surface creation by hand. Time is moved on with the main looper's idleFor, which also
 * advances the shadow player's position. tearDown skips any video and restores the needCallback,
 * noSkip and loop flags, because they are static and would otherwise carry into the next test.
 */
package com.ixlevio.blade2;

import static com.ixlevio.blade2.AppHost.logs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.cocos2dx.common.Cocos2dxVideoPlayer;
import org.cocos2dx.common.Cocos2dxVideoView;
import org.cocos2dx.lib.Cocos2dxCCSize;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Blade2_Android game;
	private ViewGroup decor;
	private String video;
	/**
	 * Overwritten by the create listener on every play(), so it always refers to the most recently
	 * created player.
	 */
	private MediaPlayer player;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		game = AppHost.start().get();
		decor = (ViewGroup) game.getWindow().getDecorView();
		File file = folder.newFile("intro.mp4");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Playback length and behaviour come from the MediaInfo registered below, not from the
			// file's bytes.
			out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		}
		video = file.getPath();
		// Registers a duration of 2000 ms and a preparation delay of 0 for this file's data
		// source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.fromFile(file)),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
	}

	@After
	public void tearDown() {
		Cocos2dxVideoPlayer.skipVideo();
		Cocos2dxVideoPlayer.setNeedCallback(true);
		Cocos2dxVideoPlayer.setNoSkip(false);
		Cocos2dxVideoPlayer.setVideoLoop(false);
		AppHost.idle();
	}

	private Cocos2dxVideoView play() {
		// Passes a zero rectangle, yet the view is expected to fill the screen (checked in the
		// first test).
		Cocos2dxVideoPlayer.playVideo(video, 0, 0, 0, 0);
		AppHost.idle();
		Cocos2dxVideoView view = null;
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof Cocos2dxVideoView) {
				view = (Cocos2dxVideoView) decor.getChildAt(i);
			}
		}
		// Fires surfaceCreated on every registered callback. The tests expect the player to be
		// playing after this.
		surface(view, true);
		AppHost.idle();
		return view;
	}

	/**
	 * The view's surface comes, or goes as when the game is sent to the background.
	 */
	private void surface(Cocos2dxVideoView view, boolean created) {
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(view.getHolder());
			} else {
				callback.surfaceDestroyed(view.getHolder());
			}
		}
	}

	private void run(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void videoPlaysOverTheGameUntilSkipped() {
		Cocos2dxVideoView view = play();
		Cocos2dxCCSize screen = Cocos2dxRenderer.getScreenSize();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		// The view is sized to the renderer's screen size, not to the zero rectangle given to
		// playVideo.
		assertEquals((int) screen.width, params.width);
		assertEquals((int) screen.height, params.height);
		assertTrue(player.isPlaying());
		assertTrue(Cocos2dxVideoPlayer.isVideoPlaying());
		View skip = decor.findViewById(R.id.skipbutton);
		// The skip button's container is added after the video view, so it sits above the video.
		assertTrue(decor.indexOfChild((View) skip.getParent()) > decor.indexOfChild(view));

		// Worked example: after 500 ms of play the video is paused, and 800 more ms leave the
		// position at 500. After resume, 200 ms bring it to 700.
		run(500);
		Cocos2dxVideoPlayer.pauseVideo();
		run(800);
		assertFalse(player.isPlaying());
		assertEquals(500, player.getCurrentPosition());
		Cocos2dxVideoPlayer.resumeVideo();
		run(200);
		assertEquals(700, player.getCurrentPosition());

		// Hiding the video also hides the skip button's container.
		Cocos2dxVideoPlayer.setVideoVisible(false);
		AppHost.idle();
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertEquals(View.INVISIBLE, ((View) skip.getParent()).getVisibility());

		// Skipping removes the view and the button, stops playback, and tells the game once. That
		// notice shows up as the "nativeVideoFinishCallback" line under "cigoldroid".
		skip.performClick();
		AppHost.idle();
		assertEquals(-1, decor.indexOfChild(view));
		assertNull(decor.findViewById(R.id.skipbutton));
		assertFalse(Cocos2dxVideoPlayer.isVideoPlaying());
		assertEquals(1, logs("cigoldroid").size());
		assertEquals("nativeVideoFinishCallback", logs("cigoldroid").get(0));

		// With needCallback off, skipping still ends the video but adds no second finish line.
		Cocos2dxVideoPlayer.setNeedCallback(false);
		play();
		decor.findViewById(R.id.skipbutton).performClick();
		AppHost.idle();
		assertEquals(1, logs("cigoldroid").size());
	}

	@Test
	public void aVideoBackFromTheBackgroundStillPausesAndResumes() {
		Cocos2dxVideoView view = play();
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		run(500);
		// The game goes to the background while paused at 500. resumeVideo arrives while the
		// surface is gone. Once the surface returns, 100 ms of play reaches 600, so the position
		// is kept and the resume still takes effect.
		Cocos2dxVideoPlayer.pauseVideo();
		AppHost.idle();
		surface(view, false);
		Cocos2dxVideoPlayer.resumeVideo();
		AppHost.idle();
		surface(view, true);
		run(100);
		assertTrue(player.isPlaying());
		assertEquals(600, player.getCurrentPosition());

		// An ordinary pause and resume must still work after the surface was lost and recreated.
		Cocos2dxVideoPlayer.pauseVideo();
		run(100);
		Cocos2dxVideoPlayer.resumeVideo();
		run(100);
		assertTrue(player.isPlaying());
	}

	@Test
	public void aVideoThatFailsEndsAndTellsTheGame() {
		Cocos2dxVideoView view = play();
		run(500);
		// A player error ends the video the same way a skip does: view and button removed, and the
		// game told.
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
		AppHost.idle();
		assertEquals(-1, decor.indexOfChild(view));
		assertNull(decor.findViewById(R.id.skipbutton));
		assertFalse(Cocos2dxVideoPlayer.isVideoPlaying());
		assertEquals("nativeVideoFinishCallback", logs("cigoldroid").get(0));
	}

	@Test
	public void aLoopingVideoStartsAgainAndAnotherEnds() {
		// With noSkip set, no skip button is added. With loop set, 2500 ms (past the 2000 ms
		// length) later the video is still playing and attached.
		Cocos2dxVideoPlayer.setNoSkip(true);
		Cocos2dxVideoPlayer.setVideoLoop(true);
		Cocos2dxVideoView view = play();
		assertNull(decor.findViewById(R.id.skipbutton));
		run(2500);
		assertTrue(player.isPlaying());
		assertTrue(decor.indexOfChild(view) >= 0);

		Cocos2dxVideoPlayer.setVideoLoop(false);
		// Without loop, the same 2500 ms run past the end, so the view is removed and the finish
		// line is logged.
		view = play();
		run(2500);
		assertEquals(-1, decor.indexOfChild(view));
		assertFalse(Cocos2dxVideoPlayer.isVideoPlaying());
		assertEquals("nativeVideoFinishCallback", logs("cigoldroid").get(0));
	}
}
