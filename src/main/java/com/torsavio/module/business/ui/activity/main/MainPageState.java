/*
 * Keeps the main page's mode, MODE_FIRST 0 or MODE_SECOND 1, in one static field shared through
 * INSTANCE.
 */
package com.torsavio.module.business.ui.activity.main;

/**
 * @des 主页面状态
 */
public final class MainPageState {

    public static final MainPageState INSTANCE = new MainPageState();
    private MainPageState(){

    }

    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;

    /**
     * Static, so both setters and both getters touch this one value; the setters accept any int,
     * not only the two modes.
     */
    private static int state = MODE_FIRST;

    public final int getState() {
        return state;
    }

    public final void setCurrentState(int state) {
        this.state = state;
    }

    public final void setState(int state) {
        this.state = state;
    }
    public final int getCurrentState() {
        return state;
    }
}
