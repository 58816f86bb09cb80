/*
 * Four callbacks for a focus attempt: start at a point, success, failure, completion.
 */
package com.elranex.measure.cameraManager;

public interface FocusCallBack {
    void onFocusStart(float x, float y);
    void onFocusSuccess();
    void onFocusFailed();
    void onFocusComplete();
}
