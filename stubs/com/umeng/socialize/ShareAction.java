// Stand-in for the Umeng share SDK: open() shows the display list as a plain dialog and calls the
// ShareBoardlistener with the chosen platform; share() hands title and text (and link) to Android's
// ACTION_SEND chooser, then reports onResult to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] displayList = {};
	private ShareBoardlistener boardListener;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private String text, title, targetUrl;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		targetUrl = url;
		return this;
	}

	/**
	 * The image is dropped in this stub, unlike Umeng, which sends it with the share.
	 */
	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public void open() {
		final SnsPlatform[] platforms = new SnsPlatform[displayList.length];
		String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++) {
			platforms[i] = displayList[i].toSnsPlatform();
			names[i] = platforms[i].mShowWord;
		}
		new AlertDialog.Builder(activity).setItems(names, (d, which) -> {
			if (boardListener != null)
				boardListener.onclick(platforms[which], displayList[which]);
		}).show();
	}

	public void share() {
		String body = text == null ? "" : text;
		if (targetUrl != null)
			body = body.isEmpty() ? targetUrl : body + " " + targetUrl;
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(send, platform == null ? null : platform.toSnsPlatform().mShowWord));
		// onResult fires as soon as the chooser opens, whether or not anything is shared, unlike
		// Umeng, which reports onResult, onError or onCancel by the outcome.
		if (callback != null)
			callback.onResult(platform);
	}
}
