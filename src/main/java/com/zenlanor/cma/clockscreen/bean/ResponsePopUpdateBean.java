/*
 * Pop-up update payload: an integer status code plus a PopUpdateBean configuration, exposed
 * through plain getters and setters.
 */
package com.zenlanor.cma.clockscreen.bean;

public class ResponsePopUpdateBean {
    private int code;
    private PopUpdateBean config;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PopUpdateBean getConfig() {
        return config;
    }

    public void setConfig(PopUpdateBean config) {
        this.config = config;
    }
}
