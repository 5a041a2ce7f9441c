// Stand-in for the Umeng share SDK: a share board entry, named for the user.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
	public final String mShowWord;

	public SnsPlatform(String showWord) {
		mShowWord = showWord;
	}
}
