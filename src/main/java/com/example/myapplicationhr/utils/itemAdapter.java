/*
 * Fills a list view with heart-rate records, one row per entry, showing the test date, heart value
 * and SpO2 value beside fixed icons. The overridden read methods all go through the adapter's own
 * list reference, so refresh can swap in a new list. Rows are recycled: getView inflates a layout
 * only when no old view is passed in, and caches that layout's child views in a ViewHolder stored
 * as the view's tag.
 */
package com.example.myapplicationhr.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.myapplicationhr.Model.HeartRate;
import com.example.myapplicationhr.R;

import java.util.List;

public class itemAdapter extends ArrayAdapter<HeartRate>{

    private int resource;
    /**
     * This is the list object the caller passed in, not a copy, until refresh replaces it.
     */
    private List<HeartRate> listItems;
    private Context mContext;
    private String CurrentUser;

    public itemAdapter(Context context, int resource, List<HeartRate> objects) {
        super(context, resource, objects);
        this.resource=resource;
        this.listItems=objects;
        mContext = context;
    }

    /**
     * 获取某个子项内容
     */
    @Override
    public HeartRate getItem(int position) {
        return listItems.get(position);
    }

    /**
     * 获取子项个数
     */
    @Override
    public int getCount() {
        // A null list reports zero rows, so the view shows nothing instead of failing.
        return listItems == null ? 0 : listItems.size();
    }

    /**
     * 获取子项的id（即其位置）
     */
    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when items are added or removed.
        return position;
    }

    /**
     * 返回每个子项的布局
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeartRate heartRate=listItems.get(position);
        //定义这个布局对象类

        /*加载布局，返回*/
        ViewHolder holder;
        if (convertView == null) {
            convertView= LayoutInflater.from(getContext()).inflate(resource,null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.heartValue = (TextView) convertView.findViewById(R.id.data_heart);
            holder.spo2Value =  (TextView) convertView.findViewById(R.id.data_spo2);
            holder.tu_spo2 = (ImageView) convertView.findViewById(R.id.tu_spo2);
            // Icons are set only when a row is inflated, and recycled rows keep them, since they
            // are the same for every row.
            holder.tu_spo2.setImageResource(R.drawable.blood);
            holder.tu_heart = (ImageView) convertView.findViewById(R.id.tu_heart);
            holder.tu_heart.setImageResource(R.drawable.heart);
            convertView.setTag(holder); //将Holder存储到convertView中
        } else {
            //通过tag找到缓存的布局
            holder = (ViewHolder) convertView.getTag();
        }

        //显示信息
        holder.heartValue.setText(heartRate.getHeartvalue());
        holder.spo2Value.setText(heartRate.getKvalue());
        holder.tvDate.setText(heartRate.getTestDate());
        return convertView;
    }

    class ViewHolder {
        TextView heartValue;
        TextView spo2Value;
        ImageView tu_spo2;
        ImageView tu_heart;
        TextView tvDate;
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Clears the shared list itself, so the caller's list is emptied too, and tells the list view.
        if(listItems != null)
            listItems.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 刷新
     */
    public void refresh(List<HeartRate> heartRates) {
        // If the adapter was built with a null list, this does nothing and the new list is never
        // used.
        if(listItems != null) {
            listItems = heartRates;
            this.notifyDataSetChanged();
        }
    }
}
