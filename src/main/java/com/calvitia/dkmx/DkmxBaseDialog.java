/*
 * Dialog base class that sets its window width from the screen orientation each time it is shown.
 */
package com.calvitia.dkmx;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.valmeren.adve.RewardDialog;

/**
 * 基类Dialog
 */
public class DkmxBaseDialog extends Dialog {

    protected DkmxBaseDialog(Context context) {
        super(context);
    }

    protected DkmxBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Width is a fraction of RewardDialog.getWidth, truncated by the int cast: 45% in landscape
     * and 95% in portrait, so a reported width of 1080 gives 1026 in portrait. Any other
     * orientation keeps the current width. The attributes are set before super.show, so the window
     * opens at that width.
     */
    @Override
    public void show() {
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            Configuration mConfiguration = this.getContext().getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (int) (RewardDialog.getWidth(getContext()) * 0.45);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (RewardDialog.getWidth(getContext()) * 0.95);
            }
            getWindow().setAttributes(params);
        }
        super.show();
    }
}
