/*
 * Immutable value for the punch state; success only carries meaning once started is false.
 */
package com.app.mobile.attendance;

/**
 * Posted when a punch starts (started true) and, sticky, when it ends (started false, with its
 * result).
 */
public class PunchEvent {
    private final boolean started;
    private final boolean success;

    public PunchEvent(boolean started, boolean success) {
        this.started = started;
        this.success = success;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isSuccess() {
        return success;
    }
}
