/*
 * Holds the fields of one pop-up update config as plain values, with no checks: four flags, a
 * package name, a url, a country string and the text of a hint.
 */
package com.zenlanor.cma.clockscreen.bean;

/**
 * The pop-up update config the server sends and PopUpdateService stores.
 */
public class PopUpdateBean {
    /**
     * Unset flags read false and unset strings read null, so a config missing a field reads as
     * that option off or absent.
     */
    private boolean update;
    private boolean wifi;
    private boolean dialog;
    private boolean googlePlay;
    private String packageName;
    private String url;
    /**
     * Kept as one string; nothing here splits or checks it.
     */
    private String countries;
    /**
     * Title and content are set separately, so either may be null while the other is present.
     */
    private String hintTitle;
    private String hintContent;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isDialog() {
        return dialog;
    }

    public void setDialog(boolean dialog) {
        this.dialog = dialog;
    }

    public boolean isGooglePlay() {
        return googlePlay;
    }

    public void setGooglePlay(boolean googlePlay) {
        this.googlePlay = googlePlay;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCountries() {
        return countries;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public String getHintTitle() {
        return hintTitle;
    }

    public void setHintTitle(String hintTitle) {
        this.hintTitle = hintTitle;
    }

    public String getHintContent() {
        return hintContent;
    }

    public void setHintContent(String hintContent) {
        this.hintContent = hintContent;
    }
}
