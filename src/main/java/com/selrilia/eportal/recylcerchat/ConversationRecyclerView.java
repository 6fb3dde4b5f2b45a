/*
 * Shows chat messages in a RecyclerView, using an incoming or an outgoing bubble for each item,
 * and lets a tap on a message's text offer to delete it. getItemViewType maps each ChatData to YOU
 * or ME through isMine. onCreateViewHolder inflates the layout and holder for that type, and
 * onBindViewHolder casts the holder back by the same type to fill it. The list is held by
 * reference, and deletion goes through DBHandler using the message id.
 */
package com.selrilia.eportal.recylcerchat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.R;

import java.util.List;

public class ConversationRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type codes are used by both switch statements, so each code must stay paired with
     * the same holder class in both places or the casts fail.
     */
    private final int DATE = 0;
    private final int YOU = 1;
    private final int ME = 2;


    private List<ChatData> items;
    private Context mContext;


    @Override
    public int getItemCount() {
        return items.size();
    }

    public ConversationRecyclerView(Context context, List<ChatData> items){
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // A message that is not the user's own gets the incoming layout. Own messages get the
        // outgoing one.
        if(!items.get(position).isMine()){
            return YOU;
        }
        return ME;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType){
            case DATE :
                View v1 = inflater.inflate(R.layout.layout_holder_date, parent, false);
                viewHolder = new HolderDate(v1);
                break;
            case YOU:
                View v2 = inflater.inflate(R.layout.layout_holder_you, parent, false);
                viewHolder = new HolderYou(v2);
                break;
            // Any type that is not DATE or YOU, ME included, falls through to the outgoing layout.
            default:
                View v3 = inflater.inflate(R.layout.layout_holder_me, parent, false);
                viewHolder = new HolderMe(v3);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type was fixed when it was created, so the cast always matches the
        // class that onCreateViewHolder made for that type.
        switch (holder.getItemViewType()) {
            case DATE:
                HolderDate vh1 = (HolderDate) holder;
                configureViewHolder1(vh1, position);
                break;
            case YOU:
                HolderYou vh2 = (HolderYou) holder;
                configureViewHolder2(vh2, position);
                break;
            default:
                HolderMe vh3 = (HolderMe) holder;
                configureViewHolder3(vh3, position);
                break;
        }

    }

    class HolderYou extends RecyclerView.ViewHolder {
        public TextView time;
        public TextView chatText;

        public HolderYou(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_time);
            chatText = itemView.findViewById(R.id.tv_chat_text);
            getAdapterPosition();

        }
    }

    class HolderMe extends RecyclerView.ViewHolder {
        public TextView time, chatText;

        public HolderMe(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            chatText = (TextView) itemView.findViewById(R.id.tv_chat_text);
        }
    }


    private void configureViewHolder1(HolderDate holder, int position) {
        holder.getDate().setText(items.get(position).getText());
    }

    private void configureViewHolder2(HolderYou holder, int position) {
        // For incoming messages, the time view shows the sender's name rather than a time.
        holder.time.setText(items.get(position).getSendername());
        holder.chatText.setText(items.get(position).getText());
        // The lambda captures the position at bind time, so a tap reads whatever item sits at that
        // index when it is clicked.
        holder.chatText.setOnClickListener(view -> {
            ChatData chatData = items.get(position);
            showDialog(chatData.getM_id(),chatData.getText());
        });
    }

    private void configureViewHolder3(HolderMe holder, int position) {
        holder.chatText.setText(items.get(position).getText());

        // getSent must not be null or equals throws. "1" shows the done icon, and any other value
        // shows the clock.
        if(items.get(position).getSent().equals("1")){
            // The status icon is drawn as the time view's background. No text is set on the time
            // view for own messages.
            holder.time.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.done));
        }else{

            holder.time.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_clock));
        }
        holder.chatText.setOnClickListener(view -> {
            ChatData chatData = items.get(position);
            showDialog(chatData.getM_id(),chatData.getText());
        });
    }

    /**
     * Builds a confirmation dialog for one message and shows it at once. Cancelling closes the
     * dialog and changes nothing.
     */
    public void showDialog(final String id,String text) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Alert");
        // For text hi the message reads Delete "hi".
        builder.setMessage("Delete \"" + text+"\"");
        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // User chose delete -> remove the message from the local database
                DBHandler dbHandler = new DBHandler(mContext, null, null, 1);
                dbHandler.deleteMessage(id);
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });
        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
