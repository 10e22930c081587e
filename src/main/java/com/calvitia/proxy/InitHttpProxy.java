/*
 * Registers the game with the backend at startup by posting the device id and channel to the
 * "sdk.game.initsdk" service, then reports the outcome through DkmxInitCallBack. getJson builds
 * the request payload from CalviTiaData, and initHttpProxy sends it via EasyHttp. On success it
 * may replace the shared CalviTiaData.RandomCode with the Base64-decoded value from the response.
 * Every failure path reports onFail(0), so a caller cannot tell a network error from a rejected or
 * malformed response.
 */
package com.calvitia.proxy;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.calvitia.callback.DkmxInitCallBack;
import com.calvitia.utils.Base64;
import com.calvitia.utils.CalviTiaData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import org.json.JSONObject;

public class InitHttpProxy {
    public static void initHttpProxy(Activity mActivity, DkmxInitCallBack initCallBack) {
        // The activity is cast to LifecycleOwner, so the caller must pass an activity that
        // implements it, or a ClassCastException is thrown before any request is sent.
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi().setData(getJson()).setService("sdk.game.initsdk").setAppId(CalviTiaData.AppId))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String data) {
                        try {
                            Log.e("Config", data);
                            JSONObject jsonObject = new JSONObject(data);
                            int stateCode = jsonObject.getInt("stateCode");
                            if (stateCode == 1) {
                                // The "data" field is read as a string and parsed again, so it
                                // works whether the server sends a nested object or a JSON-encoded
                                // string.
                                JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                                String randomCode = dataJson.optString("randomCode");
                                // An empty or missing randomCode leaves the previously stored
                                // CalviTiaData.RandomCode unchanged instead of clearing it.
                                if (!TextUtils.isEmpty(randomCode)) {
                                    CalviTiaData.RandomCode = new String(Base64.decode(randomCode));
                                }
                                Log.e("RandomCode :", CalviTiaData.RandomCode);
                                initCallBack.onSuccess("");
                            } else {
                                initCallBack.onFail(0);
                            }
                        } catch (Exception e) {
                            // Any parse error, including a missing stateCode, lands here and is
                            // reported like a non-1 state code.
                            e.printStackTrace();
                            initCallBack.onFail(0);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e("Config", e.toString());
                        initCallBack.onFail(0);
                    }
                });
    }

    /**
     * If building the object throws, the request is sent with an empty data string.
     */
    private static String getJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid", CalviTiaData.AndroidId);
            jsonObject.put("channel", CalviTiaData.AppChannel);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
