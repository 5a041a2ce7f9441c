/*
 * Shows three activity-backed pages in a ViewPager under a tab header with a sliding indicator
 * bar. A LocalActivityManager starts the notification, discover and conversation activities, and
 * their decor views become the pages in that order. Tab clicks move the pager to a fixed index,
 * and the page listener slides the bar by span pixels per page and turns the selected tab text
 * blue. The manager must exist and receive dispatchCreate before initView asks it for pages, and
 * initSlide must run before any page change because the listener reads span. onDestroy passes
 * destruction on to the embedded activities.
 */
package com.elnolor.jianzhi.fragment;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.activity.ConversationListActivity;
import com.elnolor.jianzhi.activity.DiscoverActivity;
import com.elnolor.jianzhi.activity.NotifitionActivity;
import com.elnolor.jianzhi.core.base.BaseApplication;
import com.elnolor.jianzhi.core.base.BaseFragment;
import com.elnolor.jianzhi.core.common.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部信息Fragment
 */
public class MessageFragment extends BaseFragment {

	private BaseApplication application;

	private View mRootView;
	private Context context;
	
	private ViewPager viewPager; // 切屏
	private ImageView naviBar; // 导航条
	private RelativeLayout notificationLayout; // 通知
	private RelativeLayout movementLayout; // 动态
	private RelativeLayout customerServiceLayout; // 客服

	private TextView notificationText; // 通知文本框
	private TextView movementText; // 动态文本框
	private TextView customerServiceText; // 客服文本框

	private int currentIndex; // 当前页卡编号
	/**
	 * Pixel distance the bar moves per page, computed in initSlide.
	 */
	private int span; // 2个Item或 3个页面的坐标
	/**
	 * Not assigned anywhere in this class, so it keeps the default 0 when span is computed.
	 */
	private int bmpW; // 动画图片宽度
	private int offset; // 动画图片偏移量

	private List<View> list;

	LocalActivityManager manager = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_message, container, false);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		context = getActivity();
		application = getBaseApplication();

		// Single mode is true; dispatchCreate passes the saved state to the embedded activities
		// before any of them is started.
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);

		initView();
		initSlide();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁内嵌的三个页面Activity，免得它们和窗口泄漏
		manager.dispatchDestroy(getActivity().isFinishing());
	}

	private void initView() {

		currentIndex = 0;
		list = new ArrayList<View>();

		notificationLayout = (RelativeLayout) mRootView
				.findViewById(R.id.frag_message_informLayout);
		movementLayout = (RelativeLayout) mRootView
				.findViewById(R.id.frag_message_movementLayout);
		customerServiceLayout = (RelativeLayout) mRootView
				.findViewById(R.id.frag_message_customerServiceLayout);
		notificationText = (TextView) mRootView
				.findViewById(R.id.frag_message_informText);
		movementText = (TextView) mRootView
				.findViewById(R.id.frag_message_movementText);
		customerServiceText = (TextView) mRootView
				.findViewById(R.id.frag_message_customerServiceText);

		naviBar = (ImageView) mRootView.findViewById(R.id.frag_messge_naviBar);

		viewPager = (ViewPager) mRootView
				.findViewById(R.id.frag_message_viewPager);

		// The first tab starts highlighted to match currentIndex 0.
		notificationText.setTextColor(context.getResources().getColor(
				R.color.blue));

		Intent notifitionIntent = new Intent(context, NotifitionActivity.class);
		// Add order fixes the page indices 0, 1 and 2 that the click listeners and the
		// onPageSelected switch use.
		list.add(getView("NotifitionActivity", notifitionIntent));

		Intent discoverIntent = new Intent(context, DiscoverActivity.class);
		list.add(getView("DiscoverActivity", discoverIntent));

		Intent conversationListIntent = new Intent(context, ConversationListActivity.class);
		list.add(getView("ConversationListActivity", conversationListIntent));

		notificationLayout.setOnClickListener(new MyOnClickListener(0));
		movementLayout.setOnClickListener(new MyOnClickListener(1));
		customerServiceLayout.setOnClickListener(new MyOnClickListener(2));
		viewPager.setAdapter(new MyPagerAdapter(list));
		viewPager.setOnPageChangeListener(new InvestOnPageChangeListener());
		viewPager.setCurrentItem(currentIndex);
	}

	private void initSlide() {

		// A ninth of the first value from DensityUtils.getDimension, with integer division, e.g.
		// 1080 gives 120.
		offset = DensityUtils.getDimension(context)[0] / 3 / 3 ;

		// With bmpW 0 and offset 120, span is 360, so page 2 sits 720 px from page 0.
		span = bmpW + offset * 3; // 2个Item或 3个页面的坐标

		Matrix matrix = new Matrix();
		// Shifts the bar image right by offset so it starts under the first tab.
		matrix.postTranslate(offset, 0);
		naviBar.setImageMatrix(matrix);

	}

	private View getView(String id, Intent intent) {
		// The id keys the activity inside the manager; the page is the decor view of the started
		// activity's window.
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Clears all three tab highlights before onPageSelected colours the chosen one.
	 */
	private void resetTextView() {
		notificationText.setTextColor(context.getResources().getColor(
				R.color.black));
		movementText.setTextColor(context.getResources().getColor(R.color.black));
		customerServiceText.setTextColor(context.getResources().getColor(
				R.color.black));
	}

	/**
	 * ---------------------------------------------------------------- 内部类
	 * 重写PagerAdapter类，实现加载的界面切换 -------------------------------------------------------------
	 */
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * Holds the same three page views for the adapter's lifetime; pages are detached and
		 * re-attached, never rebuilt.
		 */
		List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager vPager = (ViewPager) container;
			// Removes the stored view; instantiateItem adds the same instance back when the page
			// returns.
			vPager.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, because instantiateItem returns the view.
			return view == object;
		}

		@Override
		public int getCount() {
			// A null list is replaced with an empty one, so the pager sees zero pages.
			if (list == null) {
				list = new ArrayList<View>();
			}
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager vPager = (ViewPager) container;
			vPager.addView(list.get(position));
			return list.get(position);
		}
	}

	/**
	 * ---------------------------------------------------------------- 内部类
	 * 重写OnPageChangeListener类. 页卡切换事件 切换页卡的时候更改对应的文本框的颜色与导航条的动画效果
	 * -------------------------------------------------------------
	 */
	public class InvestOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Slides from the old page's position to the new one, e.g. page 0 to 2 with span 360
			// moves from 0 to 720 px.
			Animation animation = new TranslateAnimation(currentIndex * span,
					span * position, 0, 0);
			animation.setFillAfter(true); // true:设置动画在动画结束后保持结束时的位置
			animation.setDuration(500);
			naviBar.startAnimation(animation);

			resetTextView();

			switch (position) {
			case 0:

				notificationText.setTextColor(context.getResources().getColor(
						R.color.blue));

				break;
			case 1:

				movementText.setTextColor(context.getResources().getColor(
						R.color.blue));

				break;
			case 2:

				customerServiceText.setTextColor(context.getResources()
						.getColor(R.color.blue));

				break;

			default:
				break;
			}

			// Updated last because the animation above reads the previous index as its start.
			currentIndex = position;

		}
	}

	/**
	 * ---------------------------------------------------------------- 内部类
	 * 重写OnClickListener类. 头部导航条点击事件 ---------------------------------------------------------
	 * -------
	 */
	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * Page index this tab jumps to, 0 to 2 in the order the pages were added.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
}
