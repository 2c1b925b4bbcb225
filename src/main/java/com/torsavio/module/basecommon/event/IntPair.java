/*
 * Holds two mutable int values that callers read and overwrite through getters and setters; the
 * fields are package-visible, so code in the same package can also change them directly.
 */
package com.torsavio.module.basecommon.event;

public class IntPair {
    int first;

    int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

}
