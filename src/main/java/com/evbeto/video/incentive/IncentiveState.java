/*
 * A process-wide holder of one int state, read and written from any thread.
 */
package com.evbeto.video.incentive;

/**
 * The state of the incentive page; 4 means the page is shown, so it pauses and resumes with the
 * home page.
 */
public class IncentiveState {

    private static final IncentiveState INSTANCE = new IncentiveState();

    /**
     * volatile, so writes on one thread are seen on others; it starts at 0.
     */
    private volatile int state;

    public static IncentiveState getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
