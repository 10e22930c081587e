/*
 * Reports to the "sdk.game.entergame" service that a player has entered the game, sending the role
 * details taken from a DkmxRoleBean. This is fire-and-forget: the response and any failure are
 * only logged, and no result reaches the caller. getJson merges device and user fields from
 * CalviTiaData with the role bean's server, role, level and VIP values.
 */
package com.calvitia.proxy;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.calvitia.dkmxBean.DkmxRoleBean;
import com.calvitia.utils.CalviTiaData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import org.json.JSONObject;

public class UpRoleHttpProxy {
    public static void upRoleHttpProxy(Activity mActivity, DkmxRoleBean roleBean) {

        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi().setData(getJson(roleBean)).setService("sdk.game.entergame").setAppId(CalviTiaData.AppId))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String data) {
                        try {
                            // The body is only logged and not parsed, so a non-success state code
                            // from the server goes unnoticed.
                            Log.e("upRoleHttpProxy", data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e("upRoleHttpProxy", e.toString());
                    }

                });
    }

    /**
     * roleBean must be non-null; a null bean throws inside the try, and the request is then sent
     * with an empty data string.
     */
    private static String getJson(DkmxRoleBean roleBean) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("udid", CalviTiaData.AndroidId);
            jsonObject.put("channel", CalviTiaData.AppChannel);
            // imeiCode carries the same Android id as udid.
            jsonObject.put("imeiCode", CalviTiaData.AndroidId);
            jsonObject.put("uid", roleBean.uId);
            // userName comes from the shared CalviTiaData, not from the role bean.
            jsonObject.put("userName", CalviTiaData.userName);
            jsonObject.put("serverId", roleBean.serverId);
            jsonObject.put("serverName", roleBean.serverName);
            jsonObject.put("roleID", roleBean.roleId);
            jsonObject.put("roleName", roleBean.roleName);
            jsonObject.put("roleLevel", roleBean.roleLevel);
            // The server's payLevel field is filled from the bean's roleVip value.
            jsonObject.put("payLevel", roleBean.roleVip);

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return "";
    }
}
