/*
 * One share request. The platform is fixed at construction. The text, the web link's url, title
 * and description, and a default image url are set afterwards. Getters return null for anything
 * unset.
 */
package com.quararen.share;

public final class UShareEntity {
    private final Platform platform;
    private String text;
    private String webUrl;
    private String webTitle;
    private String webDescription;
    private String sDefaultImageUrl;
    private Object image;
    private Object thumb;
    private UShareInterceptor uShareInterceptor;

    public UShareEntity(Platform platform) {
        this.platform = platform;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public String getWebDescription() {
        return webDescription;
    }

    public void setWebDescription(String webDescription) {
        this.webDescription = webDescription;
    }

    public String getSDefaultImageUrl() {
        return sDefaultImageUrl;
    }

    public void setSDefaultImageUrl(String url) {
        sDefaultImageUrl = url;
    }

    /**
     * Same as setSDefaultImageUrl; both spellings write sDefaultImageUrl.
     */
    public void setsDefaultImageUrl(String url) {
        sDefaultImageUrl = url;
    }

    public Object getImage() {
        return image;
    }

    public Object getThumb() {
        return thumb;
    }

    /**
     * Returns thumb when set, otherwise the default image url. The result may therefore be a
     * String or whatever thumb holds, and it is null when neither is set.
     */
    public Object getThumbOrDefault() {
        return thumb != null ? thumb : sDefaultImageUrl;
    }

    public UShareInterceptor getUShareInterceptor() {
        return uShareInterceptor;
    }
}
