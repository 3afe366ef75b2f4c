package com.alex.store.ui.guide;

import com.alex.store.R;

/**
 * One-time guide of the subscriptions tab; a tap closes it.
 */
public class GuideActivity2 extends GuideActivity1 {

	@Override
	protected int getGuideText() {
		return R.string.guide_delete;
	}
}
