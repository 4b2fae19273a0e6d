package com.galmeto.base.bean;

/**
 * The main screen's middle button: its image (a .webp url is played as an animation) and the page
 * it opens (href with its title; outside_url "1" marks an outside web page).
 */
public class MiddleButtonConfigBean {
    private String image;
    private String href;
    private String title;
    private String outside_url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOutside_url() {
        return outside_url;
    }

    public void setOutside_url(String outside_url) {
        this.outside_url = outside_url;
    }
}
