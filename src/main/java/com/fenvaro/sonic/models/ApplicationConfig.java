/*
 * Gson target for the config JSON; if active_ad is missing from it, the field stays false and ads
 * stay off.
 */
package com.fenvaro.sonic.models;

import com.google.gson.annotations.SerializedName;

public class ApplicationConfig {
    @SerializedName("active_ad")
    public boolean active_ad;

    public boolean isActive_ad() {
        return active_ad;
    }
}
