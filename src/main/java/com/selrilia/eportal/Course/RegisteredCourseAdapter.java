/*
 * Binds a list of CourseModel to rows. The list is held, not copied, so changes to it appear once
 * the owner notifies the adapter. The subclass adds taps on top of this.
 */
package com.selrilia.eportal.Course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrilia.eportal.R;

import java.util.List;

/**
 * Shows each course's code, title, credit value and status in the CA row layout.
 */
public class RegisteredCourseAdapter extends RecyclerView.Adapter<RegisteredCourseAdapter.ViewHolder> {

    protected final List<CourseModel> list;
    protected final Context context;

    public RegisteredCourseAdapter(Context context, List<CourseModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for layout parameters but not attached, since
        // RecyclerView adds it itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ca_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseModel course = list.get(position);
        holder.code.setText(course.getCourse_code());
        holder.title.setText(course.getTitle());
        holder.cv.setText(course.getCredit_value());
        // The status goes into the view with id ca.
        holder.status.setText(course.getStatus());
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list's current size.
        return list.size();
    }

    /**
     * Looks up the four text views once per row, so binding only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView code, title, cv, status;

        public ViewHolder(View view) {
            super(view);
            code = view.findViewById(R.id.code);
            title = view.findViewById(R.id.title);
            cv = view.findViewById(R.id.cv);
            status = view.findViewById(R.id.ca);
        }
    }
}
