/*
 * Shows a list of strings in a popup anchored to the bottom of an activity, marks the entry equal
 * to a given name, and reports the tapped index and string to a callback. Opening sets the window
 * alpha to 0.5 and adds the dim-behind flag; the dismiss listener clears the static popup
 * reference and restores alpha to 1. Each item click first dismisses the popup through the static
 * field and then calls the callback. Only one popup reference is kept, and each new call replaces
 * it.
 */
package com.talrivel.router.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrivel.router.R;

public class MyPopWin {
    /**
     * Assigned on each mypopupwindow call and set to null in onDismiss.
     */
    static PopupWindow mPopupWindow;

    /**
     * strings supplies both the rows and the value passed back on a click; name selects the
     * highlighted row and may match none.
     */
    public static void mypopupwindow(final Activity activity, String title, String name,
                                     final String[] strings, final ItemLister lister) {
        // 获取与应用程序的活动相关的用户界面的当前外观和行为。
        WindowManager.LayoutParams windowParams = activity.getWindow().getAttributes();
        // 设置透明度
        windowParams.alpha = 0.5f;
        // 设置窗口布局
        activity.getWindow().setAttributes(windowParams);
        // 使窗口背后变暗
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // 定义一个布局
        View contentView = LayoutInflater.from(activity).inflate(R.layout.my_pop, null);
        TextView pop_title = (TextView) contentView.findViewById(R.id.pop_title);
        ListView pop_list = (ListView) contentView.findViewById(R.id.pop_list);
        // Appending "" means a null title is shown as the text "null" rather than throwing.
        pop_title.setText(title + "");
        // name becomes the adapter's content, which decides which row is highlighted.
        pop_list.setAdapter(new PopAdapter(strings, name, activity));
        // 把布局装载到popupwindow当中
        mPopupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 获取popupwindow焦点
        mPopupWindow.setFocusable(true);
        // 设置popupwindow背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置popupwindow外部可点击
        mPopupWindow.setOutsideTouchable(true);
        // 显示在窗口底部
        mPopupWindow.showAtLocation(pop_title, Gravity.BOTTOM,
                0, 0);

        // 设置 popupwindow关闭监听器
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cleared here so the field holds no popup that is already closed.
                mPopupWindow = null;
                WindowManager.LayoutParams windowParams = activity.getWindow()
                        .getAttributes();
                // 设置透明度
                windowParams.alpha = 1f;
                // 设置窗口布局
                activity.getWindow().setAttributes(windowParams);
            }

        });

        // 项目条目点击监听
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // dismiss comes first: mPopupWindow is static, so a popup opened by the listener
                // would otherwise be the one dismissed.
                mPopupWindow.dismiss();
                // position indexes strings directly because the adapter's rows are exactly the
                // entries of strings, in the same order.
                lister.OnItemLister(position,strings[position]);
            }
        });


    }

    /**
     * Receives the clicked index and its string.
     */
    public interface ItemLister {
        void OnItemLister(int i,String item);
    }

    /**
     * Adapter whose rows are the items array; rows equal to content are shown as selected.
     */
    static class PopAdapter extends BaseAdapter {
        private String[] items;
        private Activity activity;
        private String content;

        /**
         * Leaves content null, so items[position].equals(content) is false for every row and no
         * row is marked.
         */
        public PopAdapter(String[] items, Activity activity) {
            this.items = items;
            this.activity = activity;
        }
        public PopAdapter(String[] items, String content, Activity activity) {
            this.items = items;
            this.content = content;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.my_pop_list, null);
            TextView textView = ViewHolder.get(itemView, R.id.item_pop_list);
            ImageView img = ViewHolder.get(itemView, R.id.img_pop);
            textView.setText(items[position]);
            // A match shows the check image and text52 color; any other row hides the image with
            // INVISIBLE, which keeps its space so the text stays aligned, and uses text32.
            if (items[position].equals(content)) {
                img.setVisibility(View.VISIBLE);
                textView.setTextColor(activity.getResources().getColor(R.color.text52));
            } else {
                img.setVisibility(View.INVISIBLE);
                textView.setTextColor(activity.getResources().getColor(R.color.text32));
            }
            return itemView;
        }

    }
}
