package io.melvatro.sdk.models;

/**
 * One app of the store feed: package name as id, title, icon address (cover), rating and link.
 */
public class AppModel {
    private String id;
    private String title;
    private String cover;
    private String rate;
    private String link;

    public AppModel(String id, String title, String cover, String rate, String link) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.rate = rate;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getRate() {
        return rate;
    }

    public String getLink() {
        return link;
    }
}
