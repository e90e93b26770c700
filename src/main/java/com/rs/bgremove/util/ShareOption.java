package com.rs.bgremove.util;

/**
 * One share target of the result screen: its position id, icon, label and the package it goes to.
 */
public class ShareOption {
    private int id;
    private int iconResId;
    private String title;
    private String packageName;

    /**
     * The fields are set only here and have no setters, so an option stays as it was built.
     */
    public ShareOption(int id, int iconResId, String title, String packageName) {
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }
}
