/*
 * Lets a scrollable view be given the ScrollListener that hears its scroll changes.
 */
package gmin.app.velrefen;

interface ScrollSource {

	public void setScrollListener(ScrollListener listener);

}
