/*
 * Holds one push message as plain string fields plus two decoded bitmaps, with no checks or
 * conversion of its own. Setters fill it and getters hand values on. The icon and big image are
 * kept twice: as address strings, and as Bitmap fields that a caller fills once it has loaded the
 * pictures.
 */
package io.melvatro.sdk.models;

import android.graphics.Bitmap;

/**
 * One pushed message shown as a notification. id is the notification id as a decimal number;
 * type "big" selects the big-image layout; iconType picks the small icon (info, danger, warning,
 * else the gift).
 */
public class PushModel {
    private String title;
    private String description;
    private String icon;
    private String bigImage;
    private String packageName;
    private String download;
    private String button;
    private String link;
    /**
     * Stored as text; turning it into the int notification id is left to whoever reads it.
     */
    private String id;
    /**
     * Only the value "big" is singled out by the class comment; any other value, null included,
     * leaves the choice to the reader.
     */
    private String type;
    private String iconType;
    /**
     * Null until a caller loads the picture named by icon and sets it here; nothing in this class
     * fills it from the address.
     */
    private Bitmap iconBitmap;
    /**
     * Same pattern as iconBitmap: it stays null until setBigImageBitMap is called with an image
     * loaded from bigImage.
     */
    private Bitmap bigImageBitMap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconType() {
        return iconType;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setBigImageBitMap(Bitmap bigImageBitMap) {
        this.bigImageBitMap = bigImageBitMap;
    }
}
