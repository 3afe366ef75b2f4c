package com.alex.store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alex.store.ui.find.FindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppHost {

	/** The tab's decor view, shown in main_center. */
	static View shownTab(MainActivity main) {
		return ((ViewGroup) main.findViewById(R.id.main_center)).getChildAt(0);
	}

	@Test
	public void opensOnTheFindTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		assertSame(FindActivity.class, tab.getClass());
		assertSame(tab.getWindow().getDecorView(), shownTab(main));
		assertNotNull(shownTab(main).findViewById(R.id.mListView));
		assertEquals(R.drawable.ic_select,
				shadowOf(main.findViewById(R.id.lilyFind).getBackground()).getCreatedFromResId());
		assertNull(main.findViewById(R.id.lilyMine).getBackground());
	}
}
