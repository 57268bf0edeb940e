/*
 * Fling step for a wheel picker, run repeatedly as a timer task. Each run moves the wheel's scroll
 * offset by a hundredth of the current velocity, bounces off either end when looping is off, moves
 * the velocity 20 closer to zero and posts message 1000 to the wheel's handler. Once the speed is
 * 20 or less, it stops the scroll and posts message 2000 instead.
 */
package com.contrarywind.scroll;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * 惯性滚动Task
 */
public final class InertiaScrollTask extends TimerTask {

	private final WheelView wheelView;
	private final float initialVelocity;
	/**
	 * Integer.MAX_VALUE marks that the first run has not yet taken and clamped initialVelocity.
	 */
	private float velocity = Integer.MAX_VALUE;

	public InertiaScrollTask(WheelView view, float velocity) {
		wheelView = view;
		initialVelocity = velocity;
	}

	@Override
	public final void run() {
		if (velocity == Integer.MAX_VALUE) {
			// Caps the starting speed, e.g. 3500 becomes 2000, so the first step moves 20 pixels.
			if (Math.abs(initialVelocity) > 2000f) {
				velocity = initialVelocity > 0 ? 2000 : -2000;
			} else {
				velocity = initialVelocity;
			}
		}
		if (Math.abs(velocity) >= 0f && Math.abs(velocity) <= 20f) {
			wheelView.stopScroll();
			wheelView.getHandler().sendEmptyMessage(2000);
			return;
		}
		// Truncates toward zero, e.g. 2000 gives 20 and 150 gives 1.
		int dy = (int)(velocity / 100f);
		wheelView.setTotalScrollY(wheelView.getTotalScrollY() - dy);
		if (!wheelView.isLoop()) {
			float itemHeight = wheelView.getItemHeight();
			float top = (-wheelView.getInitPosition()) * itemHeight;
			float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
			// Within a quarter item of an end, the bound is reset to the offset before this step,
			// so the check below snaps back to it and reverses the velocity.
			if ((double)wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
				top = wheelView.getTotalScrollY() + dy;
			} else if ((double)wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
				bottom = wheelView.getTotalScrollY() + dy;
			}

			if (wheelView.getTotalScrollY() <= top) {
				// The decay below turns 40 into 20, so the next run stops the fling.
				velocity = 40f;
				wheelView.setTotalScrollY((int) top);
			} else if (wheelView.getTotalScrollY() >= bottom) {
				wheelView.setTotalScrollY((int) bottom);
				velocity = -40f;
			}
		}

		// At 20 per run, a capped 2000 needs 99 runs to fall to 20.
		if (velocity < 0.0F) {
			velocity += 20f;
		} else {
			velocity -= 20f;
		}

		wheelView.getHandler().sendEmptyMessage(1000);
	}
}
