/*
 * getAppData builds a new Retrofit client on each call. The base URL is read from remote config,
 * and Gson parses the body into AppDataFull. It returns a Call that has not yet run, for the
 * caller to execute.
 */
package com.torvavel.note.diary.utils.network;

import android.content.Context;

import com.torvavel.note.diary.Util;
import com.torvavel.note.diary.darmodel.AppDataFull;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Ad settings request: a GET of Util's GET_AD_SETTINGS path on the remote-config site URL.
 */
public class ApiManager {

    interface ApiService {
        @GET
        Call<AppDataFull> getAppData(@Url String url, @QueryMap Map<String, String> params);
    }

    public static Call<AppDataFull> getAppData(Context context, HashMap<String, String> params) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Util.Companion.getConfigValue(Util.SITE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiService.class).getAppData(Util.Companion.getGET_AD_SETTINGS(), params);
    }
}
