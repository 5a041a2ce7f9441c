/*
 * Shows and edits a job seeker's basic profile: real name, QQ, WeChat, birthday, sex, city, area,
 * school and major. Each time the screen resumes, GetUserInfo fetches the saved profile using the
 * uid and access_token kept in the "preferences" shared preferences, fills the text fields and
 * sex, then starts a chain of requests. GetCityList leads to GetAreaList and GetSchoolList, and
 * GetSchoolList leads to GetMajorList; each step refills its spinner and preselects the saved id.
 * The list fields and spinners are created empty by initView and then cleared and refilled by
 * these callbacks. Submit sends the form to the user-info endpoint through PostHttp.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.alert.CustomDialog;
import com.elnolor.jianzhi.core.base.BaseActivity;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseUserActivity;
import com.elnolor.jianzhi.core.common.HttpHelper;
import com.elnolor.jianzhi.core.common.UIHelper;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.datepicker.JudgeDate;
import com.elnolor.jianzhi.datepicker.ScreenInfo;
import com.elnolor.jianzhi.datepicker.WheelMain;
import com.elnolor.jianzhi.model.ResultConsel;
import com.elnolor.jianzhi.model.SpinnerBean;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonBaseInfoActivity extends BaseUserActivity implements
		View.OnClickListener {

	private ImageView PersonUI_back_image;

	private Spinner PersonUserCity, PersonUserArea, PersonUserSex,
			PersonUserSchool, PersonUserMajor;

	private EditText PersonUserRealname, PersonUserQq, PersonUserWeixin,
			PersonUserBirthday;

	private Button PersonUser_dosubmit;

	/**
	 * Backing lists for the spinners. Each loader callback clears its list and refills it in
	 * place, then sets a new adapter over it.
	 */
	private List<SpinnerBean> data_city_list, data_area_list, data_sex_list,
			data_school_list, data_major_list;
	public String cityselect, areaselect, schoolselect, majorselect;

	private Context context;
	/**
	 * Passed to UIHelper.ToastMessage in the callbacks, where a plain "this" would refer to the
	 * anonymous handler instead of the activity.
	 */
	private BaseActivity activity = this;
	private BaseApplication application;

	/**
	 * Replaced each time the birthday picker opens. The dialog's confirm button reads the date
	 * from whichever instance was created last.
	 */
	WheelMain wheelMain;
	/**
	 * Used to parse the birthday text before the picker is seeded, with the same pattern
	 * JudgeDate.isDate checks.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_person_baseinfo);
		context = this;
		application = getBaseApplication();
		// Must run after setContentView, because every findViewById in initView needs the inflated
		// layout.
		initView();
	}

	private void initView() {
		PersonUI_back_image = (ImageView) findViewById(R.id.PersonUI_back_image);
		PersonUI_back_image.setOnClickListener(this);

		// GetUserInfo reopens these preferences before reading uid and access_token, so those
		// reads do not depend on initView having run first.
		JianzhiUserInfo = this.getSharedPreferences("preferences",
				Context.MODE_PRIVATE);

		PersonUserRealname = (EditText) findViewById(R.id.PersonUserRealname);
		PersonUserQq = (EditText) findViewById(R.id.PersonUserQq);
		PersonUserWeixin = (EditText) findViewById(R.id.PersonUserWeixin);
		PersonUserBirthday = (EditText) findViewById(R.id.PersonUserBirthday);
		PersonUserCity = (Spinner) findViewById(R.id.PersonUserCity);
		PersonUserArea = (Spinner) findViewById(R.id.PersonUserArea);
		PersonUserSex = (Spinner) findViewById(R.id.PersonUserSex);
		PersonUserSchool = (Spinner) findViewById(R.id.PersonUserSchool);
		PersonUserMajor = (Spinner) findViewById(R.id.PersonUserMajor);

		PersonUserRealname = (EditText) findViewById(R.id.PersonUserRealname);
		PersonUserQq = (EditText) findViewById(R.id.PersonUserQq);
		PersonUserWeixin = (EditText) findViewById(R.id.PersonUserWeixin);
		PersonUserBirthday = (EditText) findViewById(R.id.PersonUserBirthday);

		PersonUser_dosubmit = (Button) findViewById(R.id.PersonUser_dosubmit);
		PersonUser_dosubmit.setOnClickListener(this);

		PersonUserBirthday = (EditText) findViewById(R.id.PersonUserBirthday);
		// Opens a wheel date picker in a dialog. GetUserInfo removes this listener once a saved
		// birthday is loaded, so the picker is available only while the server has no birthday.
		PersonUserBirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				View timepickerview = mInflater.inflate(R.layout.timepicker,
						null);
				ScreenInfo screenInfo = new ScreenInfo(
						PersonBaseInfoActivity.this);
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				String time = PersonUserBirthday.getText().toString();
				Calendar calendar = Calendar.getInstance();
				// If the field holds a valid yyyy-MM-dd date, the picker starts at that date;
				// otherwise it starts at today's date, and a parse failure also leaves today in
				// place.
				if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				// Calendar months are zero-based, so "1995-03-08" gives year 1995, month 2 and day
				// 8. WheelMain receives the month in that zero-based form.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				wheelMain.initDateTimePicker(year, month, day);

				CustomDialog.Builder customBuilder = new CustomDialog.Builder(context);
				customBuilder
						.setTitle("选择时间")
						.setContentView(timepickerview)
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								})
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Only the confirm button writes to the field; cancel
										// closes the dialog and keeps the old text.
										PersonUserBirthday.setText(wheelMain
												.getTime());
										dialog.cancel();
									}
								});
				customBuilder.create().show();

			}
		});

		// The city list gets its adapter only when GetCityList loads, so the city spinner has no
		// selection until then.
		data_city_list = new ArrayList<SpinnerBean>();

		data_area_list = new ArrayList<SpinnerBean>();

		// Placeholder with id 0 shown until GetAreaList clears the list for the chosen city.
		SpinnerBean item_area = new SpinnerBean(0, "请选择区域");
		data_area_list.add(item_area);

		ArrayAdapter<SpinnerBean> myaAdapterArea = new ArrayAdapter<SpinnerBean>(
				this, android.R.layout.simple_spinner_item, data_area_list);
		myaAdapterArea
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		PersonUserArea.setAdapter(myaAdapterArea);

		// School and major start with no items, so their spinners have no selected item until
		// their lists load.
		data_school_list = new ArrayList<SpinnerBean>();

		ArrayAdapter<SpinnerBean> myaAdapterSchool = new ArrayAdapter<SpinnerBean>(
				this, android.R.layout.simple_spinner_item, data_school_list);
		myaAdapterSchool
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		PersonUserSchool.setAdapter(myaAdapterSchool);

		data_major_list = new ArrayList<SpinnerBean>();

		ArrayAdapter<SpinnerBean> myaAdapterMajor = new ArrayAdapter<SpinnerBean>(
				this, android.R.layout.simple_spinner_item, data_major_list);
		myaAdapterMajor
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		PersonUserMajor.setAdapter(myaAdapterMajor);

		data_sex_list = new ArrayList<SpinnerBean>();

		// Sex ids 1 and 2 sit at positions 0 and 1, which is the mapping GetUserInfo uses to
		// preselect the saved sex. Because this list is never empty, PostHttp can read the
		// selected sex without a null check.
		SpinnerBean item_sex = new SpinnerBean(1, "男");
		SpinnerBean item_sex2 = new SpinnerBean(2, "女");

		data_sex_list.add(item_sex);
		data_sex_list.add(item_sex2);

		ArrayAdapter<SpinnerBean> myaAdapterSex = new ArrayAdapter<SpinnerBean>(
				this, android.R.layout.simple_spinner_item, data_sex_list);
		myaAdapterSex
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		PersonUserSex.setAdapter(myaAdapterSex);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads the profile from the server
		// and rebuilds the whole spinner chain.
		GetUserInfo();

	}

	@Override
	public void onClick(View v) {
		// Handles only the back image and the submit button; the birthday field has its own
		// listener.
		switch (v.getId()) {
		case R.id.PersonUI_back_image:
			finishMine();
			break;
		case R.id.PersonUser_dosubmit:
			PostHttp();
			break;
		default:
			break;

		}

	}

	/**
	 * Builds the update request from the form. A blank real name stops it with an error toast, and
	 * every other empty field is left out so that field is not sent.
	 */
	private void PostHttp() {
		RequestParams params = new RequestParams();
		// Missing credentials default to empty strings and are still sent.
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");

		String realname = PersonUserRealname.getText().toString();
		String qq = PersonUserQq.getText().toString();
		String weixin = PersonUserWeixin.getText().toString();
		String birthday = PersonUserBirthday.getText().toString();

		// The city spinner's id is sent as "area" and the area spinner's as "zone". This matches
		// GetUserInfo, which reads "area" as the saved city and "zone" as the saved area.
		// A spinner whose list has not loaded yet (or is empty) has no selection; its id is then
		// left empty and not sent, so the saved value stays.
		String area = PersonUserCity.getSelectedItem() == null ? "" : ((SpinnerBean) PersonUserCity.getSelectedItem()).GetID() + "";
		String zone = PersonUserArea.getSelectedItem() == null ? "" : ((SpinnerBean) PersonUserArea.getSelectedItem()).GetID() + "";
		String school = PersonUserSchool.getSelectedItem() == null ? "" : ((SpinnerBean) PersonUserSchool.getSelectedItem()).GetID() + "";
		String major = PersonUserMajor.getSelectedItem() == null ? "" : ((SpinnerBean) PersonUserMajor.getSelectedItem()).GetID() + "";
		// Sex always has a selection, since its list is filled once in initView and never cleared.
		int sex = ((SpinnerBean) PersonUserSex.getSelectedItem()).GetID();

		// getText().toString() never returns null, so in practice only the empty check decides
		// this branch.
		if (realname == null || "".equals(realname)) {

			UIHelper.showToastMsg(context, "必须填写姓名", R.drawable.ic_error);
		} else {

			params.add("realname", realname);
			if (qq != null && !"".equals(qq)) {
				params.add("qq", qq);
			}
			if (weixin != null && !"".equals(weixin)) {
				params.add("weixin", weixin);
			}
			if (birthday != null && !"".equals(birthday)) {
				params.add("birthday", birthday);
			}
			// Every selected id is sent, including the 0 of the area placeholder; an empty one
			// (no selection) is left out.
			if (area != null && !"".equals(area)) {
				params.add("area", area);
			}
			if (zone != null && !"".equals(zone)) {
				params.add("zone", zone);
			}
			if (school != null && !"".equals(school)) {
				params.add("school", school);
			}
			if (major != null && !"".equals(major)) {
				params.add("major", major);
			}
			// The string of sex, such as "2", is never null or empty, so sex is always sent.
			if (sex + "" != null && !"".equals(sex + "")) {
				params.add("sex", sex + "");
			}

			params.add("uid", uid);
			params.add("access_token", access_token);
			// The handler runs after the request finishes. The realname it stores is the value
			// read when submit was pressed, not the field's current text.
			HttpHelper.post(context, Urls.UserInfoPostUrl, params,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {

							ResultConsel consel = new ResultConsel();

							try {

								consel = JSON.parseObject(responseString,
										ResultConsel.class);
								// Only a "Success" flag updates the cached realname in
								// preferences; any other flag shows the server's message.
								if (consel.getFlag().equals("Success")) {
									JianzhiUserInfo.edit().putString("realname", realname).commit();
									UIHelper.showToastMsg(context, "用户基本信息更新成功",
											R.drawable.ic_success);

								} else {

									UIHelper.ToastMessage(activity, context,
											consel.getMsg());

								}

							} catch (Exception e) {
								// A parse error or a missing flag ends up here and is only
								// printed, so the user sees no toast.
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
	}

	// 选择城市列表
	public void GetCityList(final String cityselect, final String areaselect,
			final String schoolselect, final String majorselect) {

		// Loads all cities, rebuilds the city spinner and preselects the city whose cid matches
		// cityselect. If none matches, the first city is chosen. The selection listener attached
		// here is what loads the area and school lists for the chosen city.
		RequestParams params = new RequestParams();

		String UrlNew = Urls.IndexCityUrl;
		HttpHelper.get(context, UrlNew, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						ResultConsel consel = new ResultConsel();

						try {
							consel = JSON.parseObject(responseString,
									ResultConsel.class);

							SpinnerBean item_city = new SpinnerBean(0, "请选择城市");

							data_city_list.add(item_city);

							// Clearing here stops a reload, which happens on every resume, from
							// appending duplicate cities.
							data_city_list.clear();
							int i = 0;
							// A non-zero errcode shows the server message. The list stays empty,
							// and an empty adapter is still installed.
							if (consel.getErrcode() == 0) {

								JSONObject jsonObject = new JSONObject(
										responseString);

								JSONArray jsontext = jsonObject
										.getJSONArray("data");
								for (int j = 0; j < jsontext.length(); j++) {

									SpinnerBean item = new SpinnerBean(jsontext
											.getJSONObject(j)
													.getInt("cid"),
											jsontext.getJSONObject(j)
													.get("name").toString());
									data_city_list.add(item);

									String cid = jsontext.getJSONObject(j)
											.getInt("cid")
											+ "";

									// Every city is added, so j is also the item's position in the
									// list.
									if (cid.equals(cityselect)) {
										i = j;

									}
								}
							} else {

								UIHelper.ToastMessage(activity, context,
										consel.getMsg());

							}
							ArrayAdapter<SpinnerBean> myaAdapterCity = new ArrayAdapter<SpinnerBean>(
									context,
									android.R.layout.simple_spinner_item,
									data_city_list);
							myaAdapterCity
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							PersonUserCity.setAdapter(myaAdapterCity);
							// The listener is attached before setSelection below, so that
							// selection triggers the area and school loads for the preselected
							// city.
							PersonUserCity
									.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position, long id) {

											System.out
													.println("----------"
															+ ((SpinnerBean) PersonUserCity
																	.getSelectedItem())
																	.GetID());

											// When the user picks a different city, the same saved
											// area, school and major ids are passed on. Any id
											// that is missing from the new lists falls back to the
											// first entry.
											GetAreaList(
													((SpinnerBean) PersonUserCity
															.getSelectedItem())
															.GetID()
															+ "", areaselect);
											GetSchoolList(
													((SpinnerBean) PersonUserCity
															.getSelectedItem())
															.GetID()
															+ "",
													schoolselect, majorselect);
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {

										}
									});

							// When cityselect matches no city, i is still 0 and the first city is
							// selected.
							PersonUserCity.setSelection(i, true);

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

	// 查询区域列表
	public void GetAreaList(String pid, final String areaselect) {

		// Loads the areas whose parent is the given city id and preselects the one matching
		// areaselect, or the first one when there is no match.
		RequestParams params = new RequestParams();

		String UrlNew = Urls.IndexAreaUrl;

		// The city id is added to the base URL as a parentid query parameter after an "&".
		UrlNew = UrlNew + "&" + "parentid=" + pid;
		HttpHelper.get(context, UrlNew, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				ResultConsel consel = new ResultConsel();

				try {
					int i = 0;

					System.out.println("------------------" + responseString);
					consel = JSON.parseObject(responseString,
							ResultConsel.class);

					// Removes the initView placeholder or the previous city's areas before the new
					// ones are added.
					data_area_list.clear();

					if (consel.getErrcode() == 0) {

						JSONObject jsonObject = new JSONObject(responseString);

						JSONArray jsontext = jsonObject.getJSONArray("data");

						for (int j = 0; j < jsontext.length(); j++) {

							// Entries with id "0" are skipped. Because of this, the match index is
							// taken from the list size rather than from j.
							if (!"0".equals(jsontext.getJSONObject(j)
									.get("id").toString())) {
								SpinnerBean item = new SpinnerBean(jsontext
										.getJSONObject(j)
												.getInt("id"), jsontext
										.getJSONObject(j).get("name")
										.toString());
								data_area_list.add(item);

								String id = jsontext.getJSONObject(j).getInt(
										"id")
										+ "";

								if (id.equals(areaselect)) {

									// For data ids [0, 5, 7] and areaselect "7", id 0 is skipped,
									// 5 lands at index 0 and 7 at index 1. That gives i = 1, while
									// j would be 2.
									i = data_area_list.size() - 1;
								}
							}

						}
					} else {
						UIHelper.ToastMessage(activity, context,
								consel.getMsg());

					}

					System.out.println(i + "选中--------------");

					ArrayAdapter<SpinnerBean> myaAdapterArea = new ArrayAdapter<SpinnerBean>(
							context, android.R.layout.simple_spinner_item,
							data_area_list);
					myaAdapterArea
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					PersonUserArea.setAdapter(myaAdapterArea);
					// With an empty list, for example after an errcode, the spinner has no item to
					// select.
					PersonUserArea.setSelection(i, true);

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

	// 查询学校列表
	public void GetSchoolList(String city, final String schoolselect,
			final String majorselect) {

		// Loads the schools of a city, preselects schoolselect, then loads the majors of the
		// selected school. A selection listener reloads the majors whenever the user picks another
		// school.
		RequestParams params = new RequestParams();

		String UrlNew = Urls.IndexSchoolUrl;

		UrlNew = UrlNew + "&" + "city=" + city;

		HttpHelper.get(context, UrlNew, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				ResultConsel consel = new ResultConsel();

				try {
					consel = JSON.parseObject(responseString,
							ResultConsel.class);
					data_school_list.clear();

					int i = 0;
					if (consel.getErrcode() == 0) {

						JSONObject jsonObject = new JSONObject(responseString);

						JSONArray jsontext = jsonObject.getJSONArray("data");

						for (int j = 0; j < jsontext.length(); j++) {

							// Same id "0" filter as the area list, so the preselect index also
							// comes from the list size here.
							if (!jsontext.getJSONObject(j).get("id").toString()
									.equals("0")) {
								SpinnerBean item = new SpinnerBean(jsontext
										.getJSONObject(j)
												.getInt("id"), jsontext
										.getJSONObject(j).get("name")
										.toString());
								data_school_list.add(item);

								String id = jsontext.getJSONObject(j).getInt(
										"id")
										+ "";
								if (id.equals(schoolselect)) {
									i = data_school_list.size() - 1;

								}
							}

						}
					} else {

						UIHelper.ToastMessage(activity, context,
								consel.getMsg());

					}

					ArrayAdapter<SpinnerBean> myaAdapterSchool = new ArrayAdapter<SpinnerBean>(
							context, android.R.layout.simple_spinner_item,
							data_school_list);
					myaAdapterSchool
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					PersonUserSchool.setAdapter(myaAdapterSchool);
					PersonUserSchool.setSelection(i, true);
					// Reads the city and school from the spinners after setSelection, so the
					// majors are loaded for the preselected school under the current city.
					GetMajorList(((SpinnerBean) PersonUserCity
							.getSelectedItem()).GetID()
							+ "", ((SpinnerBean) PersonUserSchool
							.getSelectedItem()).GetID()
							+ "", majorselect);
					// Attached after the direct major load above. Later school picks reload the
					// majors with the same saved majorselect.
					PersonUserSchool
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {

									GetMajorList(
											((SpinnerBean) PersonUserCity
													.getSelectedItem())
													.GetID()
													+ "",
											((SpinnerBean) PersonUserSchool
													.getSelectedItem()).GetID()
													+ "", majorselect);

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {

								}
							});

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

	// 查询专业列表
	public void GetMajorList(String city, String pid, final String majorselect) {

		// Loads the majors for a city and school (pid) and preselects the one whose id equals
		// majorselect, or the first one when there is no match.
		RequestParams params = new RequestParams();

		String UrlNew = Urls.IndexMajorUrl;

		// The school id goes in the pid parameter, next to the city id.
		UrlNew = UrlNew + "&" + "city=" + city + "&" + "pid=" + pid;

		HttpHelper.get(context, UrlNew, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				ResultConsel consel = new ResultConsel();

				try {
					consel = JSON.parseObject(responseString,
							ResultConsel.class);
					data_major_list.clear();
					int i = 0;
					if (consel.getErrcode() == 0) {

						JSONObject jsonObject = new JSONObject(responseString);

						JSONArray jsontext = jsonObject.getJSONArray("data");

						// There is no id "0" filter here, so every entry is kept and j equals its
						// list position.
						for (int j = 0; j < jsontext.length(); j++) {

							SpinnerBean item = new SpinnerBean(jsontext
									.getJSONObject(j)
											.getInt("id"), jsontext
									.getJSONObject(j).get("name").toString());
							data_major_list.add(item);

							String id = jsontext.getJSONObject(j).getInt("id")
									+ "";
							if (id.equals(majorselect)) {
								i = j;

							}
						}
					} else {

						UIHelper.ToastMessage(activity, context,
								consel.getMsg());

					}

					ArrayAdapter<SpinnerBean> myaAdapterMajor = new ArrayAdapter<SpinnerBean>(
							context, android.R.layout.simple_spinner_item,
							data_major_list);
					myaAdapterMajor
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					PersonUserMajor.setAdapter(myaAdapterMajor);
					PersonUserMajor.setSelection(i, true);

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
	 * Fetches the saved profile and fills the form from the "jobhunter" object inside the response
	 * data. A saved name or birthday is then locked against further editing.
	 */
	public void GetUserInfo() {
		RequestParams params = new RequestParams();
		JianzhiUserInfo = this.getSharedPreferences("preferences",
				Context.MODE_PRIVATE);
		String access_token = JianzhiUserInfo.getString("access_token", "");
		String uid = JianzhiUserInfo.getString("uid", "");
		String UrlNew = Urls.UserInfoUrl;

		// Both uid and access_token go into the query string of this GET; the params object stays
		// empty.
		UrlNew = UrlNew + "&" + "uid=" + uid;

		UrlNew = UrlNew + "&" + "access_token=" + access_token;

		HttpHelper.get(context, UrlNew, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						ResultConsel consel = new ResultConsel();

						try {

							consel = JSON.parseObject(responseString,
									ResultConsel.class);
							// A missing key in the profile throws, and the exception is caught
							// below. Any steps already done stay in place, but the later fields
							// are not filled.
							if (consel.getErrcode() == 0) {
								JSONObject jsonObject = new JSONObject(consel
										.getData());
								JSONObject jsonObjectPerson = new JSONObject(
										jsonObject.get("jobhunter").toString());

								// "1" selects position 0 and "2" selects position 1. Any other
								// value leaves the sex spinner at its current item.
								if (jsonObjectPerson.get("sex").toString()
										.equals("1")) {
									PersonUserSex.setSelection(0, true);
								} else if (jsonObjectPerson.get("sex")
										.toString().equals("2")) {
									PersonUserSex.setSelection(1, true);
								}
								// The saved "area" is a city id and "zone" is an area id. They
								// start the city, area, school and major chain, which fills in
								// after this method's text fields.
								GetCityList(jsonObjectPerson.get("area")
										.toString(), jsonObjectPerson
										.get("zone").toString(),
										jsonObjectPerson.get("school")
												.toString(),
										jsonObjectPerson.get("major")
												.toString());

								if (!jsonObjectPerson.get("realname")
										.toString().equals("")) {
									PersonUserRealname.setText(jsonObjectPerson
											.get("realname").toString());
									// An input type of 0 turns off keyboard input, so a saved real
									// name is shown but cannot be retyped.
									PersonUserRealname.setInputType(0);
								}

								if (!jsonObjectPerson.get("qq").toString()
										.equals("")) {
									PersonUserQq.setText(jsonObjectPerson.get(
											"qq").toString());
								}
								if (!jsonObjectPerson.get("weixin").toString()
										.equals("")) {
									PersonUserWeixin.setText(jsonObjectPerson
											.get("weixin").toString());
								}
								if (!jsonObjectPerson.get("birthday").toString()
										.equals("")) {
									PersonUserBirthday.setText(jsonObjectPerson
											.get("birthday").toString());
									// Turning off keyboard input and removing the click listener
									// together stop any change to a saved birthday from this
									// screen. PostHttp still sends the shown value.
									PersonUserBirthday.setInputType(0);
									PersonUserBirthday.setOnClickListener(null);
								}

							} else {

								UIHelper.ToastMessage(activity, context,
										consel.getMsg());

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so only finishMine runs and the default back
		// handling is skipped; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMine();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
