package org.quavoto.matrix.plugin.social.thirdplugin.kankan.wheel.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel's scrolling is started with calling 
 * WheelView.OnTouchEvent, WheelView.scroll methods. Client code can mark this event in any way
 * (example: change the wheel background)
 * <p>The onScrollingFinished() method is called when the wheel's scrolling is stopped.
 * This event means the wheel has stopped in some position and will change current item soon.
 * Wheel subscribes for this event to check the top item and redraw.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
