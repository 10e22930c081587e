/*
 * Asks the "sdk.info.versionUpdate" service whether a newer game version exists and passes its
 * download URL to DkmxUpCallback. getJson sends the device id, channel and current version code
 * (CalviTiaData.vCode). This endpoint's response differs from the other services: the status sits
 * in state.code and the result in data.url. Every failure, whether network, parsing, status or
 * empty URL, reports the string "0".
 */
package com.calvitia.proxy;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.calvitia.callback.DkmxUpCallback;
import com.calvitia.utils.CalviTiaData;
import com.valmeren.utils.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UpHttpProxy {
    public static void upHttpProxy(Activity mActivity, DkmxUpCallback callback){
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi().setData(getJson()).setService("sdk.info.versionUpdate").setAppId(CalviTiaData.AppId))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String data) {
                        try {
                            Log.e("upHttpProxy", data);
                            JSONObject jsonObject = new JSONObject(data);
                            // getJSONObject throws if "state" or "data" is missing or not an
                            // object, which sends control to the JSONException handler.
                            JSONObject stateJson = jsonObject.getJSONObject("state");
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            // getString also returns a numeric code as text, so a code of 1 sent
                            // as a number still compares equal to "1".
                            String stateCode = stateJson.getString("code");
                            String url = dataJson.getString("url");
                            // A URL is delivered only when the code is exactly "1" and the url is
                            // non-empty; for example, code "1" with url "" goes to onFail("0").
                            if (!StringUtils.isEmpty(stateCode) && stateCode.equals("1")){
                                if (!StringUtils.isEmpty(url)){
                                    callback.onSuccess(url);
                                }else {
                                    callback.onFail("0");
                                }
                            }else {
                                callback.onFail("0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFail("0");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e("Config", e.toString());
                        callback.onFail("0");
                    }
                });
    }

    private static String getJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid", CalviTiaData.AndroidId);
            jsonObject.put("channel", CalviTiaData.AppChannel);
            // The version code lets the server decide whether this build is outdated.
            jsonObject.put("gameversion", CalviTiaData.vCode);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
