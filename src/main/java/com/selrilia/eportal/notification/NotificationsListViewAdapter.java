/*
 * Shows notifications as rows with a title and date, and draws unseen ones in bold. A tap marks
 * the item seen in the shared list and through DBHandler.setSeenNotification, redraws the list,
 * and opens NotificationDetailView with the item's id.
 */
package com.selrilia.eportal.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.R;

import java.util.ArrayList;

public class NotificationsListViewAdapter extends RecyclerView.Adapter<NotificationsListViewAdapter.ViewHolder> {

    public ArrayList<NotificationModel> itemList;
    public Context context;
    View v;

    public NotificationsListViewAdapter(ArrayList<NotificationModel> listdata, Context context)
    {
        // The caller's list is kept by reference, so NotificationListView's polling reloads are
        // what this adapter shows.
        this.itemList = listdata;
        this.context = context;
    }

    @Override
    public NotificationsListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificationsListViewAdapter.ViewHolder viewHolder, int i) {
        NotificationModel item = itemList.get(i);
        viewHolder.title.setText(item.getName());
        // Both branches set a typeface because row views are recycled; without the else, a row
        // reused for a seen item could stay bold.
        if(item.isSeen() == false)
            viewHolder.title.setTypeface(viewHolder.title.getTypeface(), Typeface.BOLD);
        else
            viewHolder.title.setTypeface(Typeface.create(viewHolder.title.getTypeface(), Typeface.NORMAL));
        viewHolder.date.setText(item.getDate());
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

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View View) {
                    context = View.getContext();
                    // NO_POSITION means the row's place is not yet known, for example right after
                    // notifyDataSetChanged from the 500 ms reload; such taps do nothing.
                    int pos = getAdapterPosition();

                    if(pos != RecyclerView.NO_POSITION)
                    {
                        Intent i = new Intent(context, NotificationDetailView.class);
                        NotificationModel model = itemList.get(pos);

                        // Updating the in-memory model turns the bold title normal at once, before
                        // any reload.
                        model.setSeen(true);
                        itemList.set(pos, model);

                        i.putExtra("id", model.getId());
                        notifyDataSetChanged();
                        DBHandler db = new DBHandler(context, null, null, 1);
                        // The next 500 ms reload in NotificationListView takes the seen flag from
                        // the table, not from this list, so the change is also written there.
                        db.setSeenNotification(model.getId());
                        context.startActivity(i);
                    }
                }
            });
        }
    }
}
