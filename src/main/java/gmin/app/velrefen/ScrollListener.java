/*
 * Callback receiving a view's new and previous horizontal and vertical scroll offsets.
 */
package gmin.app.velrefen;

import android.view.View;

interface ScrollListener {

	public void onScrollChanged(View source, int left, int top, int oldleft,
			int oldtop);

}
