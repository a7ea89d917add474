/*
 * An unchecked exception that carries a message, a cause or both, used to report failed content
 * requests to a SearchCallback.
 */
package com.sylavel.api.content.service;

/**
 * Error passed to SearchCallback.failure by the library.
 */
public class ContentError extends RuntimeException {

    public ContentError() {
        super();
    }

    public ContentError(String message) {
        super(message);
    }

    public ContentError(String message, Throwable throwable) {
        super(message, throwable);
    }

    public ContentError(Throwable throwable) {
        super(throwable);
    }
}
