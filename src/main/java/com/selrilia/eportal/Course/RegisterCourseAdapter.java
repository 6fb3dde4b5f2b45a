/*
 * Reuses the parent's row layout and binding and adds only a tap handler. The fragment does the
 * moving and is told only the position.
 */
package com.selrilia.eportal.Course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Course rows that move on tap: in the dialog a tap adds the course, in the chosen list it drops
 * it.
 */
public class RegisterCourseAdapter extends RegisteredCourseAdapter {

    private final boolean inDialog;
    private final RegisterCourses fragment;

    public RegisterCourseAdapter(Context context, List<CourseModel> list, boolean inDialog, RegisterCourses fragment) {
        super(context, list);
        this.inDialog = inDialog;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is attached once per created holder, not per bind, and reads the position
        // at tap time.
        final ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // A row being removed or not yet laid out has no position, so its tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (inDialog) {
                // Passes an index into this adapter's list, not the course itself.
                fragment.addCourse(position);
            } else {
                fragment.dropCourse(position);
            }
        });
        return holder;
    }
}
