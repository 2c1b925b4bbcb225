/*
 * Wraps one Action value, set at construction and never changed afterwards, naming a start, stop
 * or direct-start request; a null action is stored as given.
 */
package com.torsavio.module.basecommon.event;

public class MainAction {
    Action action;

    public MainAction(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        ACTION_START, ACTION_STOP, ACTION_START_DIRECTLY
    }

}
