package com.alex.store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.alex.store.network.NetWork;
import com.alex.store.network.URLFactory;
import com.alex.store.util.SharedPreferenceUtil;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: the host set-up, the backend stand-in started once per test class with
 * URLFactory.PRE_URL pointed at it, and a wait on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws IOException {
		backend = Backend.withData().start(0);
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void pointAtBackend() {
		setUpHost();
		URLFactory.PRE_URL = backend.url();
		// The loading dialog's count is static: a new test is a new process on a device.
		ReflectionHelpers.setStaticField(TemplateActivity.class, "runCount", 0);
		ReflectionHelpers.setStaticField(TemplateActivity.class, "pd", null);
	}

	/**
	 * LocalActivityManager (MainActivity's tabs) fails on SDK 35 under Robolectric: the SDK-sandbox
	 * check needs a system context that the host lacks. Turns that flag off, as on a device
	 * without the SDK sandbox.
	 */
	public static void setUpHost() {
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS",
				Proxy.newProxyInstance(AppHost.class.getClassLoader(),
						new Class<?>[] { FeatureFlags.class }, (proxy, method, args) -> false));
	}

	/** Idles the main looper until the condition holds; requests run on real threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Idles until every request sent has been answered and handled (the loading dialog's count is 0). */
	public static void settle() {
		waitFor(() -> (Integer) ReflectionHelpers.getStaticField(TemplateActivity.class, "runCount") == 0);
	}

	/** Asks the backend as the app does, e.g. "?t=11&id=1001". */
	public static JSONObject ask(String query) {
		try {
			return new JSONObject(NetWork.requestData(backend.url() + query, null));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers the phone through t=1, 2 and 3; returns its uid. */
	public static String register(String phone, String password) {
		ask("?t=1&u=" + phone);
		ask("?t=2&u=" + phone + "&valid=" + backend.lastCode(phone));
		return ask("?t=3&u=" + phone + "&pwd=" + password).optString("uid");
	}

	/** Registers the phone and keeps it logged in, as LoginActivity stores a user; returns its uid. */
	public static String logIn(String phone) {
		String uid = register(phone, "secret1");
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferenceUtil.setSharedPreferences(app, "user", "name", phone);
		SharedPreferenceUtil.setSharedPreferences(app, "user", "id", uid);
		return uid;
	}

	/** Logs the phone in with these "category0topic" subscriptions, joined by "|"; returns its uid. */
	public static String subscribed(String phone, String entries) {
		String uid = logIn(phone);
		ask("?t=10&type=0&id=" + uid + "&content=" + encode(entries));
		return uid;
	}

	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** The list's own rows, without its header and footer. */
	public static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The texts of the views with these ids in the list's row, joined by spaces. */
	public static String row(ListView list, int position, int... ids) {
		View row = rows(list).getView(position, null, list);
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			texts.append(texts.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
		}
		return texts.toString();
	}

	/** Pulls the list's header down and lets go, as a finger does. */
	public static void pull(ListView list) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** The list's load-more footer. */
	public static View footer(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}

	/** Types the text into the activity's field. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Whether the latest toast shows the string. */
	public static boolean toasted(int string) {
		return RuntimeEnvironment.getApplication().getString(string).equals(ShadowToast.getTextOfLatestToast());
	}

	public static String preference(String file, String key) {
		return SharedPreferenceUtil.getSharedPreferences(RuntimeEnvironment.getApplication(), file, key);
	}

	/** The title of the latest dialog shown but the loading dialog, or null. */
	public static String dialogTitle() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (!(shown.get(i) instanceof ProgressDialog)) {
				return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle());
			}
		}
		return null;
	}
}
