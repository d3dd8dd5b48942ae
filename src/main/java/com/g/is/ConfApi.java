package com.g.is;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

/** The config server ("confme" in ApiClient). */
public interface ConfApi {
    /** A temporary SLS access token: access_key_id, access_key_secret, token, token_expire_time (ms). */
    @GET("sls/token")
    Call<ResponseBody> getSlsToken();
}
