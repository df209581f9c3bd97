/*
 * Binds a list of device entries to list rows, reusing one inflated item layout per row through a
 * cached holder. getView shows each device's name, falling back to a fixed label when the name is
 * the empty string. It also shows the download rate in KB/s and the connection time in whole
 * minutes as styled HTML text.
 */
package com.talrivel.router.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.router.R;
import com.talrivel.router.entity.DeviceInfoListEntity;

import java.util.List;

public class DeviceManagerAdapter extends BaseAdapter {
    Context context;
    List<DeviceInfoListEntity> deviceInfoListEntityList;

    public DeviceManagerAdapter(Context context, List<DeviceInfoListEntity> deviceInfoListEntityList) {
        this.context = context;
        this.deviceInfoListEntityList = deviceInfoListEntityList;
    }


    @Override
    public int getCount() {
        return deviceInfoListEntityList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A recycled view already carries its holder as a tag, so inflation and view lookups
        // happen only for newly created rows.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_device_manager, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) view.getTag();
        final DeviceInfoListEntity info = deviceInfoListEntityList.get(position);
        //上传速率
        double upstream = info.getUpstream();
        //下载速率
        double downstream = info.getDownstream();
        //IP地址
        String ip=info.getIp();
        //mac地址
        String mac=info.getMac();
        //设备名称
        String name=info.getDevice_name();
        //连接时间
        int time=info.getTime();
        // 制造商
        String producer=info.getProducer_info();


        // Only an exact empty string gets the placeholder label; a null name takes the first
        // branch.
        if(!("".equals(name))){
            viewHolder.tvDeviceName.setText(name);
        }else{
            viewHolder.tvDeviceName.setText("未知设备");
        }
        // The raw rate is divided by 1000 without rounding, e.g. 2500 gives 2.5KB/s.
        viewHolder.tvDeviceConnSpeed.setText(downstream/1000.0+"KB/s");
        // Integer division truncates, so 150 yields 2 and any value under 60 yields 0.
        int minutes=time/60;
        viewHolder.tvDeviceConnTime.setText(Html.fromHtml("<font color='#00aaff'>"+minutes+"</font><font color='#969696'>分钟前</font>"));
        return view;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and then stored as the
     * view's tag.
     */
    static class ViewHolder{
        ImageView ivDeviceStyle;
        TextView tvDeviceName, tvDeviceConnTime,
                 tvDeviceConnSpeed;
        ViewHolder(View view){
            ivDeviceStyle= (ImageView) view.findViewById(R.id.iv_device_style);
            tvDeviceName= (TextView) view.findViewById(R.id.tv_device_name);
            tvDeviceConnTime= (TextView) view.findViewById(R.id.tv_device_conntime);
            tvDeviceConnSpeed= (TextView) view.findViewById(R.id.tv_device_conn_sp);
        }
    }
}
