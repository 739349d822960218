/*
 * Gson target for one map from the API; Gson fills each field from the JSON key in its annotation,
 * such as install_amount and _links. Because it is Serializable, DownloadActivity can receive it
 * whole as an intent extra. Rating and install amount also have setters, so callers can overwrite
 * them after parsing.
 */
package com.fenvaro.sonic.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameModel implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("logo")
    public String logo;
    @SerializedName("rating")
    public String rating;
    @SerializedName("install_amount")
    public String install_amount;
    @SerializedName("file")
    public FileModel file;
    /**
     * Read from the _links object, which holds href entries such as self and report.
     */
    @SerializedName("_links")
    public LinksModel links;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getInstallAmount() {
        return install_amount;
    }

    public void setInstallAmount(String install_amount) {
        this.install_amount = install_amount;
    }
}
