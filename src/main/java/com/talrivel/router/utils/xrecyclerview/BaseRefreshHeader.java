/*
 * Contract for a pull-to-refresh header: it takes drag movement, handles finger release, finishes
 * a refresh, and has four state codes.
 */
package com.talrivel.router.utils.xrecyclerview;

interface BaseRefreshHeader {

    public final static int STATE_NORMAL = 0;
    public final static int STATE_RELEASE_TO_REFRESH = 1;
    public final static int STATE_REFRESHING = 2;
    public final static int STATE_DONE = 3;

    /**
     * 滑动过程中回调
     */
    void onMove(float delta);

    /**
     * 手指放开回调
     */
    boolean releaseAction();

    void refreshComplete();
}
