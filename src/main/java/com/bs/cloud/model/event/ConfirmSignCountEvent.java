/*
 * Immutable event carrying a tab position and its count, both set once in the constructor and read
 * through getters.
 */
package com.bs.cloud.model.event;

/**
 * 签约审核页签的数量：position 为页签位置，count 为数量
 */
public class ConfirmSignCountEvent {
    private int position;
    private int count;

    public ConfirmSignCountEvent(int position, int count) {
        this.position = position;
        this.count = count;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return count;
    }
}
