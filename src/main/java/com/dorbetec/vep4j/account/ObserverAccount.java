/*
 * Reads a user's nickname without any token, using a fixed address rather than Vep4j.MAIN_URL and
 * the version path; a null reply gives null.
 */
package com.dorbetec.vep4j.account;

import com.dorbetec.vep4j.Vep4j;
import com.dorbetec.vep4j.object.User;
import com.dorbetec.vep4j.url.Url;

import org.json.JSONObject;

public class ObserverAccount {
    private Vep4j vep4j;

    public ObserverAccount(Vep4j vep4j) {
        this.vep4j = vep4j;
    }

    public User getUser(Long id) {
        JSONObject jsonObject = new Url("https://api.service.example/get/user")
                .addParameter("user_id", String.valueOf(id))
                .send();

        if (jsonObject == null) {
            return null;
        }

        // No catch here: a reply without data or nickname throws out of getUser.
        JSONObject data = jsonObject.getJSONObject("data");

        return new User(id, data.getString("nickname"));
    }
}
