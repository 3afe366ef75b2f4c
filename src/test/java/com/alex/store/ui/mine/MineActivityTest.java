package com.alex.store.ui.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alex.store.AppHost;
import com.alex.store.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineActivityTest extends AppHost {

	private static MineActivity mine() {
		return Robolectric.buildActivity(MineActivity.class).setup().get();
	}

	@Test
	public void logOutClearsTheUserAndShowsTheLoginPrompt() {
		logIn("13900000040");
		MineActivity mine = mine();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.lilyLogin).getVisibility());

		mine.findViewById(R.id.tvLogout).performClick();

		assertEquals("", preference("user", "name"));
		assertEquals("", preference("user", "id"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rllyNoLogin).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.lilyLogin).getVisibility());
	}
}
