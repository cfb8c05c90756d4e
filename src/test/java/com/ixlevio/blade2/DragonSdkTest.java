/*
 * Robolectric tests of login, refusal, account switch, session end, logout, user centre and
 * throttling, each starting from a fresh app through AppHost. Each test checks the token
 * SharedPrefUtil keeps, the messages logged under the cigoldroid and YLTUserHandler tags, and the
 * requests DragonServer received. Replies reach the main looper only while await idles it. Any
 * check that depends on a reply therefore waits through await instead of asserting at once.
 */
package com.ixlevio.blade2;

import static com.ixlevio.blade2.AppHost.await;
import static com.ixlevio.blade2.AppHost.logs;
import static org.junit.Assert.*;

import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;
import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.sdk.pojo.Token;
import com.brinevia.server.DragonServer;
import com.brinevia.util.other.SharedPrefUtil;
import com.duoku.platform.ui.DKContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DragonSdkTest {

	private Blade2_Android game;
	private DragonServer server;

	@Before
	public void setUp() throws Exception {
		// reset comes before start, so static state from an earlier test cannot reach this
		// activity's creation.
		AppHost.reset();
		game = AppHost.start().get();
		server = AppHost.server();
	}

	private Token login() throws Exception {
		YLTUserHandler.loginJNI();
		// The first cigoldroid message shows the login result reached the game; only then is the
		// token read back from preferences.
		await(() -> logs("cigoldroid").size() == 1);
		return SharedPrefUtil.getUserToken(game);
	}

	@Test
	public void loginKeepsTheServersTokenAndTellsTheGame() throws Exception {
		Token kept = login();
		assertEquals(kept.getToken(), YLTUserHandler.getSDKTokenJNI());
		// Expiry is read as milliseconds and compared with the device clock.
		assertTrue(Long.parseLong(kept.getExpiry()) > System.currentTimeMillis());
		assertEquals("nativeLoginResult token=" + kept.getToken() + " imei=" + Blade2_Android.IMEI + " uid="
				+ kept.getUserId(), logs("cigoldroid").get(0));
		// The login statistic may arrive after the result, so it gets its own wait; each entry of
		// server.requests is matched as its path followed by a space.
		await(() -> server.requests.stream().anyMatch(
				r -> r.startsWith("/statistics/login ") && r.contains("userId=" + kept.getUserId())));
	}

	@Test
	public void aRefusedLoginShowsTheServersMessageAndKeepsNothing() throws Exception {
		// mInitParam is the shared instance, so this changes the settings the login reads; finally
		// puts the usual channel back for later tests in the same JVM.
		YLTUserHandler.mInitParam.setPbChannel("unknown");
		try {
			YLTUserHandler.loginJNI();
			// A toast marks the refusal; after it, no token may be stored, handed to the game or
			// reported through cigoldroid.
			await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("不支持的渠道: unknown", ShadowToast.getTextOfLatestToast());
			assertNull(SharedPrefUtil.getUserToken(game));
			assertNull(YLTUserHandler.getSDKTokenJNI());
			assertTrue(logs("cigoldroid").isEmpty());
		} finally {
			YLTUserHandler.mInitParam.setPbChannel("baidu");
		}
	}

	@Test
	public void switchingAccountKeepsTheNewTokenAndLogsTheGameOut() throws Exception {
		Token first = login();
		BDGameSDK.switchAccount();
		// Waits until the stored token differs from the first one, then checks that the user
		// changed too and that the game was told to log out.
		await(() -> !first.getToken().equals(SharedPrefUtil.getUserToken(game).getToken()));
		assertNotEquals(first.getUserId(), SharedPrefUtil.getUserToken(game).getUserId());
		assertTrue(logs("cigoldroid").contains("nativeLogout"));
	}

	@Test
	public void onlyAnEndedSessionDropsTheToken() throws Exception {
		login();
		// Code 1 must leave both the token and the game untouched, and idle is enough because
		// nothing waits on the server. Code 0 then ends the session.
		BDGameSDK.invalidateSession(1);
		AppHost.idle();
		assertNotNull(SharedPrefUtil.getUserToken(game));
		assertFalse(logs("cigoldroid").contains("nativeLogout"));

		BDGameSDK.invalidateSession(0);
		await(() -> logs("cigoldroid").contains("nativeLogout"));
		assertNull(SharedPrefUtil.getUserToken(game));
	}

	@Test
	public void logoutSignsOutOfBaiduAndDropsTheToken() throws Exception {
		login();
		// The login opened the shared throttle window, as the throttle test shows, so the window
		// is moved back or logout would be dropped.
		AppHost.afterThrottle();
		YLTUserHandler.logoutJNI();
		await(() -> SharedPrefUtil.getUserToken(game) == null);
		assertNull(BDGameSDK.getLoginUid());
	}

	@Test
	public void userCentreLogsOutOnlyForLqjx() throws Exception {
		// The first call runs with the default channelGameId, which must lead to a game logout.
		YLTUserHandler.userCenterJNI();
		await(() -> logs("cigoldroid").contains("nativeLogout"));
		try {
			// Each id gets a fresh window, so each call opens the user centre and is logged, yet
			// neither adds a cigoldroid message.
			for (String gameId : new String[] {"", "other"}) {
				YLTUserHandler.mInitParam.setChannelGameId(gameId);
				AppHost.afterThrottle();
				YLTUserHandler.userCenterJNI();
				AppHost.idle();
			}
		} finally {
			YLTUserHandler.mInitParam.setChannelGameId("lqjx");
		}
		// Three openings from three calls, but only one logout, the one from the first call.
		assertEquals(3, logs("YLTUserHandler").stream().filter(m -> m.startsWith("调用到打开用户中心")).count());
		assertEquals(1, logs("cigoldroid").size());
	}

	@Test
	public void throttledCallsShareOneWindowWhileRoleMessagesPass() throws Exception {
		YLTUserHandler.userCenterJNI();
		YLTUserHandler.loginJNI();
		// Both level-ups pass straight after two throttled calls, so role messages are outside the
		// window.
		YLTUserHandler.levelUpJNI("1", "S1", "r9", "Hero", "", 2);
		YLTUserHandler.levelUpJNI("1", "S1", "r9", "Hero", "", 3);
		await(() -> logs("YLTUserHandler").stream().filter(m -> m.startsWith("角色升级")).count() == 2);
		// The login inside the same window was dropped: no result reached the game and no uid is
		// set.
		assertEquals(1, logs("cigoldroid").size());
		assertNull(BDGameSDK.getLoginUid());

		// With the window moved back, the next user-centre call goes through and adds a second
		// cigoldroid message.
		AppHost.afterThrottle();
		YLTUserHandler.userCenterJNI();
		await(() -> logs("cigoldroid").size() == 2);
	}

	@Test
	public void loginIntentOpensTheDkContainer() {
		Intent intent = DragonSDK.getInstance().getLoginIntent();
		assertEquals(DKContainerActivity.class.getName(), intent.getComponent().getClassName());
		// getIntExtra returns the default 0 when the extra is missing, so a missing function_code
		// fails this check.
		assertEquals(1001, intent.getIntExtra("function_code", 0));
	}
}
