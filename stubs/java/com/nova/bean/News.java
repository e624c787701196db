package com.nova.bean;

/**
 * Stand-in for the news feed SDK's news entry: one article of a channel.
 */
public class News {
    private String contentId;
    private String sourceDesc;
    private String title;
    private String url;
    private int style;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getSourceDesc() {
        return sourceDesc;
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The card layout the feed asks for: 1, 2, 3, 5, 6, 7 or 8. */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
