/*
 * Declares the callbacks a swipeable list reports through: rows opening, closing and moving,
 * clicks on front and back views, dismissals, reaching the first or last item, and choice-mode
 * changes.
 */
package org.quavoto.matrix.plugin.social.ui.view;

public interface SwipeListViewListener {
	
	public void onOpened(int position, boolean toRight);
	 
    public void onClosed(int position, boolean fromRight);
 
    public void onListChanged();
    
    public void onMove(int position, float x);

    public void onStartOpen(int position, int action, boolean right);

    public void onStartClose(int position, boolean right);

    public void onClickFrontView(int position);
    
    public void onClickBackView(int position);

    public void onDismiss(int[] reverseSortedPositions);

    /**
     * This is the only callback that returns a value, an int per position, so every implementation
     * must supply one.
     */
    int onChangeSwipeMode(int position);
	
	/**
     * 滑到底部
    */
    public void onLastListItem();
    
    /**
     * 滑到顶部
    */
    public void onFirstListItem();

	void onChoiceChanged(int position, boolean selected);
 
    void onChoiceStarted();
 
    void onChoiceEnded();

}
