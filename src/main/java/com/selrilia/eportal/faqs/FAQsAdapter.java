/*
 * Binds FAQ items to list rows that show only the question. Tapping a row opens FAQsDetail with
 * that row's question and answer. It reuses the notification_item row layout and hides its date
 * view.
 */
package com.selrilia.eportal.faqs;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.R;

import java.util.ArrayList;

public class FAQsAdapter extends RecyclerView.Adapter<FAQsAdapter.ViewHolder> {

    public ArrayList<FAQ> itemList;
    public Context context;
    View v;

    public FAQsAdapter(ArrayList<FAQ> listdata, Context context)
    {
        // Stores the caller's list itself, not a copy, so the activity's clear and refill are what
        // this adapter reads.
        this.itemList = listdata;
        this.context = context;
    }

    @Override
    public FAQsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FAQsAdapter.ViewHolder viewHolder, int i) {
        FAQ item = itemList.get(i);
        viewHolder.title.setText(item.getQuestion());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView date, title;
        public ImageView image;

        public ViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.title);
            date = v.findViewById(R.id.date);
            // The shared row layout has a date field, and FAQ rows have nothing to show in it.
            date.setVisibility(View.GONE);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View View) {
                    context = View.getContext();
                    // getAdapterPosition returns NO_POSITION while the row's place is unknown,
                    // such as after a data change before the next layout; taps in that state are
                    // ignored.
                    int position = getAdapterPosition();

                    if (position != RecyclerView.NO_POSITION) {

                        Intent i = new Intent(context, FAQsDetail.class);

                        // The FAQ is read by position at click time, so the tapped row's current
                        // item is used even after the view has been recycled.
                        FAQ model = itemList.get(position);

                        i.putExtra("question", model.getQuestion());
                        i.putExtra("answer", model.getAnswer());

                        DBHandler db = new DBHandler(context, null, null, 1);

                        db.setSeenNotification(model.getId());
                        context.startActivity(i);
                    }
                }
            });
        }
    }
}
