/*
 * Outer response wrapper holding the pop-up update payload under a data property.
 */
package com.zenlanor.cma.clockscreen.bean;

public class ResponsePopUpdateBase {
    private ResponsePopUpdateBean data;

    public ResponsePopUpdateBean getData() {
        return data;
    }

    public void setData(ResponsePopUpdateBean data) {
        this.data = data;
    }
}
