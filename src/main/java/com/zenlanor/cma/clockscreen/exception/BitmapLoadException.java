package com.zenlanor.cma.clockscreen.exception;

/**
 * Thrown when theme or download files can't be read or placed, e.g. while external storage is
 * not mounted.
 */
public class BitmapLoadException extends Exception {

    private static final long serialVersionUID = 1L;

    public BitmapLoadException() {
        super();
    }

    public BitmapLoadException(Throwable cause) {
        super(cause);
    }
}
