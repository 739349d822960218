/*
 * Carries a single title, which Gson reads from the JSON key "title" and getTitle returns.
 */
package com.fenvaro.sonic.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TypesModel implements Serializable {
    @SerializedName("title")
    public String title;

    public String getTitle() {
        return title;
    }
}
