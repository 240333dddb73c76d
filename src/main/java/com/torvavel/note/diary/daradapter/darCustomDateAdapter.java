/*
 * Backs a list of date-format choices. Each row shows darGlobal.getCurrentDate applied to the
 * item's getDate value and is highlighted when the item is selected. Tapping a row marks only that
 * row selected, both in this adapter's list and in darSettingActivity.custom_dateArrayList. It
 * stores that row's value in darSettingActivity.selectedDateFormat and redraws the list. The two
 * lists are walked by the same index, so they must share order and this adapter's list must be at
 * least as long.
 */
package com.torvavel.note.diary.daradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darSettingActivity;
import com.torvavel.note.diary.darmodel.darCustom_date;
import com.torvavel.note.diary.utils.darGlobal;

import java.util.ArrayList;

public class darCustomDateAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<darCustom_date> dateArrayList;
    /**
     * Reused by every getView call and holds only the last bound item; the click handler reads by
     * position instead.
     */
    private darCustom_date custom_date;
    private LayoutInflater mLayoutInflater;

    public darCustomDateAdapter(Context context, ArrayList<darCustom_date> dateArrayList) {
        this.context = context;
        this.dateArrayList = dateArrayList;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dateArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return dateArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the list position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only for
        // newly inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.darrow_custom_date, null);
            holder = new ViewHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_date);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        custom_date = dateArrayList.get(position);
        holder.tv_date.setText(darGlobal.getCurrentDate(custom_date.getDate()));

        // Both branches set background and text color, because a recycled row would otherwise keep
        // the colors of the item it showed before.
        if (custom_date.isSelected()) {
            holder.tv_date.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.tv_date.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_date.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // A new listener is attached on each bind, and it captures this row's position.
        holder.tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Loops over the activity list's size. For example, with three items and a tap on
                // position 1, the flags become false, true, false in both lists.
                for (int i = 0; i < darSettingActivity.custom_dateArrayList.size(); i++) {
                    if (i==position) {
                        dateArrayList.get(i).setSelected(true);
                        darSettingActivity.custom_dateArrayList.get(i).setSelected(true);
                    } else {
                        dateArrayList.get(i).setSelected(false);
                        darSettingActivity.custom_dateArrayList.get(i).setSelected(false);
                    }
                }

                darSettingActivity.selectedDateFormat = dateArrayList.get(position).getDate();
                // Redraws the rows so the highlight moves to the tapped item.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_date;
    }

}
