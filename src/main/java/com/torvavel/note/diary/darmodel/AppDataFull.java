/*
 * Wraps a JSON response whose top-level keys are AppData, ResponseCode, ResponseMsg, Result and
 * TimeZone. Gson maps the nested AppData object into an AppData instance and each of the other
 * keys into a string.
 */
package com.torvavel.note.diary.darmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class AppDataFull {
    /**
     * Null when the response has no AppData key, so getAppData may return null.
     */
    @Expose
    @SerializedName("AppData")
    private AppData appData;

    /**
     * Kept as a String, so callers compare the code with string equality rather than as a number.
     */
    @Expose
    @SerializedName("ResponseCode")
    private String responseCode;

    @Expose
    @SerializedName("ResponseMsg")
    private String responseMsg;

    @Expose
    @SerializedName("Result")
    private String result;

    @Expose
    @SerializedName("TimeZone")
    private String timeZone;

    public final AppData getAppData() {
        return this.appData;
    }

    public final String getResponseCode() {
        return this.responseCode;
    }

    public final String getResponseMsg() {
        return this.responseMsg;
    }

    public final String getResult() {
        return this.result;
    }

    public final String getTimeZone() {
        return this.timeZone;
    }

    public final void setAppData(AppData appData) {
        this.appData = appData;
    }

    public final void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public final void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
