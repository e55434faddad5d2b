/*
 * Stand-in for the Umeng social SDK's shared web page (UMWeb): a(String) sets the title,
 * b(String) the description, a(UMImage) the thumbnail.
 */
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void a(String title) {
        this.title = title;
    }

    public void b(String description) {
        this.description = description;
    }

    public void a(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return title + " - " + description + " " + url + (thumb != null ? " [" + thumb.toUrl() + "]" : "");
    }
}
