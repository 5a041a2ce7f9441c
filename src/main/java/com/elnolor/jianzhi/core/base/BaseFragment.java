/*
 * Base fragment giving subclasses a typed application getter and user-data fields.
 */
package com.elnolor.jianzhi.core.base;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	protected SharedPreferences JianzhiUserInfo;
	protected String uid;
	protected String access_token;

	/**
	 * Valid only while attached, since getActivity returns null otherwise.
	 */
	public BaseApplication getBaseApplication() {
		return (BaseApplication) getActivity().getApplication();
	}
}
