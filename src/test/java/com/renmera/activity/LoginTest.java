package com.renmera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmera.Screen;
import com.renmera.dao.UserDao;
import com.renmera.model.StringPair;
import com.renmera.model.UserRecord;

import backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Login with phone and SMS code against the passport stand-in; the user lands in the store. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	static final String PHONE = "13700000003";

	/** The main screen on its settings tab. */
	public static MainActivity settingsTab() {
		StubBackend.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.main_tab_group)).getChildAt(3).performClick();
		// idle runs the tab switch's queued main-looper work, so the settings fragment is shown
		// before callers read it.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Starts the activity that from asked for last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking the class before building catches a tap that started a different screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static LogInActivity login(String phone, String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class)
				.putExtra("webkey", new StringPair("登录", "输入手机号码登录"));
		LogInActivity login = Robolectric.buildActivity(LogInActivity.class, intent).setup().get();
		type(login, phone, code);
		return login;
	}

	static void type(LogInActivity login, String phone, String code) {
		login.phoneEdit.setText(phone);
		login.msgCodeEdit.setText(code);
	}

	static void askCode(LogInActivity login) {
		login.findViewById(R.id.btn_getmsgcode).performClick();
		Screen.await(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rightCodeLogsInAndSettingsShowTheUser() {
		MainActivity main = settingsTab();
		assertTrue(Screen.texts(main).contains("请登录"));
		main.findViewById(R.id.myaccountlayout).performClick();
		// The result request is peeked before next consumes it, so its intent can later be fed
		// back through receiveResult.
		ShadowActivity.IntentForResult asked = shadowOf(main).peekNextStartedActivityForResult();
		LogInActivity login = next(main, LogInActivity.class);
		assertEquals("输入手机号码登录", ((TextView) login.findViewById(R.id.message_hint)).getText().toString());
		type(login, PHONE, "");
		askCode(login);
		login.msgCodeEdit.setText(StubBackend.sentCode(PHONE));
		login.findViewById(R.id.btn_login).performClick();
		// Waiting on isFinishing covers the backend round trip of the login request.
		Screen.await(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		UserRecord user = UserDao.getFirstUser(login.getContentResolver());
		assertEquals(PHONE, user.getPhone());
		// The stored user id is whatever numeric id the backend assigned.
		assertTrue(user.getUserId().matches("\\d+"));
		// Robolectric does not deliver the result by itself, so the main screen receives RESULT_OK
		// by hand and its settings then show the account.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
		String shown = Screen.texts(main);
		assertTrue(shown, shown.contains("我的账号") && shown.contains(PHONE) && shown.contains("退出登录"));
	}

	@Test
	public void wrongPhoneOrCodeRefusedBeforeAnyRequest() {
		// The ten-digit phone fails local validation for both buttons.
		LogInActivity login = login("1370000000", "123456");
		login.findViewById(R.id.btn_getmsgcode).performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		type(login, PHONE, "12345");
		login.findViewById(R.id.btn_login).performClick();
		// Once the phone is valid, a five-digit code is refused locally in the same way.
		assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast());
		// Three toasts, a null loginRequest and no loading dialog together show that none of the
		// taps reached the backend.
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(login.loginRequest);
		assertFalse(login.loadingDialog.isShowing());
	}

	@Test
	public void wrongCodeFromServerRefused() {
		LogInActivity login = login(PHONE, "");
		askCode(login);
		String sent = StubBackend.sentCode(PHONE);
		// Adding one modulo 1000000 and zero-padding to six digits gives a well-formed code that
		// always differs from the sent one. For example, 999999 becomes 000000.
		login.msgCodeEdit.setText(String.format("%06d", (Integer.parseInt(sent) + 1) % 1000000));
		login.findViewById(R.id.btn_login).performClick();
		Screen.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// No user record is saved after the refused code.
		assertFalse(UserDao.hasUsers(login.getContentResolver()));
	}
}
