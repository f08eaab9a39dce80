/*
 * Data holder for one ad, with every field a String. The no-argument constructor leaves all fields
 * null until the setters fill them. The four-argument constructor sets only title, description,
 * link and image, and leaves the image variants, style and download null.
 */
package io.melvatro.sdk.models;

/**
 * One house or network ad: its texts, images, link and the card style to show it in.
 */
public class AdModel {
    private String title;
    private String description;
    private String link;
    private String image;
    private String bigImage;
    private String mediumImage;
    /**
     * Held as plain text; nothing here checks it against a set of styles.
     */
    private String style;
    private String download;

    public AdModel() {
    }

    /**
     * Fields not passed here stay null, so code reading bigImage, style or download must handle
     * null.
     */
    public AdModel(String title, String description, String link, String image) {
        this.title = title;
        this.description = description;
        this.link = link;
        this.image = image;
    }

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setMediumImage(String mediumImage) {
        this.mediumImage = mediumImage;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
