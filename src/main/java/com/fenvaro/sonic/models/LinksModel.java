/*
 * Gson maps a JSON links object onto five Link fields, each carrying one href string.
 */
package com.fenvaro.sonic.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinksModel implements Serializable {
    @SerializedName("like")
    public Link like;
    @SerializedName("self")
    public Link self;
    @SerializedName("report")
    public Link report;
    @SerializedName("create_favorite")
    public Link create_favorite;
    @SerializedName("install")
    public Link install;

    /**
     * Serializable too, since serializing LinksModel also writes each non-null Link.
     */
    public static class Link implements Serializable {
        @SerializedName("href")
        public String href;
    }
}
