/*
 * Binds navigation drawer items into RecyclerView rows, each showing the item's title. Rows 0 and
 * 6 also show a section header, Group By and Sort By, and every other row hides it.
 */
package com.torvavel.note.diary.daradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.note.diary.R;
import com.torvavel.note.diary.darmodel.darNavDrawerItem;

import java.util.Collections;
import java.util.List;

public class darNavigationDrawerAdapter extends RecyclerView.Adapter<darNavigationDrawerAdapter.MyViewHolder> {

    /**
     * Empty until the constructor replaces it with the caller's list, which is kept by reference
     * rather than copied.
     */
    List<darNavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;

    public darNavigationDrawerAdapter(Context context, List<darNavDrawerItem> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * The section headers depend on absolute positions, so the rows from position on are rebound
     * and the headers stay at rows 0 and 6.
     */
    public void delete(int position) {
        // Removes from the caller's list itself; position must be from 0 to size minus 1 or
        // List.remove throws.
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size() - position);
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        darNavDrawerItem current = data.get(position);

        // Headers are chosen by position alone, so rows 0 and 6 show them whatever item they hold.
        if (position == 0) {
            holder.lnr_title.setVisibility(View.VISIBLE);
            holder.tv_mainTitle.setText("Group By");

        } else if (position == 6) {
            holder.lnr_title.setVisibility(View.VISIBLE);
            holder.tv_mainTitle.setText("Sort By");

        } else {
            // Hiding is needed because a recycled holder may come from a header row and still show
            // its header.
            holder.lnr_title.setVisibility(View.GONE);
        }
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(current.getTitle());


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.darnav_drawer_row, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the three views once per inflated row so each bind reuses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout lnr_title;
        TextView tv_mainTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            lnr_title = (LinearLayout) itemView.findViewById(R.id.lnr_title);
            tv_mainTitle = (TextView) itemView.findViewById(R.id.tv_mainTitle);
            title = (TextView) itemView.findViewById(R.id.title);


        }
    }
}
