/*
 * Holds a file's url and size, which Gson fills from the JSON keys "url" and "size", with plain
 * getters.
 */
package com.fenvaro.sonic.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FileModel implements Serializable {
    @SerializedName("url")
    public String url;
    @SerializedName("size")
    public int size;

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }
}
