/*
 * Drives LoginActivity through Robolectric: phone sign-in started from MineActivity, refusals of
 * bad input, and QQ and Weibo sign-in repeated to get the same user back. Each test types and
 * clicks, and where an answer comes later it waits on a condition before asserting.
 */
package com.alex.store.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alex.store.AppHost;
import com.alex.store.R;
import com.alex.store.customviews.ToastSingle;
import com.alex.store.ui.mine.MineActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class LoginActivityTest extends AppHost {

	private static LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void logsInFromMineAndShowsThePhone() {
		register("13900000010", encode("sec&ret 1+#"));
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		mine.findViewById(R.id.ivLock).performClick();
		// The lock is expected to start the login screen for a result. Reusing that intent lets
		// the result be handed back to MineActivity below.
		Intent asked = shadowOf(mine).getNextStartedActivityForResult().intent;
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();

		type(login, R.id.etPhone, "13900000010");
		type(login, R.id.etPassword, "sec&ret 1+#");
		login.findViewById(R.id.btnLogin).performClick();
		// The login answer arrives asynchronously, so the test waits until the screen finishes
		// itself before reading its result code.
		waitFor(login::isFinishing);
		// Robolectric does not carry results between separately built activities, so this hands
		// the login result to MineActivity, which then shows the logged-in views.
		shadowOf(mine).receiveResult(asked, shadowOf(login).getResultCode(), null);

		assertEquals("13900000010", preference("user", "name"));
		// The stored id must equal the uid that a direct t=5 query returns for the same phone and
		// encoded password.
		assertEquals(ask("?t=5&u=13900000010&pwd=" + encode("sec&ret 1+#")).optString("uid"), preference("user", "id"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.lilyLogin).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.rllyNoLogin).getVisibility());
		assertEquals("13900000010", ((TextView) mine.findViewById(R.id.tvPhone)).getText().toString());
	}

	@Test
	public void refusesEmptyFieldsMalformedPhonesAndWrongPasswords() {
		register("13900000011", "secret1");
		LoginActivity login = login();
		View btnLogin = login.findViewById(R.id.btnLogin);

		type(login, R.id.etPhone, "13900000011");
		btnLogin.performClick();
		assertTrue(toasted(R.string.no_content));
		// The refused click must leave no entry for this activity in ToastSingle's static toasts
		// map, which is read by reflection.
		assertFalse(((Map<?, ?>) ReflectionHelpers.getStaticField(ToastSingle.class, "toasts")).containsKey(login));

		// This number has eleven digits but starts with 12, and the click is refused at once as a
		// malformed phone.
		type(login, R.id.etPhone, "12900000011");
		type(login, R.id.etPassword, "secret1");
		btnLogin.performClick();
		assertTrue(toasted(R.string.fail_phone));

		type(login, R.id.etPhone, "13900000011");
		type(login, R.id.etPassword, "secret2");
		btnLogin.performClick();
		// A wrong password is known only after the server answers, so the test polls for the
		// toast.
		waitFor(() -> toasted(R.string.fail_login));
		assertFalse(login.isFinishing());
		assertEquals("", preference("user", "name"));
	}

	/**
	 * Signs in with the icon twice: the first time creates the user (t=4 answers -3, t=5 logs in,
	 * RESULT_OK), the second finds it (t=4 answers 1, RESULT_OK). Returns the name stored.
	 */
	private static String signInTwice(int icon) {
		final LoginActivity first = login();
		first.findViewById(icon).performClick();
		waitFor(first::isFinishing);
		String uid = preference("user", "id");
		assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
		assertFalse(uid.isEmpty());

		final LoginActivity second = login();
		second.findViewById(icon).performClick();
		waitFor(second::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
		// The second sign-in must reuse the first user's id rather than create another user.
		assertEquals(uid, preference("user", "id"));
		return preference("user", "name");
	}

	@Test
	public void signsInWithQQAndFindsTheSameUserTheSecondTime() {
		assertEquals("腾讯用户", signInTwice(R.id.ivQQ));
	}

	@Test
	public void signsInWithWeiboUnderItsNameAndFindsTheSameUserTheSecondTime() {
		assertTrue(signInTwice(R.id.ivSina).startsWith("微博用户"));
	}
}
