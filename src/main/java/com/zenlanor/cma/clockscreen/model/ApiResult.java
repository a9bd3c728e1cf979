/*
 * Plain holder for a response's success flag, code, message and data.
 */
package com.zenlanor.cma.clockscreen.model;

public final class ApiResult {
    public boolean success;
    public int code;
    public String message;
    public String data;
}
