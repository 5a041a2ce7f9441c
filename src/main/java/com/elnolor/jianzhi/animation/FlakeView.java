/*
 * Draws colored dots that fall down the view and wrap back to the top. A repeating ValueAnimator
 * serves only as a frame tick. Each update moves every flake by its speed times the seconds since
 * the last tick, recycles flakes below the bottom, and invalidates so onDraw paints them. The
 * animation runs only while the view is attached to a window.
 */
package com.elnolor.jianzhi.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 礼花：彩色小圆点从上往下飘落，落出底部后回到顶部
 */
public class FlakeView extends View {
	private static final int[] COLORS = { 0xFFFF7043, 0xFFFFCA28, 0xFF66BB6A, 0xFF42A5F5, 0xFFEC407A };
	private final List<Flake> flakes = new ArrayList<Flake>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
	private final float density;
	/**
	 * Time of the previous tick. It is reset on attach so the first step is not inflated by the
	 * time spent detached.
	 */
	private long prevTime;

	private static class Flake {
		float x, y, speed, radius; // x 为宽度的比例，speed 为像素/秒
		int color;
	}

	public FlakeView(Context context) {
		super(context);
		density = getResources().getDisplayMetrics().density;
		// Duration and repeat only keep updates coming; movement uses real elapsed time.
		animator.setDuration(1000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = AnimationUtils.currentAnimationTimeMillis();
				float secs = (now - prevTime) / 1000f;
				prevTime = now;
				for (Flake f : flakes) {
					f.y += f.speed * secs;
					if (f.y > getHeight() + f.radius) {
						reset(f);
						// A recycled flake gets a new x, size, speed and color, and restarts just
						// above the top edge.
						f.y = -f.radius;
					}
				}
				invalidate();
			}
		});
	}

	private void reset(Flake f) {
		f.x = random.nextFloat();
		// Radius is 4 to 9 dp and speed 80 to 239 dp per second, both scaled to pixels by density.
		f.radius = (4 + random.nextInt(6)) * density;
		f.speed = (80 + random.nextInt(160)) * density;
		f.color = COLORS[random.nextInt(COLORS.length)];
	}

	public void addFlakes(int quantity) {
		for (int i = 0; i < quantity; i++) {
			Flake f = new Flake();
			reset(f);
			// New flakes start between 0 and 199 dp above the top, so they enter staggered.
			f.y = -random.nextInt(200) * density;
			flakes.add(f);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		prevTime = AnimationUtils.currentAnimationTimeMillis();
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		animator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Flake f : flakes) {
			paint.setColor(f.color);
			canvas.drawCircle(f.x * getWidth(), f.y, f.radius, paint);
		}
	}
}
