/*
 * Image banner built on a ViewPager with a row of dots. start builds the pages, installs an
 * adapter over them, rebuilds the dots and schedules the first turn. Each turn advances one page
 * and reschedules itself. Timer and swipe page changes both update the dots through the page
 * listener. The timer runs only while the view is attached to a window.
 */
package com.elnolor.jianzhi.core.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：自动翻页，下方小圆点标出当前页
 */
public class MyPagerGalleryView extends RelativeLayout {
	private final ViewPager pager;
	private final List<ImageView> pages = new ArrayList<ImageView>();
	private final List<ImageView> dots = new ArrayList<ImageView>();
	private int dotOn, dotOff;
	private int switchTime = 3000;
	private MyOnItemClickListener listener;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			// Wraps after the last page: with 3 pages, item 2 goes to 0.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
			schedule();
		}
	};

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	/**
	 * @param urls 网络图片，为null时只显示本地图片
	 * @param switchTime 翻页间隔(毫秒)，不大于0时为3秒
	 */
	public void start(Context context, String[] urls, int[] localImages, int switchTime, LinearLayout dotLayout,
			int dotOn, int dotOff) {
		this.dotOn = dotOn;
		this.dotOff = dotOff;
		// A non-positive time keeps the current interval, 3000 ms unless an earlier call changed
		// it.
		if (switchTime > 0) {
			this.switchTime = switchTime;
		}
		pages.clear();
		// localImages is required when urls is null, and ignored otherwise.
		int count = urls != null ? urls.length : localImages.length;
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			if (urls != null) {
				ImageLoader.getInstance().displayImage(urls[i], image);
			} else {
				image.setImageResource(localImages[i]);
			}
			// Copy of i so each page's click reports its own index.
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(index);
					}
				}
			});
			pages.add(image);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same ImageView objects are added again whenever a page is recreated;
				// destroyItem detaches them first.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		dots.clear();
		dotLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			dot.setPadding(4, 0, 4, 0);
			dotLayout.addView(dot);
			dots.add(dot);
		}
		// Marks the first page directly instead of waiting for a page change.
		markDot(0);
		schedule();
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? dotOn : dotOff);
		}
	}

	private void schedule() {
		// Removing first leaves at most one pending turn, so repeated start or attach calls do not
		// speed up paging.
		removeCallbacks(turn);
		// Nothing is posted for zero or one page, so turn never takes a modulo by zero.
		if (pages.size() > 1 && isAttachedToWindow()) {
			postDelayed(turn, switchTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops paging once detached; onAttachedToWindow restarts it.
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		this.listener = listener;
	}

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}
}
