/*
 * Places an item at a random point inside a rectangle and moves it to a new random point after a
 * randomly offset number of advance() calls.
 */
package com.renteria.taro;

import android.graphics.Rect;

public class FallingItem {
	int x, y;
	Rect bounds;
	int counter, interval;
	// interval: advance() 호출 횟수 단위의 주기

	FallingItem(Rect r, int i) {
		bounds = new Rect(r);
		interval = i;
		reposition();
	}

	void reposition() {
		// Starting in (-interval, 0] staggers items. E.g. interval 10 and a start of -3
		// repositions after 13 advances.
		counter = - (int) (Math.random() * interval);
		x = bounds.left + (int)(Math.random() * (bounds.right - bounds.left));
		y = bounds.top + (int)(Math.random() * (bounds.bottom - bounds.top));
	}

	void advance() {
		if (interval <= ++counter) reposition();
	}
}
