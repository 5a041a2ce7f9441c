/*
 * Shows one part-time job's details, fetched once by the job id passed in the launching intent,
 * and lets the user call the contact, chat with the poster, share the job and sign up for it.
 * onCreate builds the views and both reusable dialogs before it starts the detail request. That
 * request's success handler fills the texts, the four lists, the tag boxes, the stored phone
 * number and the red packet choices. Sign-up needs a stored access token and uid, plus a real name
 * and phone in the apply dialog, which onResume reloads from preferences. The red packet picked in
 * the popup is kept in aid, and submit sends it as the optional hbid.
 */
package com.elnolor.jianzhi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.adapter.PartTimeDetailAdapter;
import com.elnolor.jianzhi.adapter.RedPacketAdapter;
import com.elnolor.jianzhi.core.base.BaseActivity;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.SharedPrefsUtil;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.core.widget.MyListView;
import com.elnolor.jianzhi.model.JobDetailBean;
import com.elnolor.jianzhi.model.RedPacketBean;
import com.elnolor.jianzhi.model.ResultConsel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 找工作详情
 * 
 */
public class PartTimeDetailActivity extends BaseActivity 
	implements View.OnClickListener{

	private Context context = this;
	private BaseActivity activity = this;
	private ImageView backImage;
	private TextView backTitle;
	private ImageView shareBtg;
	private Button applyBtg;
	//分享
	private UMImage image;
	/**
	 * title and shareContext come from the detail response and shareUrl is rebuilt on every click;
	 * the share board reads all three when a platform is chosen, and before the detail loads title
	 * and shareContext are still null.
	 */
	private String title, shareContext, shareUrl;
	private TextView phoneNumText;
	private Button callCancel,callOK;
	//拨号
	private Dialog dialog;
	//薪资报名
	private TextView realName,applyLinkType,redPakage;
	private RelativeLayout redPakageLayout;
	private Button applyOK,applyCancel;
	private Dialog applyDialog;
	//标签
	private LinearLayout titleLayout;
	//方框线粗
	private int strokeWidth = 1; 
	//填充色
	private int fillColor = Color.parseColor("#FFFFFF"); 
	//电话布局
	private LinearLayout phoneNumLayout;
	private LinearLayout serviceLayout;
	//工作名称
	private TextView jobTitle;
	private TextView jobPrice;
	private TextView jobPriceUnit;
	private TextView timeText;
	private TextView pageView;
	private TextView areaText;
	//用户信息保存UID
	public SharedPreferences JianzhiUserInfo;
	/**
	 * Each adapter is appended to once by the detail response and redrawn again in onResume.
	 */
	private PartTimeDetailAdapter myAdapter,linkTypeAdapter,ygfAdapter,zpfAdapter;
	private MyListView postMsg,linkType,ygfMsg,zpfMsg;
	/**
	 * Read from the "jid" intent extra; used by the detail request, the share link and the sign-up
	 * request.
	 */
	private String jid;
	private BaseApplication application;
	private ProgressDialog progressDialog;
	private JobDetailBean bean;
	private TextView jzmsText;
	/**
	 * The poster's id from the detail response, used as the private chat target; it is null until
	 * that response arrives.
	 */
	private String zuid;
	private String cName;
	/**
	 * Created in onCreate and handed by reference to each RedPacketAdapter built for the popup, so
	 * entries the response adds show up in the next popup.
	 */
	private List<RedPacketBean> redPakData;
	private RedPacketAdapter adapter;
	/**
	 * Id of the red packet picked in the popup; while null or empty, submit sends no hbid.
	 */
	private String aid;
	/**
	 * Rebuilt each time the red packet row opens it, and set to null when a touch on its root view
	 * closes it.
	 */
	private PopupWindow popupwindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_parttime_detail);
		application = (BaseApplication) this.getApplication();
		// Must exist before initHttp's response appends the red packet choices to it.
		redPakData = new ArrayList<RedPacketBean>();
		// Runs before initHttp because the request reads jid and the preferences that initView
		// sets up.
		initView();
		initHttp();
	}

	private void initView() {
		// One non-cancelable progress dialog is shared by the detail and sign-up requests; each
		// shows it from onStart and closes it on success or failure.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		
		jid = this.getIntent().getExtras().getString("jid");
		
		// The same "preferences" file holds the login token and uid and the real name and phone
		// shown in the apply dialog.
		JianzhiUserInfo = this.getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		// Built once and reused; phoneNumText inside it is filled by the detail response.
		dialog = new Dialog(context, R.style.Theme_AppCompat_Dialog);
		// 设置点击屏幕Dialog不消失
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_call_phone, null);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		//拨号
		phoneNumText = (TextView) dialogView
				.findViewById(R.id.dialog_callPhone_num);
		callCancel = (Button) dialogView.findViewById(R.id.dialog_callPhone_cancel);
		callOK = (Button) dialogView.findViewById(R.id.dialog_callPhone_ok);
	
		callCancel.setOnClickListener(this);
		callOK.setOnClickListener(this);
		
		//薪资报名
		applyDialog = new Dialog(context, R.style.Theme_AppCompat_Dialog);
		View applyDialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_apply, null);
		applyDialog.setContentView(applyDialogView);
		applyDialog.setCanceledOnTouchOutside(false);
		
		realName = (TextView) applyDialogView.findViewById(R.id.dialog_apply_realName);
		applyLinkType = (TextView) applyDialogView.findViewById(R.id.dialog_apply_linkType);
		redPakageLayout = (RelativeLayout) applyDialogView.findViewById(R.id.dialog_apply_redPackageLayout);
		redPakage = (TextView) applyDialogView.findViewById(R.id.dialog_apply_redPackage);
		// Default label that stays until a red packet is picked.
		redPakage.setText("请选择红包");
		applyOK = (Button) applyDialogView.findViewById(R.id.dialog_apply_positiveButton);
		applyCancel = (Button) applyDialogView.findViewById(R.id.dialog_apply_negativeButton);
		
		redPakageLayout.setOnClickListener(this);
		applyOK.setOnClickListener(this);
		applyCancel.setOnClickListener(this);
			
		backImage = (ImageView) findViewById(R.id.UIPartTimeJob_back_image);
		backTitle = (TextView) findViewById(R.id.UIPartTimeJob_back_title);

		shareBtg = (ImageView) findViewById(R.id.UIPartTimeJob_shareBg);
		jzmsText = (TextView) findViewById(R.id.UIPartTimeJob_jzms);

		titleLayout = (LinearLayout) findViewById(R.id.UIPartTimeJob_framesLayout);
		phoneNumLayout = (LinearLayout) findViewById(R.id.UIPartTimeJob_phoneNumLayout);
		serviceLayout = (LinearLayout) findViewById(R.id.UIPartTimeJob_serviceLayout);
		
		applyBtg = (Button) findViewById(R.id.UIPartTimeJob_applyBg);

		jobTitle = (TextView) findViewById(R.id.UIPartTimeJob_workTitle);
		jobPrice = (TextView) findViewById(R.id.UIPartTimeJob_salary);
		jobPriceUnit = (TextView) findViewById(R.id.UIPartTimeJob_unit);
		timeText = (TextView) findViewById(R.id.UIPartTimeJob_time);
		pageView = (TextView) findViewById(R.id.UIPartTimeJob_pageView);
		areaText = (TextView) findViewById(R.id.UIPartTimeJob_area);
		
		postMsg = (MyListView) findViewById(R.id.UIPartTimeJob_postMsg);
		linkType = (MyListView) findViewById(R.id.UIPartTimeJob_linkType);
		ygfMsg = (MyListView) findViewById(R.id.UIPartTimeJob_ygfMsg);
		zpfMsg = (MyListView) findViewById(R.id.UIPartTimeJob_zpfMsg);
		
		myAdapter = new PartTimeDetailAdapter(context);
		linkTypeAdapter = new PartTimeDetailAdapter(context);
		ygfAdapter = new PartTimeDetailAdapter(context);
		zpfAdapter = new PartTimeDetailAdapter(context);
		
		postMsg.setAdapter(myAdapter);
		linkType.setAdapter(linkTypeAdapter);
		ygfMsg.setAdapter(ygfAdapter);
		zpfMsg.setAdapter(zpfAdapter);

		backImage.setOnClickListener(this);
		backTitle.setOnClickListener(this);
		shareBtg.setOnClickListener(this);
		phoneNumLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		applyBtg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The image and link are rebuilt on every click, whichever view it was, so the share board
		// always reads a link for the current jid; with jid "42" the link is Urls.shareUrl
		// followed by "42.html".
		image = new UMImage(this, BitmapFactory.decodeResource(getResources(),
				R.drawable.app_icon));
		shareUrl = Urls.shareUrl + jid + ".html";
		switch (v.getId()) {
		case R.id.dialog_apply_redPackageLayout:
			// Works as a toggle: a tap while the popup shows closes it; otherwise a fresh popup is
			// built over the current redPakData and dropped under the row, shifted 5 pixels up.
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			else
			{
				initmPopupWindowView();
			popupwindow.showAsDropDown(v,0,-5);
			}
			break;
		case R.id.dialog_apply_positiveButton:
			// The apply dialog closes before the sign-up request starts, and submit shows the
			// progress dialog from its own onStart.
			applyDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
			if (applyDialog.isShowing()) {
				applyDialog.dismiss();
			}
			submit();
			break;
		case R.id.dialog_apply_negativeButton:
			applyDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
			if (applyDialog.isShowing()) {
				applyDialog.dismiss();
			}
			break;
		case R.id.dialog_callPhone_cancel:
			dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
			dialog.dismiss();
			break;
		case R.id.dialog_callPhone_ok:
			// The number is "phone" from preferences, written by the detail response from the link
			// entry named 电话; if none was stored, the tel: URI carries no number.
			Log.e("TAG", "RRRRRR:"+SharedPrefsUtil.getValue(context, "phone", ""));
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+  SharedPrefsUtil.getValue(context, "phone", ""))); // 调用系统内置拨号组件
			startActivity(intent);
			if (dialog.isShowing()) {
				dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
				dialog.dismiss();
			}

			break;
		case R.id.UIPartTimeJob_back_image:
		// Both back views leave the screen through finishMine.
		case R.id.UIPartTimeJob_back_title:
			finishMine();
			break;
		case R.id.UIPartTimeJob_shareBg:
			// Opens the share board for five platforms; the chosen one is handled by
			// shareBoardlistener.
			new ShareAction(this)
			.setDisplayList(SHARE_MEDIA.SINA,
					SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
					SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE)
			.setShareboardclickCallback(shareBoardlistener)
			.open();
			break;
		case R.id.UIPartTimeJob_phoneNumLayout:
			// Shown only when not already showing, with its width set to 80 percent of the display
			// width, so a 1080 pixel wide screen gives 864.
			if (dialog != null) {
				if (!dialog.isShowing()) {
					WindowManager m = getWindowManager();
					Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
					android.view.WindowManager.LayoutParams p = dialog
							.getWindow().getAttributes(); // 获取对话框当前的参数值
					p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

					dialog.getWindow().setBackgroundDrawableResource(
							android.R.color.transparent);
					dialog.getWindow().setWindowAnimations(R.anim.slide_up_enter);
					dialog.getWindow().setAttributes(p);
					dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
					dialog.show();
		
				}
			}
			break;
		case R.id.UIPartTimeJob_serviceLayout:
			// Chat and sign-up treat the user as logged in only when the preferences hold both a
			// non-empty access token and a non-empty uid; otherwise they toast and open
			// LoginActivity.
			if (JianzhiUserInfo.getString("access_token", "") == null
					|| "".equals(JianzhiUserInfo.getString("access_token", ""))
					|| JianzhiUserInfo.getString("uid", "") == null
					|| "".equals(JianzhiUserInfo.getString("uid", ""))) {
				Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
				UIHelper.goToAct(context, LoginActivity.class);
			} else {
				RefreshLogin();
				// zuid comes from the detail response, so the chat target is only set once the
				// detail has loaded.
				RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, 
						zuid,"用户咨询");
				
			}
			break;
		case R.id.UIPartTimeJob_applyBg:
			if (JianzhiUserInfo.getString("access_token", "") == null
					|| "".equals(JianzhiUserInfo.getString("access_token", ""))
					|| JianzhiUserInfo.getString("uid", "") == null
					|| "".equals(JianzhiUserInfo.getString("uid", ""))) {
				Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
				UIHelper.goToAct(context, LoginActivity.class);
			} else {
				RefreshLogin();
				// The dialog needs the name and phone that onResume copies from preferences; if
				// either is empty the user is sent to fill in base info, and onResume reloads both
				// on return.
				if (realName.getText().toString().trim()== null
						|| "".equals(realName.getText().toString().trim())) {
					UIHelper.goToAct(context, PersonBaseInfoActivity.class);
				} else if (applyLinkType.getText().toString().trim() == null
						|| "".equals(applyLinkType.getText().toString().trim())) {
					UIHelper.goToAct(context, PersonBaseInfoActivity.class);
				} else {
					
					WindowManager m = getWindowManager();
					Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
					android.view.WindowManager.LayoutParams p = applyDialog
							.getWindow().getAttributes(); // 获取对话框当前的参数值
					// Height wraps the content, so the dialog shrinks when the red packet row is
					// gone.
					p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
					p.height = WindowManager.LayoutParams.WRAP_CONTENT;
					applyDialog.getWindow().setBackgroundDrawableResource(
							android.R.color.transparent);
					applyDialog.getWindow().setWindowAnimations(R.anim.slide_up_enter);
					applyDialog.getWindow().setAttributes(p);
					applyDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
					applyDialog.show();
					
					
				}
			}
			break;
		default:
			break;
		}
	}

	//这是红包选择的下拉框
	public void initmPopupWindowView() {
		// 获取自定义布局文件popview_item.xml的视图
		View customView = getLayoutInflater().inflate(R.layout.popview_item, null,
				false);
		// 创建PopupWindow实例,MATCH_PARENT,WRAP_CONTENT分别是宽度和高度
		popupwindow = new PopupWindow(customView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// Focusable, outside-touchable and given a background, so a tap outside the popup closes
		// it.
		popupwindow.setOutsideTouchable(true);
		popupwindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// 自定义view添加触摸事件
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the popup's root view closes it and drops the reference, so
				// the next tap on the row builds a new popup; returning false leaves the event
				// unconsumed.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});

		ListView listview = (ListView) customView
				.findViewById(R.id.listView_select);

		// A new adapter each time, over the shared redPakData list.
		adapter = new RedPacketAdapter(context, redPakData);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first row is the cancel entry with an empty aid, so picking it clears the
				// choice and submit leaves out hbid; any other row stores that packet's aid and
				// shows its name.
				aid = adapter.getData().get(position).getAid();
				redPakage.setText(adapter.getData().get(position).getName());

				popupwindow.dismiss();
			}
		});

	}
	
	private void initHttp() {
		// act is always "1"; token and uid are added only when stored and non-empty, so a guest
		// still gets the detail.
		RequestParams params = new RequestParams();
		Log.e("TAG", "工作Id"+jid);
		params.put("act", "1");
		params.put("jid", jid);
		 if (JianzhiUserInfo.getString("access_token", "") != null
				&& !"".equals(JianzhiUserInfo.getString("access_token", ""))) {
		params.put("access_token", JianzhiUserInfo.getString(
				"access_token", ""));
		 }
		 if (JianzhiUserInfo.getString("uid", "") != null
					&& !"".equals(JianzhiUserInfo.getString("uid", ""))) {
		params.put("uid", JianzhiUserInfo.getString("uid", ""));
		 }
		HttpHelper.get(context, Urls.jobDetatil,
				params, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// On failure the error text is toasted and the progress dialog closed; the
						// screen keeps the layout's empty fields.
						UIHelper.ToastError(context, throwable.toString());
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onStart() {
						progressDialog.setMessage(context.getResources()
								.getString(R.string.pull_to_refresh_refreshing_label));
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.e("TAG", "兼职详情:" + responseString);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Any exception while parsing or filling the views is caught and printed,
						// and the screen stays as far as it got.
						ResultConsel result = new ResultConsel();
						try {
							result = JSON.parseObject(responseString,ResultConsel.class);
							System.out.println("Errorcode"+result.getErrcode());
							System.out.println("fag:::"+result.getFlag());
							// errcode 0 means data holds the job as a JSON string, parsed into
							// JobDetailBean; any other code only toasts the server message.
							if (result.getErrcode() == 0) {
								 bean = JSON.parseObject(result.getData(),
										 JobDetailBean.class);
								jobTitle.setText(bean.getTitle());
								jobPrice.setText(bean.getJob_price());
								jobPriceUnit.setText(bean.getJob_price_unit());
								timeText.setText(bean.getWork_md());
								pageView.setText(bean.getViews());
								areaText.setText(bean.getZonename());
								jzmsText.setText(bean.getContent());
								
								title = bean.getTitle();
								shareContext = bean.getContent();
								zuid = bean.getZuid();
								
								
								// Status 1 is open: is_signed "0" enables sign-up, and any other
								// value shows it as signed and disables it. Status 2 disables it
								// as ended. Other statuses leave the button as the layout defined
								// it.
								switch (bean.getWork_status()) {
								case 1:
									if ("0".equals(bean.getIs_signed())) {
										applyBtg.setText("立即报名");
										applyBtg.setEnabled(true);
									} else {
										applyBtg.setText("已报名");
										applyBtg.setEnabled(false);
									}

									break;
								case 2:
									applyBtg.setText("工作已结束");
									applyBtg.setEnabled(false);
									break;
								default:
									break;
								}
								
								// The lists are appended to, not replaced; this runs once per
								// activity because initHttp is only called from onCreate.
								myAdapter.getData().addAll(bean.getJob_desc());
								linkTypeAdapter.getData().addAll(bean.getLink_type());
								ygfAdapter.getData().addAll(bean.getCompany());
								zpfAdapter.getData().addAll(bean.getZpf());
								
								myAdapter.notifyDataSetChanged();
								linkTypeAdapter.notifyDataSetChanged();
								ygfAdapter.notifyDataSetChanged();
								zpfAdapter.notifyDataSetChanged();
								
								// Only link entries named "电话" are used, and the last one wins.
								// The value must have at least 11 characters: "13812345678" shows
								// as "138-1234-5678". A shorter value throws, and the catch
								// below ends this handler, so tags and red packets are not set up.
								for (int i = 0; i < bean.getLink_type().size(); i++) {
									if (bean.getLink_type().get(i).getName().equals("电话")) {
										
											String phoneNum = bean.getLink_type().get(i).getVal();
											phoneNumText.setText(phoneNum.substring(0, 3)+"-"
													+phoneNum.substring(3, 7)+"-"+phoneNum.substring(7, 11));
											SharedPrefsUtil.putValue(context, "phone", phoneNum);
									}
								}
								
								// Without tags the row is INVISIBLE, so it keeps its space.
								// Otherwise each tag becomes a 10 sp label whose text and 1 pixel
								// border use the tag's color over a white fill; a color string
								// Color.parseColor can't read throws, and the catch below ends
								// setup before the red packets.
								if (bean.getTags().size() == 0) {
									titleLayout.setVisibility(View.INVISIBLE);
								} else {
									titleLayout.setVisibility(View.VISIBLE);
									titleLayout.removeAllViewsInLayout();
									Log.e("Test","GGGGGG:"+bean.getTags().size());
									for (int i = 0; i < bean.getTags().size(); i++) {
										TextView textView = new TextView(context);
										textView.setTextColor(Color.parseColor(bean.getTags().get(i).getColor()));
										textView.setText(bean.getTags().get(i).getName());
										textView.setTextSize(10);
										LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
										// Margins and padding here are in pixels.
										params.setMargins(5, 0, 5, 0);// 4个参数按顺序分别是左上右下
										
										textView.setLayoutParams(params);
										textView.setPadding(5, 2, 5, 2);
										GradientDrawable gd = new GradientDrawable();//创建drawable
										gd.setColor(fillColor);
										gd.setStroke(strokeWidth,Color.parseColor(bean.getTags().get(i).getColor()));
										textView.setBackgroundDrawable(gd);
										titleLayout.addView(textView);
									}
									
								}
								//薪资
								if (bean.getJob_butie().size() == 0) {
									// Without red packets the row is GONE, so the apply dialog
									// shows only name and phone, and aid stays unset.
									redPakageLayout.setVisibility(View.GONE);
								} else {
									redPakageLayout.setVisibility(View.VISIBLE);
									// A cancel entry with an empty aid goes first, then one entry
									// per job_butie item, so two packets give three rows in the
									// popup.
									RedPacketBean cancelBean = new RedPacketBean();
									cancelBean.setAid("");
									cancelBean.setName("取消");									
									redPakData.add(cancelBean);
									
									Log.e("Test", "DDDDDDD:"+bean.getJob_butie().size());
									for (int i = 0; i < bean.getJob_butie().size(); i++) {
										RedPacketBean redBean = new RedPacketBean();
										redBean.setAid(bean.getJob_butie().get(i).getAid());
										redBean.setName(bean.getJob_butie().get(i).getName());
										Log.e("Test", "FFF:"+redBean.getName());
										redPakData.add(redBean);
									}
								}
							} else {
								UIHelper.ToastMessage(activity, context, result.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});

	}
	
	private void submit() {
		// uid, token and jid are always sent; the login check ran before the dialog could open.
		RequestParams params = new RequestParams();
		params.put("uid", JianzhiUserInfo.getString("uid", ""));
		params.put("access_token",
				JianzhiUserInfo.getString("access_token", ""));
		params.put("jid", jid);
		Log.e("Test", "红包ID："+aid);
		// hbid is added only when a packet other than the cancel row was picked.
		if (aid != null && !"".equals(aid)) {
			params.put("hbid", aid);
		}
		HttpHelper.post(context, Urls.jobSignUp,
				params, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						UIHelper.ToastError(context, throwable.toString());
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onStart() {
						progressDialog.setMessage(context.getResources()
								.getString(R.string.progress_loading_text));
						progressDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Log.e("Test", "报名:" + responseString);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ResultConsel result = new ResultConsel();
						try {
							result = JSON.parseObject(responseString,ResultConsel.class);
							System.out.println("++++++++++-"+result.getFlag());
							// Flag "Success" marks the job as signed here without reloading the
							// detail; any other flag shows the server message with an error icon.
							if (result.getFlag().equals("Success")) {
								System.out.println("----------"+result.getFlag());
								applyBtg.setText("已报名");
								applyBtg.setEnabled(false);
								UIHelper.showToastMsg(context, "恭喜你！您已报名成功！",
										R.drawable.ic_success);
							} else {
								UIHelper.showToastMsg(context, result.getMsg(),
										R.drawable.ic_error);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});

	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // The name and phone are read from prefs each time the screen comes back (e.g. from base info).
	    realName.setText(JianzhiUserInfo.getString("realname", ""));
	    applyLinkType.setText(JianzhiUserInfo.getString("teleno", ""));
	    // Redraws the four lists when the screen comes back.
	    myAdapter.notifyDataSetChanged();
	    linkTypeAdapter.notifyDataSetChanged();
	    ygfAdapter.notifyDataSetChanged();
	    zpfAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Toasts each share's result with the platform name; a cancel shows nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			 Log.d("plat","platform"+platform);
			
			 Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(context,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
	
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// Sina gets one text made of the title with the link appended, plus the app icon. The
			// other platforms get the job content as text, the title, the link as a separate
			// target URL, and the icon.
			if (share_media == SHARE_MEDIA.SINA) {
				new ShareAction(PartTimeDetailActivity.this)
						.setPlatform(share_media)
						.setCallback(umShareListener)
						.withText(title + shareUrl)
						.withMedia(image)
						.setCallback(umShareListener).share();
			} else {
				new ShareAction(PartTimeDetailActivity.this)
						.setPlatform(share_media)
						.setCallback(umShareListener)
						.withText(shareContext).withTitle(title)
						.withTargetUrl(shareUrl).withMedia(image).share();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the share library receives the results of the platform screens it opens.
		UMShareAPI.get(PartTimeDetailActivity.this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves through finishMine, like the back views, and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMine();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
