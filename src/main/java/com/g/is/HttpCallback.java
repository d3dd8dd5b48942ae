/*
 * Turns a Retrofit reply with a raw body into onSuccess with the body text, or into onError with a
 * code: -2 for transport failures and -1 for a missing, unreadable or empty non-2xx body.
 */
package com.g.is;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback implements Callback<ResponseBody> {
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        onError(-2, t.getMessage());
    }


    public abstract void onSuccess(String resultStr);

    public abstract void onError(int code, String msg);


    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.e("HttpCallback", "HttpCallback =====response===>" + response.code());
        String resultStr;
        try {
            ResponseBody body = response.body();
            if (body == null) {
                onError(-1, "请求失败，请稍后再试code=-1");
                return;
            }
            resultStr = body.string();
            // Success needs only one of the two tests, so a non-empty body on an error status such
            // as 500 still reaches onSuccess. An empty body on a 2xx status reaches it as the
            // empty string.
            if (!TextUtils.isEmpty(resultStr) || response.isSuccessful()) {
                try {
                    onSuccess(resultStr);
                } catch (Exception e) {
                    e.printStackTrace(); // the reply reached onSuccess: no onError as well
                }
            } else {
                onError(-1, "请求失败，请稍后再试code=-2");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(-1, "请求失败，请稍后再试code=-1");
        }
    }
}
