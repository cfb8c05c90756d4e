/*
 * Tests payment and role reporting through YLTUserHandler's JNI entry points, against the
 * DragonServer and the BDGameSDK stub. The login() and pay() helpers trigger an action and await
 * its visible effect: a new "cigoldroid" log line, or a toast. They then call
 * AppHost.afterThrottle(), so calls made one after another within a test each go through. Payments
 * are refused before the server if the params or the stored token are bad. Otherwise they are
 * ordered at the server and then handed to BDGameSDK.pay, which answers -31 unless
 * setNextPayResult was called. The role tests read DragonSDK's private roleInfo by reflection.
 */
package com.ixlevio.blade2;

import static com.ixlevio.blade2.AppHost.await;
import static com.ixlevio.blade2.AppHost.logs;
import static org.junit.Assert.*;

import com.baidu.gamesdk.BDGameSDK;
import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.dragonsdk.RoleInfo;
import com.brinevia.sdk.pojo.PayParams;
import com.brinevia.sdk.pojo.Token;
import com.brinevia.server.DragonServer;
import com.brinevia.util.json.JsonUtil;
import com.brinevia.util.other.SharedPrefUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayRoleTest {

	private Blade2_Android game;
	private DragonServer server;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		ShadowToast.reset();
		game = AppHost.start().get();
		server = AppHost.server();
	}

	private Token login() throws Exception {
		// Counts the existing lines first, so the await below waits for a new line rather than one
		// left by an earlier call.
		int logins = logs("cigoldroid").size();
		YLTUserHandler.loginJNI();
		await(() -> logs("cigoldroid").size() > logins);
		AppHost.afterThrottle();
		// Returns the token that the login stored in shared preferences, so tests can forge or
		// compare against the real user id and expiry.
		return SharedPrefUtil.getUserToken(game);
	}

	private void pay(float amount) throws Exception {
		// Cleared first, so the await below waits for this payment's toast, not one left by an
		// earlier call.
		ShadowToast.reset();
		YLTUserHandler.userPayJNI("gold60", "60 Gold", "1", "x", amount);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		AppHost.afterThrottle();
	}

	/**
	 * Reads a private field by reflection. The declaring class is passed explicitly because
	 * roleInfo is declared on DragonSDK's superclass, where getDeclaredField on DragonSDK would
	 * not find it.
	 */
	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void payOrdersAtTheServerThenAtBaidu() throws Exception {
		login();
		pay(6.0f);
		assertEquals("支付失败：用户未完成支付", ShadowToast.getTextOfLatestToast());
		String order = logs("BDGameSDK").stream().filter(m -> m.startsWith("pay ")).findFirst().get();
		// The order serial is cut from just after the first '=' up to the next space, which is the
		// cooperatorOrderSerial value in the stub's log line.
		String orderSn = order.substring(order.indexOf('=') + 1, order.indexOf(' ', order.indexOf('=')));
		assertTrue(orderSn.startsWith("DR"));
		// For 6.0, the order carries 600 cents, ratio 100 and the order serial repeated as
		// extInfo. The stub's default answer -31 yields the "user did not complete payment" toast.
		assertEquals("pay cooperatorOrderSerial=" + orderSn + " productName=60 Gold totalPriceCent=600 ratio=100 extInfo="
				+ orderSn + " -> -31", order);

		// The result is one-shot: the stub returns to -31 after the next pay.
		BDGameSDK.setNextPayResult(0, "ok");
		pay(12.5f);
		assertEquals("支付成功:ok", ShadowToast.getTextOfLatestToast());
		assertTrue(logs("BDGameSDK").stream().anyMatch(m -> m.contains("totalPriceCent=1250 ")));
		assertTrue(logs("pay=>onSuccess").get(0).startsWith("支付成功！订单号:DR"));
		// A successful payment gets its own DR order number, different from the first one.
		assertFalse(logs("pay=>onSuccess").get(0).endsWith(orderSn));

		pay(4.99f);
		// 4.99f is stored slightly below 4.99, so truncating amount times 100 would give 498. The
		// expected 499 shows that the cents are rounded.
		assertTrue(logs("BDGameSDK").stream().anyMatch(m -> m.contains("totalPriceCent=499 ")));

		// A second purchase before the first order comes back, as after the throttle on a slow network.
		YLTUserHandler.userPay(3.0f, "gold30", "30 Gold", "1", "x");
		// Issued right after the previous call without awaiting a toast. Both orders must still
		// reach BDGameSDK, making five pay calls in all (three before, two here).
		YLTUserHandler.userPay(30.0f, "gold300", "300 Gold", "1", "x");
		await(() -> logs("BDGameSDK").stream().filter(m -> m.startsWith("pay ")).count() == 5);
		assertTrue(logs("BDGameSDK").stream().anyMatch(m -> m.contains("productName=30 Gold totalPriceCent=300 ")));
		assertTrue(logs("BDGameSDK").stream().anyMatch(m -> m.contains("productName=300 Gold totalPriceCent=3000 ")));
	}

	@Test
	public void payIsRefusedBeforeBaiduWhenParamsTokenOrServerSayNo() throws Exception {
		PayParams params = new PayParams();
		params.setProductId("gold60");
		params.setProductName("60 Gold");
		// paramsCheck rejects an amount that is null, zero, negative or not a number, and, below,
		// an empty product name.
		for (String amount : new String[] {null, "0", "-1", "six"}) {
			params.setAmount(amount);
			assertFalse(amount, params.paramsCheck());
		}
		params.setAmount("6.0");
		params.setProductName("");
		assertFalse(params.paramsCheck());

		pay(0f);
		assertEquals("支付参数有误!无法支付!", ShadowToast.getTextOfLatestToast());
		pay(6.0f);
		assertEquals("登录已失效，请您重新登录后支付!", ShadowToast.getTextOfLatestToast());
		// A token whose expiry is one second in the past counts as expired, just like having no
		// token at all.
		long past = System.currentTimeMillis() - 1000;
		SharedPrefUtil.setUserToken(game, new JsonUtil().parserJson(
				"{\"token\":\"t\",\"userId\":\"1\",\"expiry\":" + past + "}", Token.class));
		pay(6.0f);
		assertEquals("登录已失效，请您重新登录后支付!", ShadowToast.getTextOfLatestToast());
		// None of the refusals above may reach the server's recharge endpoint.
		assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/recharge")));

		Token kept = login();
		// Keeps the real user id and expiry but replaces the token. The server refuses it as
		// invalid credentials, and no order ever reaches BDGameSDK.pay.
		SharedPrefUtil.setUserToken(game, new JsonUtil().parserJson("{\"token\":\"forged\",\"userId\":\""
				+ kept.getUserId() + "\",\"expiry\":\"" + kept.getExpiry() + "\"}", Token.class));
		pay(6.0f);
		assertEquals("登录凭证无效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(logs("BDGameSDK").stream().noneMatch(m -> m.startsWith("pay ")));
	}

	@Test
	public void createRoleReportsTheKeptUsersRole() throws Exception {
		Token kept = login();
		YLTUserHandler.createRoleJNI("7", "S7", "u1", "r9", "Hero");
		// The create-role request must carry the user id of the token stored by login, so login
		// has to come first.
		await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/statistics/createRole ")
				&& r.contains("userId=" + kept.getUserId()) && r.contains("serverId=7")
				&& r.contains("roleId=r9") && r.contains("roleName=Hero")));
	}

	@Test
	public void levelUpHandsTheRoleToTheSdk() throws Exception {
		// The integer level 12 is stored in RoleInfo as the string "12". The server id 7 does not
		// appear among the fields checked, only the server name.
		YLTUserHandler.levelUpJNI("7", "S7", "r9", "Hero", "x", 12);
		AppHost.idle();
		Object role = field(DragonSDK.getInstance(), DragonSDK.class.getSuperclass(), "roleInfo");
		assertEquals("12", field(role, RoleInfo.class, "roleLevel"));
		assertEquals("r9", field(role, RoleInfo.class, "roleId"));
		assertEquals("Hero", field(role, RoleInfo.class, "roleName"));
		assertEquals("S7", field(role, RoleInfo.class, "serverName"));
		assertEquals("x", field(role, RoleInfo.class, "extend"));
		// Checks the last YLTUserHandler log line, which lists every argument of the level-up
		// call.
		assertEquals("角色升级serverId: 7, serverName: S7, roleName: Hero, roleId: r9, roleLevel: 12, extra: x",
				logs("YLTUserHandler").get(logs("YLTUserHandler").size() - 1));
	}

	@Test
	public void enterGameReachesTheSdk() throws Exception {
		YLTUserHandler.enterGameJNI("7", "S7");
		AppHost.idle();
		assertTrue(logs("YLTUserHandler").contains("进入游戏serverId: 7, serverName: S7"));
	}
}
