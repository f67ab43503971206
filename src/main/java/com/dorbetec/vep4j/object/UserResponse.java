package com.dorbetec.vep4j.object;

/**
 * Response carrying the site user whose join key was exchanged; null on failure.
 */
public class UserResponse extends UrlResponse {
    private User user;

    /**
     * On a refused key the message is the site's text, e.g. "Unknown join key", and user is null.
     */
    public UserResponse(boolean success, String error, User user) {
        super(success, error);
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
