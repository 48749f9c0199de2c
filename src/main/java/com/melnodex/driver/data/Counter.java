package com.melnodex.driver.data;

import java.io.Serializable;

/**
 * 计数器类
 */
public final class Counter implements Serializable {



    private int count = 0;
    /**
     * Only stored and returned. advanceSequence does not check it.
     */
    private int limit;

    private String tag;

    public Counter(int limit) {
        this.limit = limit;
    }

    /**
     * getSequence and advanceSequence take the instance lock.
     */
    public synchronized int getSequence() {

        return count;
    }

    public void setOrderId(String tag) {
        this.tag = tag;
    }

    public synchronized void advanceSequence() {
        ++count;
    }

    /**
     * 重置计数器.
     */
    public void reset() {
        count = 0;
    }

    /**
     * 清除tag.
     */
    public void clearServing() {
        // After clearing, getCurrentOrderId returns "" rather than the initial null.
        this.tag = "";
    }

    public String getCurrentOrderId() {
        return this.tag;
    }

    public int getLimit() {
        return this.limit;
    }
}
