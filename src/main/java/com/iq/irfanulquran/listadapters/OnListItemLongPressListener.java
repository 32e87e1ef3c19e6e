package com.iq.irfanulquran.listadapters;

import android.view.View;

/**
 * An interface to implement in any activity where you are going to register a
 * long press listener on a list.
 * 
 */
public interface OnListItemLongPressListener {
	/**
	 * Called when any of the list item is long pressed
	 * 
	 * @param v
	 *            - The view of the list item
	 */
	public void onListItemLongPress(View v);
}
