/*
 * Shows the personal-centre screen. Each time the fragment resumes it reads the saved login values
 * from the "preferences" shared preferences and fills in the name, grade, money, points, avatar
 * and sign-in state, or placeholder values when uid or access_token is empty. initView runs once
 * from onActivityCreated, after onCreateView has inflated the layout; it looks up the views and
 * makes each row open a matching activity. For a logged-in user, onResume also asks the server for
 * the red-packet count. Tapping the unsigned icon posts a sign-in request; on success the new
 * total is shown and saved, and a reward popup appears with falling flakes and a sound, closing on
 * tap or after five seconds.
 */
package com.elnolor.jianzhi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.activity.PersonInviterActivity;
import com.elnolor.jianzhi.activity.PersonJobActivity;
import com.elnolor.jianzhi.activity.PersonMoneyActivity;
import com.elnolor.jianzhi.activity.PersonMoreActivity;
import com.elnolor.jianzhi.activity.PersonPointsActivity;
import com.elnolor.jianzhi.activity.PersonSubscribeActivity;
import com.elnolor.jianzhi.activity.PersonSubsidyActivity;
import com.elnolor.jianzhi.activity.PersonUserInfoActivity;
import com.elnolor.jianzhi.animation.FlakeView;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseFragment;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 个人中心页面
 */

public class PersonFragment extends BaseFragment {
	/**
	 * Root of the inflated layout. Every view lookup goes through it, so onCreateView must set it
	 * before initView, onResume or a network callback reads it.
	 */
	private View mRootView;
	private TextView frag_person_username;
	private TextView frag_persion_vipGrade;
	private TextView frag_person_money_show;
	private TextView frag_person_myIntegral;
	private ImageView frag_person_head;
	private ImageView frag_person_signIn_state;
	/**
	 * The host activity, captured in onActivityCreated. showPopWindows casts it to Activity for
	 * the inflater, the window and runOnUiThread.
	 */
	private Context context;
	private BaseApplication application;

	/**
	 * A new instance is created on each successful sign-in just before showPopWindows runs,
	 * because showPopWindows adds it to the popup and would fail on null.
	 */
	private FlakeView flakeView;
	/**
	 * The popup shown most recently. The OK button and the five-second timer both dismiss whatever
	 * this field holds when they run.
	 */
	private PopupWindow pop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.frag_person, container, false);
		return mRootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set before initView, because every click listener built there creates its intent with
		// this context.
		context = getActivity();
		application = getBaseApplication();
		initView();
	};

	@Override
	public void onResume() {
		super.onResume();
		// 获取登录信息
		JianzhiUserInfo = getActivity().getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		// The empty-string default makes a missing key count as logged out.
		uid = JianzhiUserInfo.getString("uid", "");
		access_token = JianzhiUserInfo.getString("access_token", "");
		// An empty uid or token counts as logged out. Every view is reset here because onResume
		// runs again after logout and the views would otherwise keep the last user's values,
		// including the red-packet badge.
		if (access_token == null || "".equals(access_token) || uid == null
				|| "".equals(uid)) {
			frag_person_username.setText("未登录");
			frag_persion_vipGrade.setText("0");
			frag_person_money_show.setText("￥0.0");
			frag_person_myIntegral.setText("0");
			frag_person_head.setImageResource(R.drawable.me_head_bg);
			frag_person_signIn_state.setImageResource(R.drawable.no_sign_in);
			mRootView.findViewById(R.id.frag_person_mySubsidyCount).setVisibility(View.GONE);
		} else {
			// 获取登录信息
			JianzhiUserInfo = getActivity().getSharedPreferences("preferences",
					Context.MODE_PRIVATE);
			// 用户头像
			String headimgurl = JianzhiUserInfo.getString("headimgurl", "");
			String today_pass = JianzhiUserInfo.getString("today_pass", "");
			String indexname = JianzhiUserInfo.getString("indexname", "");
			String dengji = JianzhiUserInfo.getString("dengji", "");
			String idcheck = JianzhiUserInfo.getString("idcheck", "");
			String points = JianzhiUserInfo.getString("points", "");
			String money = JianzhiUserInfo.getString("money", "");
			frag_person_username.setText(indexname);
			frag_persion_vipGrade.setText(dengji);
			frag_person_money_show.setText("￥" + money);
			frag_person_myIntegral.setText(points);
			// With no URL the avatar view keeps whatever image it already has.
			if (headimgurl != null && !"".equals(headimgurl)) {
				ImageLoader.getInstance().displayImage(headimgurl,
						frag_person_head);
			}
			// The request is asynchronous, so the badge changes only when the server answers,
			// after onResume has returned.
			getButieCount();
			// Only "0" counts as not signed in. Any other value, including an empty string, shows
			// the signed-in image.
			if (today_pass == "0" || "0".equals(today_pass)) {
				// 未签到
				frag_person_signIn_state.setImageResource(R.drawable.no_sign_in);
				// The sign-in click handler is attached only on this branch, so the icon is
				// tappable only when today_pass is "0".
				frag_person_signIn_state
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 签到请求
								signPost();
							}
						});
			} else {
				// 已签到
				frag_person_signIn_state
						.setImageResource(R.drawable.signed_in_image);
			}
		}

	}

	private void initView() {
		// 初始化控件
		frag_person_username = (TextView) mRootView
				.findViewById(R.id.frag_person_username);
		frag_persion_vipGrade = (TextView) mRootView
				.findViewById(R.id.frag_persion_vipGrade);
		frag_person_money_show = (TextView) mRootView
				.findViewById(R.id.frag_person_money_show);
		frag_person_myIntegral = (TextView) mRootView
				.findViewById(R.id.frag_person_myIntegral);

		frag_person_head = (ImageView) mRootView
				.findViewById(R.id.frag_person_head);
		frag_person_signIn_state = (ImageView) mRootView
				.findViewById(R.id.frag_person_signIn_state);
		LinearLayout frag_person_applyedLayout = (LinearLayout) mRootView
				.findViewById(R.id.frag_person_applyedLayout);
		// The four job rows all open PersonJobActivity and differ only in the "jobstatus" extra,
		// passed as the strings "1" to "4".
		frag_person_applyedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonJobActivity.class);
				intent.putExtra("jobstatus", "1");
				startActivity(intent);
			}
		});
		LinearLayout frag_person_hiredLayout = (LinearLayout) mRootView
				.findViewById(R.id.frag_person_hiredLayout);
		frag_person_hiredLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到已聘为止
				Intent intent = new Intent(context, PersonJobActivity.class);
				intent.putExtra("jobstatus", "2");
				startActivity(intent);
			}
		});
		LinearLayout frag_person_dutiedLayout = (LinearLayout) mRootView
				.findViewById(R.id.frag_person_dutiedLayout);
		frag_person_dutiedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到已上班界面
				Intent intent = new Intent(context, PersonJobActivity.class);
				intent.putExtra("jobstatus", "3");
				startActivity(intent);
			}
		});
		LinearLayout frag_person_clearedLayout = (LinearLayout) mRootView
				.findViewById(R.id.frag_person_clearedLayout);
		frag_person_clearedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到已结算界面
				Intent intent = new Intent(context, PersonJobActivity.class);
				intent.putExtra("jobstatus", "4");
				startActivity(intent);
			}
		});
		// 个人信息显示
		RelativeLayout person_userinfo_show = (RelativeLayout) mRootView
				.findViewById(R.id.person_userinfo_show);
		person_userinfo_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PersonUserInfoActivity.class);
				startActivity(intent);
			}
		});
		LinearLayout frag_person_mySubsidyLayout = (LinearLayout) mRootView
				.findViewById(R.id.frag_person_mySubsidyLayout);
		frag_person_mySubsidyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到个人补贴页面
				Intent intent = new Intent(context,
						PersonSubsidyActivity.class);
				startActivity(intent);
			}
		});
		LinearLayout frag_persion_money = (LinearLayout) mRootView
				.findViewById(R.id.frag_persion_money);
		frag_persion_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到个人钱包页面
				Intent intent = new Intent(context, PersonMoneyActivity.class);
				startActivity(intent);

			}
		});
		LinearLayout frag_person_myIntegralLayout = (LinearLayout) mRootView
				.findViewById(R.id.frag_person_myIntegralLayout);
		frag_person_myIntegralLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到个人积分页面
				Intent intent = new Intent(context,
						PersonPointsActivity.class);
				startActivity(intent);

			}
		});
		LinearLayout frag_person_workSubsidyLayout = (LinearLayout) mRootView
				.findViewById(R.id.frag_person_workSubsidyLayout);
		frag_person_workSubsidyLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到求职补贴页面
						Intent intent = new Intent(context,
								PersonSubscribeActivity.class);
						startActivity(intent);
					}
				});

		LinearLayout frag_person_moreLayout = (LinearLayout) mRootView
				.findViewById(R.id.frag_person_moreLayout);
		frag_person_moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到更多页面
				Intent intent = new Intent(context, PersonMoreActivity.class);
				startActivity(intent);
			}
		});

		LinearLayout frag_person_inviteGeneralizeLayout = (LinearLayout) mRootView
				.findViewById(R.id.frag_person_inviteGeneralizeLayout);
		frag_person_inviteGeneralizeLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到我要邀请页面
						Intent intent = new Intent(context,
								PersonInviterActivity.class);
						startActivity(intent);
					}
				});
	}

	// 签到请求
	private void signPost() {
		// uid and access_token are those read by the most recent onResume and are sent as POST
		// form fields.
		RequestParams params = new RequestParams();
		String UrlNew = Urls.SignUrl;
		params.add("uid", uid);
		params.add("access_token", access_token);
		HttpHelper.post(context, UrlNew, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// This default is replaced by the parse result. Any exception from parsing
						// or from reading the data JSON is caught and only printed, so the screen
						// stays unchanged.
						ResultConsel resultConsel = new ResultConsel();
						try {
							// 解析json
							resultConsel = JSON.parseObject(responseString,
									ResultConsel.class);
							String data = resultConsel.getData();
							int errcode = resultConsel.getErrcode();
							// errcode 0 means success. Any other code shows the server's msg as an
							// error toast.
							switch (errcode) {
							case 0: {
								// 获取data的内容
								JSONObject jsonObject = new JSONObject(data);
								ImageView frag_person_signIn_state = (ImageView) mRootView
										.findViewById(R.id.frag_person_signIn_state);
								frag_person_signIn_state
										.setImageResource(R.drawable.signed_in_image);
								TextView frag_person_myIntegral = (TextView) mRootView.findViewById(R.id.frag_person_myIntegral);
								frag_person_myIntegral.setText(jsonObject.getString("totalpoints"));
								// Saving the signed state and the new total lets the next onResume
								// show them without another request. commit writes synchronously.
								JianzhiUserInfo.edit().putString("today_pass", "1").putString("points", jsonObject.getString("totalpoints")).commit();
								// 显示礼花
								flakeView = new FlakeView(context);
								
								// 显示签到奖励提示框
								showPopWindows(frag_person_myIntegral, jsonObject.getString("points"),
										false);
								break;
							}
							default:
								UIHelper.showToastMsg(context,
										resultConsel.getMsg(),
										R.drawable.ic_error);
								break;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Shows the throwable's text as an error. The screen is left as it was, so
						// the user can tap again.
						UIHelper.ToastError(context, throwable.toString());
					}
				});
	}

	// 获取红包补贴数
	private void getButieCount() {
		RequestParams params = new RequestParams();
		// The appended pairs begin with "&", so GetButieUrl is expected to already contain a query
		// part. The params object is sent empty.
		String UrlNew = Urls.GetButieUrl + "&uid=" + uid + "&access_token="
				+ access_token;
		HttpHelper.get(context, UrlNew, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				ResultConsel resultConsel = new ResultConsel();
				try {
					// 解析json
					resultConsel = JSON.parseObject(responseString,
							ResultConsel.class);
					String data = resultConsel.getData();
					int errcode = resultConsel.getErrcode();
					switch (errcode) {
					case 0: {
						// A count of "0" hides the red-packet badge. Any other value shows it
						// with a suffix, so data "3" displays "3个红包".
						if (data == "0" || "0".equals(data)) {
							// Hides the badge again in case an earlier response had shown it.
							mRootView.findViewById(R.id.frag_person_mySubsidyCount).setVisibility(View.GONE);
						} else {
							RelativeLayout frag_person_mySubsidyCount = (RelativeLayout) mRootView
									.findViewById(R.id.frag_person_mySubsidyCount);
							frag_person_mySubsidyCount.setVisibility(View.VISIBLE);
							TextView frag_person_mySubsidy_num = (TextView) mRootView
									.findViewById(R.id.frag_person_mySubsidy_num);
							// getData returns the same string held in data, which is shown
							// unchanged before the suffix.
							frag_person_mySubsidy_num.setText(resultConsel.getData()
									+ "个红包");
						}
						break;
					}
					default:
						UIHelper.showToastMsg(context, resultConsel.getMsg(),
								R.drawable.ic_error);
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				UIHelper.ToastError(context, throwable.toString());
			}
		});
	}

	/**
	 * 显示提示框，5秒后自动消失
	 * 
	 * @param v
	 *            显示在哪个控件的上边
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private PopupWindow showPopWindows(View v, String moneyStr,
			final boolean show) {
		// Inflated with a null parent because the popup, not an existing view group, becomes the
		// parent of this layout.
		LayoutInflater layoutInflater = ((Activity) context)
				.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.view_sign_reward, null);
		TextView tvTips = (TextView) view.findViewById(R.id.tv_tip);
		TextView money = (TextView) view.findViewById(R.id.tv_money);
		// moneyStr carries the points earned, not an amount of money, and fills both the sentence
		// and the large number.
		tvTips.setText("恭喜您，签到成功，获得" + moneyStr + "积分");
		money.setText(moneyStr);
		final LinearLayout container = (LinearLayout) view
				.findViewById(R.id.container);
		// A view can have only one parent. This works because signPost creates a fresh flakeView
		// for each sign-in, and closing the popup removes it from container.
		container.addView(flakeView);
		((Activity) context).getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.BLACK));
		// Starts the effect with 8 flakes.
		flakeView.addFlakes(8);
		// LAYER_TYPE_NONE makes the flake view draw without an offscreen layer.
		flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
		View btnIOK = view.findViewById(R.id.btn_ikow);
		btnIOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (container != null) {
					// Clearing the container detaches flakeView before the popup closes.
					container.removeAllViews();
				}
				pop.dismiss();
			}
		});

		// Full-screen in both directions, so the half_color background covers the whole screen
		// behind the reward content.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(
				R.color.half_color));
		// A background drawable must be set for outside touches and the back key to close the
		// popup. Those paths skip the container cleanup done by the button.
		pop.setBackgroundDrawable(dw);
		pop.setOutsideTouchable(true);
		// Making the popup focusable lets it take the back key and keeps input away from the
		// screen underneath.
		pop.setFocusable(true);
		// v supplies only the window token. Gravity.CENTER with zero offsets centres the popup on
		// screen.
		pop.showAtLocation(v, Gravity.CENTER, 0, 0);
		// A plain background thread is used as the timer. It holds no reference to the fragment,
		// only to context, pop and container.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Wait 5 seconds, then dismiss on the UI thread, since the popup and its views
					// may only be touched from the main thread. The activity is the one kept in
					// context, as the fragment may be detached by then.
					Thread.sleep(5000);
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// PopupWindow.dismiss does nothing when the popup is no longer
							// showing, so this is harmless if the user has already tapped OK.
							pop.dismiss();
							container.removeAllViews();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		// MediaPlayer.create returns a player that is already prepared, so start can follow at
		// once.
		MediaPlayer player = MediaPlayer.create(context, R.raw.shake);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Releasing the player on completion frees its native resources. Without this,
				// each sign-in would leak a player.
				mp.release();
			}
		});
		// Sound, flakes and popup all start together.
		player.start();
		// Returns the popup that is also stored in pop.
		return pop;
	}
}
