/*
 * Covers password reset, from a tap on LoginActivity's forgot link through ForgetPasswordActivity,
 * where a phone is verified with the code the backend sent, to ResetPasswordActivity. Each screen
 * returns a result that finishes the one before it. Backend logins then show that the old password
 * is refused and the new one accepted. The second test checks ResetPasswordActivity's local checks
 * for empty, mismatched and short passwords, and the backend refusing a phone that never got a
 * code.
 */
package com.alex.store.ui.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alex.store.AppHost;
import com.alex.store.R;
import com.alex.store.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordActivityTest extends AppHost {

	/**
	 * Builds the reset screen with the phone extra alone, skipping the code step.
	 */
	private static ResetPasswordActivity reset(String phone) {
		return Robolectric.buildActivity(ResetPasswordActivity.class, new Intent().putExtra("phone", phone))
				.setup().get();
	}

	@Test
	public void resetsThePasswordOfAKnownPhoneFromLogin() {
		register("13900000030", "secret1");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tvForgetPassword).performClick();
		Intent toForget = shadowOf(login).getNextStartedActivityForResult().intent;
		final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, toForget)
				.setup().get();

		type(forget, R.id.etPhone, "13900000030");
		forget.findViewById(R.id.btnGetCode).performClick();
		waitFor(() -> toasted(R.string.sucess_code));
		// Reads the code the backend recorded for this phone and types it as a user would.
		type(forget, R.id.etCode, backend.lastCode("13900000030"));
		forget.findViewById(R.id.btnNext).performClick();
		// Verification is asynchronous, so the test waits until the reset screen has been started
		// for a result.
		waitFor(() -> shadowOf(forget).peekNextStartedActivityForResult() != null);
		Intent toReset = shadowOf(forget).getNextStartedActivityForResult().intent;
		final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset)
				.setup().get();

		// The password holds "&", a space, "+" and "#", so it only works if it is encoded in the
		// request; the final login encodes it the same way.
		type(reset, R.id.etPassword, "new&pass 1+#");
		type(reset, R.id.etAffirmPassword, "new&pass 1+#");
		reset.findViewById(R.id.btnComplete).performClick();
		waitFor(reset::isFinishing);
		assertTrue(toasted(R.string.resetpassword_success));
		// Completing the reset stores the phone under "user" / "name".
		assertEquals("13900000030", preference("user", "name"));
		// Results are passed back step by step: the reset's result finishes the forget screen, and
		// its result finishes the login screen.
		shadowOf(forget).receiveResult(toReset, shadowOf(reset).getResultCode(), null);
		assertTrue(forget.isFinishing());
		shadowOf(login).receiveResult(toForget, shadowOf(forget).getResultCode(), null);
		assertTrue(login.isFinishing());

		// The old password now gets command "-1", while the new one gets "0".
		assertEquals("-1", ask("?t=5&u=13900000030&pwd=secret1").optString("command"));
		assertEquals("0", ask("?t=5&u=13900000030&pwd=" + encode("new&pass 1+#")).optString("command"));
	}

	@Test
	public void refusesEmptyMismatchedAndShortPasswordsAndAnUnverifiedPhone() {
		// This phone was never registered or sent a code.
		ResetPasswordActivity reset = reset("13900000031");

		reset.findViewById(R.id.btnComplete).performClick();
		assertTrue(toasted(R.string.no_password));
		type(reset, R.id.etPassword, "123456");
		type(reset, R.id.etAffirmPassword, "123457");
		reset.findViewById(R.id.btnComplete).performClick();
		assertTrue(toasted(R.string.no_samepassword));
		type(reset, R.id.etPassword, "12345");
		type(reset, R.id.etAffirmPassword, "12345");
		reset.findViewById(R.id.btnComplete).performClick();
		// Five characters fall below the six-character minimum, with its own literal message.
		assertEquals("请输入6位以上密码", ShadowToast.getTextOfLatestToast());

		type(reset, R.id.etPassword, "123456");
		type(reset, R.id.etAffirmPassword, "123456");
		reset.findViewById(R.id.btnComplete).performClick();
		// Six matching characters pass the local checks, but the backend refuses the unverified
		// phone, so the fail toast appears and the screen stays open.
		waitFor(() -> toasted(R.string.resetpassword_fail));
		assertFalse(reset.isFinishing());
	}
}
