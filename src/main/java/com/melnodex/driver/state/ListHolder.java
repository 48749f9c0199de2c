package com.melnodex.driver.state;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pushed notice items (NoticeItem), cached as "driver_message".
 */
public final class ListHolder implements Serializable {

    private ArrayList items = new ArrayList();

    public ArrayList getItems() {
        return items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }
}
