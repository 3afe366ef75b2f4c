package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.ShareMedia;

import java.util.List;

/**
 * Stand-in for the Umeng share SDK, which can't be had here. No share platform can be reached:
 * openShare shows a plain dialog with the share content and the platforms that were set, and
 * choosing one closes it.
 */
public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent = "";

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setAppWebSite(SHARE_MEDIA media, String url) {
	}

	public void setShareMedia(ShareMedia media) {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).name();
		}
		new AlertDialog.Builder(activity).setTitle(shareContent).setItems(names, null).show();
	}
}
