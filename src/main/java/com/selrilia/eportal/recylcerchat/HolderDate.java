/*
 * Looks up the date TextView of a separator row once, at construction, so binding code can set its
 * text without a new lookup each time.
 */
package com.selrilia.eportal.recylcerchat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selrilia.eportal.R;

/**
 * A date separator row in the conversation.
 */
public class HolderDate extends RecyclerView.ViewHolder {
    private final TextView date;

    public HolderDate(View view) {
        super(view);
        date = view.findViewById(R.id.date);
    }

    public TextView getDate() {
        return date;
    }
}
