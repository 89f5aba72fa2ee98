package com.telrolio.setjiomusic.setcallertune.model;

/**
 * A bundled ringtone: the name its saved file takes and its raw sound resource.
 */
public class Item {

    private final String name;
    private final int resId;

    public Item(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
