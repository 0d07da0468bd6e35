/*
 * Single-method callback that receives a MotionEvent passed on from an Activity.
 */
package com.welsaro.automarket.user.app.listener;

import android.view.MotionEvent;

public interface DispatchTouchListener {
    /***
     * 用来截获Activity的OnTouch事件
     *
     * @param event
     */
    void dispatchTouchEvent(MotionEvent event);
}
