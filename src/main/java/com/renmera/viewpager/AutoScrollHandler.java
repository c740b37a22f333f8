/*
 * Advances an auto-scrolling pager back and forth on each timer message, reversing at either end.
 * It leaves the page alone while a finger is down, then always queues the next message.
 */
package com.renmera.viewpager;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {

	final MyAdViewPager pager;

	AutoScrollHandler(MyAdViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == pager.scrollMessage && pager.released) {
			if (pager.scrollForward) {

				// At the last page while moving forward, it flips direction and steps back. With 6
				// pages at index 5, it goes to 4.
				if ((pager.getCurrentItem() + 1) == pager.pages.size()) {
					pager.scrollForward = false;
					pager.setCurrentItem(pager.getCurrentItem() - 1);
				} else {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			} else {
				if (pager.getCurrentItem() == 0) {
					pager.scrollForward = true;
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				} else {
					pager.setCurrentItem(pager.getCurrentItem() - 1);
				}
			}

		}

		// Runs even when the step was skipped, so the timer loop survives touches.
		pager.scheduleNextScroll();

	}

}
