/*
 * Holds the five string fields ParserUtility reads from each server item. A field absent from the
 * item arrives as an empty string rather than null.
 */
package com.dr.cleaner.object;

/**
 * One app of the server's app list, as MoreAppAdapter shows it.
 */
public class MoreApp {
    private String title;
    private String desc;
    private String download;
    /**
     * Filled from the item's Constant.ICON field.
     */
    private String imageApp;
    private String link;

    public MoreApp(String title, String desc, String download, String imageApp, String link) {
        this.title = title;
        this.desc = desc;
        this.download = download;
        this.imageApp = imageApp;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownload() {
        return download;
    }

    public String getImageApp() {
        return imageApp;
    }

    public String getLink() {
        return link;
    }
}
