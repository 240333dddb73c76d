/*
 * Holds the string settings of one app record as Gson parses them from JSON. Each field is bound
 * to a fixed JSON key by @SerializedName and marked @Expose. The getters and setters read and
 * write the fields with no checks or conversion. AppDataFull carries an instance of it under its
 * AppData key.
 */
package com.torvavel.note.diary.darmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no declared constructor, so Gson creates instances through the implicit no-argument
 * one. Any key absent from the JSON leaves its field null, so every getter here can return null.
 */
public final class AppData {
    @Expose
    @SerializedName("appName")
    private String appName;

    @Expose
    @SerializedName("banner_google")
    private String banner_google;

    @Expose
    @SerializedName("country")
    private String country;

    /**
     * The JSON key is createdData exactly as spelled; the value stays a raw string and this class
     * never parses it into a date.
     */
    @Expose
    @SerializedName("createdData")
    private String createdData;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("interstitial_id")
    private String interstitial_id;

    @Expose
    @SerializedName("native_ad_id")
    private String native_ad_id;

    @Expose
    @SerializedName("provider")
    private String provider;

    @Expose
    @SerializedName("reward_ad_id")
    private String reward_ad_id;

    @Expose
    @SerializedName("start_app_id")
    private String start_app_id;

    @Expose
    @SerializedName("vpn")
    private String vpn;

    public final String getAppName() {
        return this.appName;
    }

    public final String getBanner_google() {
        return this.banner_google;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getCreatedData() {
        return this.createdData;
    }

    public final String getId() {
        return this.id;
    }

    public final String getInterstitial_id() {
        return this.interstitial_id;
    }

    public final String getNative_ad_id() {
        return this.native_ad_id;
    }

    public final String getProvider() {
        return this.provider;
    }

    public final String getReward_ad_id() {
        return this.reward_ad_id;
    }

    public final String getStart_app_id() {
        return this.start_app_id;
    }

    public final String getVpn() {
        return this.vpn;
    }

    /**
     * The setters only assign, so they serve code that builds or edits an instance by hand; Gson
     * writes the fields directly by reflection rather than through these methods.
     */
    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setBanner_google(String banner_google) {
        this.banner_google = banner_google;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setCreatedData(String createdData) {
        this.createdData = createdData;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setInterstitial_id(String interstitial_id) {
        this.interstitial_id = interstitial_id;
    }

    public final void setNative_ad_id(String native_ad_id) {
        this.native_ad_id = native_ad_id;
    }

    public final void setProvider(String provider) {
        this.provider = provider;
    }

    public final void setReward_ad_id(String reward_ad_id) {
        this.reward_ad_id = reward_ad_id;
    }

    public final void setStart_app_id(String start_app_id) {
        this.start_app_id = start_app_id;
    }

    public final void setVpn(String vpn) {
        this.vpn = vpn;
    }
}
