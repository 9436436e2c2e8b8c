package com.landetia.freestufftimes.model;

import com.orm.SugarRecord;

/**
 * Stored read-marker row. The adapter treats an item as read when its id equals stuffId, and it
 * does not check stuffIsRead.
 */
public class FreeStuffTimesItemSugar extends SugarRecord {

    int stuffId;

    int stuffIsRead;

    /**
     * Sugar ORM needs a no-argument constructor to create instances when loading rows.
     */
    public FreeStuffTimesItemSugar() {

    }

    public FreeStuffTimesItemSugar(int stuffId, int stuffIsRead) {
        this.stuffId = stuffId;
        this.stuffIsRead = stuffIsRead;
    }

    public int getStuffId() {
        return stuffId;
    }

    public int getStuffIsRead() {
        return stuffIsRead;
    }

    public void setStuffId(int stuffId) {
        this.stuffId = stuffId;
    }

    public void setStuffIsRead(int stuffIsRead) {
        this.stuffIsRead = stuffIsRead;
    }

}
