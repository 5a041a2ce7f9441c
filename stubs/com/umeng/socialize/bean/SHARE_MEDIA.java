// Stand-in for the Umeng share SDK: the share platforms, each with its readable name.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
	/**
	 * Only five platforms exist in this stub; the real enum has many more.
	 */
	SINA("新浪微博"), QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈");

	private final String showWord;

	SHARE_MEDIA(String showWord) {
		this.showWord = showWord;
	}

	public SnsPlatform toSnsPlatform() {
		return new SnsPlatform(showWord);
	}
}
