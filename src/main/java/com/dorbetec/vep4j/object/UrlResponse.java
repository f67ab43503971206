package com.dorbetec.vep4j.object;

/**
 * Response of one request: the success flag and the site's message or the error text.
 */
public class UrlResponse {
    /**
     * False with message "requesting error" when nothing answers the request.
     */
    private boolean success;
    private String message;

    public UrlResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
