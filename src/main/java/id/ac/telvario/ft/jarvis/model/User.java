/*
 * Holds a signed-in lecturer's profile and token as Gson reads them from a login answer; the
 * photo_thumb_url key maps onto photoThumbUrl, and no setters exist, so the fields are read-only
 * to callers.
 */
package id.ac.telvario.ft.jarvis.model;

import com.google.gson.annotations.SerializedName;

/**
 * A logged-in lecturer; the token authorises every later request.
 */
public class User {
    private String token;
    private String name;
    private String username;
    private String email;
    @SerializedName("photo_thumb_url")
    private String photoThumbUrl;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }
}
