/*
 * Runs outside AppHost, so it repeats the set-up by hand: host flags, a started backend, and
 * PRE_URL pointed at it before MainActivity is built. It then waits until the Find tab's list has
 * rows, prints each row's tvTime, tvRead, tvRelay, tvTag and tvTitle texts, and renders the window
 * into a PNG.
 */
package com.alex.store;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import backend.Backend;

import com.alex.store.network.URLFactory;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app against the backend stand-in, prints the Find tab's list and writes
 * a screenshot to target/screenshot.png. Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.setUpHost();
		Backend backend = Backend.withData().start(0);
		// Set before the build so requests sent while the activity starts reach this backend.
		URLFactory.PRE_URL = backend.url();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.mListView);
		final ListAdapter rows = AppHost.rows(list);
		// Rows arrive from a request on another thread; waitFor idles the main looper until the
		// adapter has some.
		AppHost.waitFor(() -> rows.getCount() > 0);

		System.out.println("\n== " + main.getString(R.string.app_name) + " · 发现 (" + rows.getCount() + ")");
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println(AppHost.row(list, i, R.id.tvTime, R.id.tvRead, R.id.tvRelay, R.id.tvTag, R.id.tvTitle));
		}

		View window = main.getWindow().getDecorView();
		// Sized from the laid-out decor view; NATIVE graphics mode makes draw produce real pixels.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/screenshot.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screenshot.png\n");
		// Stopped here, since this class has no AfterClass hook to do it.
		backend.stop();
	}
}
