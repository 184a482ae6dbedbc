/*
 * Keeps a group of scrollable views moving together. Each registered source reports its scroll
 * changes here, and the manager copies the new offset onto the other views that scroll in the same
 * direction. A shared flag stops the copies from echoing back through their own listeners.
 */
package gmin.app.velrefen;

import android.app.Activity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ScrollSyncManager implements ScrollListener {

	/**
	 * Every entry must also be a View, because onScrollChanged casts each one to View.
	 */
	private ArrayList<ScrollSource> scrollViews = new ArrayList<ScrollSource>(4);

	/**
	 * True while one change is being copied, so the nested callbacks raised by the scrollTo calls
	 * below return at once.
	 */
	private volatile boolean scrolling = false;

	/**
	 * Read only within one onScrollChanged call: horizontal is chosen first, so a change on both
	 * axes counts as horizontal.
	 */
	private int scrollMode = 1; //1 - horizontal, 2 - vertical
	
	public static void setupSync(Activity activity) {
		// Registers the two header and bar scroll views found by id in the activity's current
		// layout.
		ScrollSyncManager manager = new ScrollSyncManager();

		manager.addScrollSource(
			(SyncedScrollView)activity.findViewById(R.id.meas_hdr_hsv));
		manager.addScrollSource(
			(SyncedScrollView)activity.findViewById(R.id.meas_bars_hsv));
	}

	@Override
	public void onScrollChanged(View source, int l, int t, int oldl, int oldt) {
		if(scrolling) {	// Changing other source already
			return;
		} else {
			scrolling = true;
		}
		
		// Check for left and top scrolling to choose the direction:
		if (l != oldl) {
			scrollMode = 1;
		} else if (t != oldt) {
			scrollMode = 2;
		} else {	// no position change
			scrolling = false;
			return;
		}
		
		// Example: the header moves from l=0 to l=120 with t unchanged, so mode 1 applies and each
		// other HorizontalScrollView gets scrollTo(120, t).
		for(ScrollSource other : scrollViews) {
			View otherView = (View)other;
			if(otherView == source) {
				continue;
			} else if ((scrollMode == 1 && otherView instanceof HorizontalScrollView) ||
					   (scrollMode == 2 && otherView instanceof ScrollView)) {	// Scroll the other view along
				otherView.scrollTo(l, t);
			} else if (scrollMode == 2 && otherView instanceof ListView) {	// Scroll vertically one by one
				otherView.scrollTo(l, t);
			}
		}
		
		scrolling = false;
	}

	/**
	 * Adding the same source twice puts it in the list twice and registers this manager on it
	 * again.
	 */
	public void addScrollSource(ScrollSource source) {
		scrollViews.add(source);
		source.setScrollListener(this);
	}
}
