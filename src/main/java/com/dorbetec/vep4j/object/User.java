package com.dorbetec.vep4j.object;

/**
 * A site user: the id and the nickname.
 */
public class User {
    /**
     * Boxed, so compare ids with equals: == on two Long objects compares references.
     */
    private Long id;
    private String nickname;

    public User(Long id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }

    public Long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
