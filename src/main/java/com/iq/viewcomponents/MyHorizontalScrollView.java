/*
 * Lays out a horizontal strip whose children can only be sized after the scroll view itself has
 * been measured. initViews wraps the children in one horizontal LinearLayout. A one-shot
 * global-layout listener then asks the SizeCallback for each child's width and height, applies
 * them, and scrolls to the total width of the children before the chosen one.
 */
package com.iq.viewcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Holds the given children side by side and, once it has been laid out, sizes each one through
 * the SizeCallback and scrolls to the left edge of the chosen child.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The children are attached at once, so they can be looked up right after this call. They stay
	 * invisible until the first layout has sized them.
	 */
	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		LinearLayout parent = new LinearLayout(getContext());
		parent.setOrientation(LinearLayout.HORIZONTAL);
		addView(parent);

		for (View child : children) {
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener is removed first, so the layout pass that the new layout params
				// trigger does not run this sizing a second time.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);

				sizeCallback.onGlobalLayout();

				int w = getMeasuredWidth();
				int h = getMeasuredHeight();
				// A single array is reused for every child, so the callback must write both
				// entries each time or the child gets the previous child's values.
				int[] dims = new int[2];
				int scrollToX = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, w, h, dims);
					children[i].setLayoutParams(new LinearLayout.LayoutParams(dims[0], dims[1]));
					children[i].setVisibility(View.VISIBLE);
					// scrollToX adds up the widths of the children before scrollToViewIdx. With
					// widths 300 and 500 and index 1, the view scrolls to x = 300; with index 0 it
					// stays at 0.
					if (i < scrollToViewIdx) {
						scrollToX += dims[0];
					}
				}

				// The new sizes take effect on the next layout, so the scroll waits for it.
				final int x = scrollToX;
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(x, 0);
					}
				});
			}
		});
	}

	/**
	 * onGlobalLayout runs first, then getViewSize once per child with this view's measured size;
	 * it fills dims with the child's width and height.
	 */
	public interface SizeCallback {
		void onGlobalLayout();

		void getViewSize(int idx, int w, int h, int[] dims);
	}
}
