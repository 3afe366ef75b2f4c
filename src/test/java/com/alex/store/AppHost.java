package com.alex.store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import com.alex.store.network.URLFactory;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
