/*
 * Holds one game's three strings: its content, thumbnail and title. Gson fills them from the JSON
 * keys named in @SerializedName, and @Expose keeps them included when Gson is set to skip
 * unannotated fields. The adapter reads them through the getters.
 */
package com.vallera.yalleggame.GamyalModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GamyalListofGame {

    /**
     * The JSON key must match this capitalised name exactly, or the field stays null.
     */
    @SerializedName("GamyalContent")
    @Expose
    private String gamyalContent;
    @SerializedName("GamyalThumbnail")
    @Expose
    private String gamyalThumbnail;
    @SerializedName("GamyalTitle")
    @Expose
    private String gamyalTitle;

    public String getGamyalContent() {
        return gamyalContent;
    }

    public void setGamyalContent(String gamyalContent) {
        this.gamyalContent = gamyalContent;
    }

    public String getGamyalThumbnail() {
        return gamyalThumbnail;
    }

    public void setGamyalThumbnail(String gamyalThumbnail) {
        this.gamyalThumbnail = gamyalThumbnail;
    }

    public String getGamyalTitle() {
        return gamyalTitle;
    }

    public void setGamyalTitle(String gamyalTitle) {
        this.gamyalTitle = gamyalTitle;
    }

}
