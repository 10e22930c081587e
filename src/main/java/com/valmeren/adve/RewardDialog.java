/*
 * Dialog that shows a grid of purchase tiers, each drawn from one drawable. Tapping a cell passes
 * the product id at the same index to DwListener, sets CalviTiaData.firstpay, and dismisses the
 * dialog. show sizes the window to a share of the screen width that depends on orientation.
 */
package com.valmeren.adve;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvitia.utils.CalviTiaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardDialog extends Dialog {
    GridView gridView;
    Activity activity;
    StringAdapter adapter;
    DwListener dwListener;
    /**
     * Paired by index with res. getData walks res.length, so this array must be at least as long
     * as res.
     */
    private final String[] coin = {
            "com.crazy.douding.6",
            "com.crazy.douding.25",
            "com.crazy.douding.30",
            "com.crazy.douding.68",
            "com.crazy.douding.98",
            "com.crazy.douding.100",
            "com.crazy.douding.128",
            "com.crazy.douding.198",
            "com.crazy.douding.328",
            "com.crazy.douding.648"};

    /**
     * Drawable ids in the same order as coin; entry i is the image for coin[i].
     */
    private final int[] res = {
            R.drawable.dw_0_99,
            R.drawable.dw_3_99,
            R.drawable.dw_4_99,
            R.drawable.dw_9_99,
            R.drawable.dw_14_99,
            R.drawable.dw_16_99,
            R.drawable.dw_19_99,
            R.drawable.dw_29_99,
            R.drawable.dw_49_99,
            R.drawable.dw_99_99};

    private List<Map<String, Object>> dataList;

    public RewardDialog(Activity mActivity, DwListener listener) {
        super(mActivity, R.style.dialogStyle);
        this.dwListener = listener;
        activity = mActivity;
        initView();
    }

    /**
     * Builds a new list on each call. Each map holds "res", a boxed drawable id, and "coin", the
     * product id at the same index.
     */
    public List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < res.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("res", res[i]);
            map.put("coin", coin[i]);
            list.add(map);
        }
        return list;
    }

    /**
     * Allows cancelling by back key or outside touch, and neither of those calls the listener.
     */
    private void initView() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(getLayoutInflater().inflate(R.layout.ds_dialog, null));

        gridView = this.findViewById(R.id.gv);
        //构建档位数据
        dataList = getData();
        adapter = new StringAdapter(activity, dataList);
        gridView.setAdapter(adapter);
        // position indexes the same dataList the adapter shows, so the cell at position i sends
        // coin[i]; for example, tapping the third cell sends coin[2]. The listener runs before
        // firstpay is set and before the dialog is dismissed.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            dwListener.onItemClick(dataList.get(position).get("coin").toString());
            CalviTiaData.firstpay = true;
            dismiss();
        });
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            int orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                params.width = (int) (getWidth(getContext()) * 0.6);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                params.width = (int) (getWidth(getContext()) * 0.8);
            }
            getWindow().setAttributes(params);
        }
        super.show();
    }

    /**
     * Uses the default display's current metrics, so the width follows the present orientation.
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Receives the product id of the tapped cell.
     */
    interface DwListener {
        void onItemClick(String code);
    }

    /**
     * Shows one image per map; the view only needs the "res" entry.
     */
    private static class StringAdapter extends BaseAdapter {
        //上下文
        private final Context mContext;

        //数据
        private final List<Map<String, Object>> dataLists;

        /**
         * 构造函数
         *
         * @param context 上下文
         * @param data    数据
         */
        public StringAdapter(Context context, List<Map<String, Object>> data) {
            this.mContext = context;
            this.dataLists = data;
        }

        @Override
        public int getCount() {
            return dataLists == null ? 0 : dataLists.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns a boxed 0 when there is no list. getCount is 0 in that case, so the grid
            // does not normally ask.
            return dataLists == null ? 0 : dataLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the holder stored in the view's tag when one is recycled. Integer.hashCode
            // returns the int itself, so the boxed drawable id becomes the background resource.
            ViewHolder viewHolder = null;
            //判断convertView是否为null
            if (view == null) {
                //将布局文件转换为View对象
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item, viewGroup, false);
                viewHolder = new ViewHolder();
                //此处调用的是新View对象中的控件对象
                viewHolder.iv = view.findViewById(R.id.iv);
                //将ViewHolder对象存储在View中
                view.setTag(viewHolder);
            } else {
                //将View中的ViewHolder对象取出
                viewHolder = (ViewHolder) view.getTag();
            }
            //由于在ViewHolder对象里存在对View的引用，所以可通过该对象设置控件中的内容
            viewHolder.iv.setBackgroundResource(dataLists.get(i).get("res").hashCode());
            return view;
        }

        static class ViewHolder {
            private ImageView iv;
        }
    }

}
