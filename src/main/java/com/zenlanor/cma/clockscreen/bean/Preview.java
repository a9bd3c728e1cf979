package com.zenlanor.cma.clockscreen.bean;

/**
 * One preview image of an app or theme, by its url.
 */
public class Preview implements EntityType {

    private static final long serialVersionUID = 1L;

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
