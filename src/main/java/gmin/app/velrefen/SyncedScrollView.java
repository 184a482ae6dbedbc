/*
 * A horizontal scroll view that passes each scroll change, after the base class handles it, to at
 * most one listener set through setScrollListener.
 */
package gmin.app.velrefen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SyncedScrollView extends HorizontalScrollView  implements ScrollSource{
     
    private ScrollListener scrollListener=null;

    public SyncedScrollView (Context context, AttributeSet attrs){
 		super(context, attrs);
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }
 
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
 
        super.onScrollChanged(l, t, oldl, oldt);
        // Hands over this view plus new and old offsets; with no listener set, the change goes no
        // further.
        if(scrollListener!=null) scrollListener.onScrollChanged(this, l, t, oldl, oldt);
    }
 
    @Override
    public void setScrollListener(ScrollListener l){
 
		this.scrollListener=l; 
	}

}
