/*
 * Tests the two-step sign-up: RegisterActivity checks the phone and the SMS code, then starts
 * AffirmActivity for the password. A finished sign-up closes the affirm, register and login
 * screens in turn. Codes come from the backend's lastCode, and the tests wait on toasts wherever
 * the server answers. Each screen's result code is passed to its caller's shadow by hand, because
 * separately built activities don't exchange results.
 */
package com.alex.store.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.Toast;

import com.alex.store.AppHost;
import com.alex.store.R;
import com.alex.store.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppHost {

	private static RegisterActivity register() {
		return Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	@Test
	public void registersFromLoginAndClosesAllThreeScreens() {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tvRegister).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister)
				.setup().get();

		type(register, R.id.etPhone, "13900000020");
		Button getCode = (Button) register.findViewById(R.id.btnGetCode);
		getCode.performClick();
		waitFor(() -> toasted(R.string.sucess_code));
		// Once a code is sent, the button counts down from 60 seconds. The pattern accepts 60 and
		// 50 to 59, because some time may pass before this check.
		assertTrue(getCode.getText().toString().matches("(60|5\\d)秒"));
		assertFalse(getCode.isClickable());

		// The backend keeps the last code sent to each phone, which stands in for reading the SMS.
		type(register, R.id.etCode, backend.lastCode("13900000020"));
		register.findViewById(R.id.btnNext).performClick();
		// Checking the code needs a server reply, so the test polls until the affirm screen has
		// been started.
		waitFor(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
		Intent toAffirm = shadowOf(register).getNextStartedActivityForResult().intent;
		final AffirmActivity affirm = Robolectric.buildActivity(AffirmActivity.class, toAffirm).setup().get();

		type(affirm, R.id.etPassword, "secret1");
		type(affirm, R.id.etAffirmPassword, "secret1");
		affirm.findViewById(R.id.btnComplete).performClick();
		waitFor(affirm::isFinishing);
		assertTrue(toasted(R.string.register_success));
		assertEquals("13900000020", preference("user", "name"));
		// Completing the sign-up also logs in: the stored id equals the uid that a t=5 login with
		// the new password returns.
		assertEquals(ask("?t=5&u=13900000020&pwd=secret1").optString("uid"), preference("user", "id"));

		// The affirm result makes RegisterActivity finish, and that result in turn makes
		// LoginActivity finish.
		shadowOf(register).receiveResult(toAffirm, shadowOf(affirm).getResultCode(), null);
		assertTrue(register.isFinishing());
		shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void getCodeRefusesEmptyMalformedAndTakenPhones() {
		// Registering this phone first makes the third click fail as an already-taken number.
		register("13900000021", "secret1");
		RegisterActivity register = register();
		Button getCode = (Button) register.findViewById(R.id.btnGetCode);

		getCode.performClick();
		assertTrue(toasted(R.string.no_phone));
		// With ten digits this is refused by the format check right after the click, with no
		// server wait.
		type(register, R.id.etPhone, "1390000002");
		getCode.performClick();
		assertTrue(toasted(R.string.form_phone));
		type(register, R.id.etPhone, "13900000021");
		getCode.performClick();
		waitFor(() -> toasted(R.string.phonefail_code));
	}

	@Test
	public void nextRefusesEmptyFieldsMalformedPhonesShortAndWrongCodes() {
		final RegisterActivity register = register();
		type(register, R.id.etPhone, "13900000022");
		register.findViewById(R.id.btnGetCode).performClick();
		waitFor(() -> toasted(R.string.sucess_code));

		// The code field is still empty, so the shared empty-fields toast appears even though the
		// phone is filled.
		register.findViewById(R.id.btnNext).performClick();
		assertTrue(toasted(R.string.no_phoneandcode));
		// This number differs from the good one only in its first digit, 2 instead of 1, and is
		// refused as malformed.
		type(register, R.id.etPhone, "23900000022");
		type(register, R.id.etCode, "1234");
		register.findViewById(R.id.btnNext).performClick();
		assertTrue(toasted(R.string.fail_phone));
		type(register, R.id.etPhone, "13900000022");
		type(register, R.id.etCode, "123");
		register.findViewById(R.id.btnNext).performClick();
		assertTrue(toasted(R.string.fails_code));
		String code = backend.lastCode("13900000022");
		// This picks a four-digit code that cannot match: 4321 if the sent code happens to be
		// 1234, otherwise 1234.
		type(register, R.id.etCode, code.equals("1234") ? "4321" : "1234");
		register.findViewById(R.id.btnNext).performClick();
		waitFor(() -> toasted(R.string.fail_code));
		assertEquals(null, shadowOf(register).getNextStartedActivityForResult());
	}

	@Test
	public void affirmRefusesEmptyShortAndMismatchedPasswords() {
		// AffirmActivity is built directly, with the phone extra that RegisterActivity would pass.
		AffirmActivity affirm = Robolectric.buildActivity(AffirmActivity.class,
				new Intent().putExtra("phone", "13900000023")).setup().get();

		affirm.findViewById(R.id.btnComplete).performClick();
		assertTrue(toasted(R.string.no_password));
		type(affirm, R.id.etPassword, "12345");
		type(affirm, R.id.etAffirmPassword, "12345");
		affirm.findViewById(R.id.btnComplete).performClick();
		// Five characters is under the six-character minimum. This message is checked as literal
		// text and must use the long toast duration.
		assertEquals("请输入6位以上密码", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		type(affirm, R.id.etPassword, "123456");
		type(affirm, R.id.etAffirmPassword, "123457");
		affirm.findViewById(R.id.btnComplete).performClick();
		assertTrue(toasted(R.string.no_samepassword));
		assertFalse(affirm.isFinishing());
	}
}
