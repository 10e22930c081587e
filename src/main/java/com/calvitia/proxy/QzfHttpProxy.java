/*
 * Fetches the list of payment options from the "sdk.pay.getPayList" service and hands the raw
 * response to DkmxgpHttpCallback. getChargeJson builds the payload, and qHttpProxy sends it via
 * EasyHttp. The request also drives a loading indicator: onStart shows it and onEnd hides it, so
 * the indicator's lifetime is tied to the request.
 */
package com.calvitia.proxy;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.calvitia.callback.DkmxgpHttpCallback;
import com.valmeren.utils.HwLoad;
import com.calvitia.utils.CalviTiaData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QzfHttpProxy {
    public static void qHttpProxy(Activity mActivity, DkmxgpHttpCallback callBack) {

        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi().setData(getChargeJson()).setService("sdk.pay.getPayList").setAppId(CalviTiaData.AppId))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onStart(Call call) {
                        // The indicator is shown as not cancellable and stays up until onEnd calls
                        // stopLoading, which runs after both success and failure.
                        HwLoad.showLoading(mActivity, false);
                    }

                    @Override
                    public void onSucceed(String data) {
                        try {
                            Log.e("QzfHttpProxy", data);
                            JSONObject jsonObject = new JSONObject(data);
                            int stateCode = jsonObject.getInt("stateCode");
                            // message is read before the state check with getString, so a response
                            // without "message" throws and reaches onFail("") even when stateCode
                            // is 1.
                            String message = jsonObject.getString("message");
                            if (stateCode == 1) {
                                // The whole response text is passed on, not just its data field,
                                // so the callback must parse it itself.
                                callBack.onSuccess(data);
                            } else {
                                callBack.onFail(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An empty message marks local parse errors, as opposed to the
                            // server's own message on a non-1 state.
                            callBack.onFail("");
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e("QzfHttpProxy", e.toString());
                        // Transport failures also report an empty message.
                        callBack.onFail("");
                    }

                    @Override
                    public void onEnd(Call call) {
                        HwLoad.stopLoading();
                    }
                });
    }

    /**
     * Unlike the other payloads, this one adds a fixed "platform" of "android" besides udid and
     * channel.
     */
    private static String getChargeJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("udid", CalviTiaData.AndroidId);
            jsonObject.put("platform", "android");
            jsonObject.put("channel", CalviTiaData.AppChannel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

}
