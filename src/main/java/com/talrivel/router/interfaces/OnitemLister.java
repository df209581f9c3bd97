/*
 * Callback reporting the clicked item's position and the view that was clicked.
 */
package com.talrivel.router.interfaces;

import android.view.View;

public interface OnitemLister {

	void itemClick(int position, View view);
}
