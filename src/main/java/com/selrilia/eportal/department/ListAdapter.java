/*
 * Shows DepModel rows in the shared RowAdapter layout, with only the name visible, and routes taps
 * by row kind. Departments start ProgramActivity with their id. Programs are looked up in the
 * local database, and their title and description are shown in a dialog.
 */
package com.selrilia.eportal.department;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.selrilia.eportal.Database.DBHandler;
import com.selrilia.eportal.R;
import com.selrilia.eportal.RowAdapter;

import java.util.List;

/**
 * Lists departments or programs. A department tap opens its programs; a program tap shows its
 * title and description.
 */
public class ListAdapter extends RowAdapter<DepModel> {

    public ListAdapter(Context context, List<DepModel> list) {
        super(context, list);
    }

    @Override
    protected void bind(DepModel model, TextView title, TextView date) {
        title.setText(model.getName());
        // These rows carry no date, so the layout's second text view is removed.
        date.setVisibility(View.GONE);
    }

    @Override
    protected void open(DepModel model) {
        if (model.isDepartment()) {
            // The id travels as the "dep_id" extra, and returning here keeps the department path
            // away from the database.
            context.startActivity(new Intent(context, ProgramActivity.class).putExtra("dep_id", model.getId()));
            return;
        }
        // The cursor is read in place without being moved, so this relies on getProgramDetails
        // returning it already positioned on the program's row.
        Cursor program = new DBHandler(context, null, null, 1).getProgramDetails(model.getId());
        new AlertDialog.Builder(context)
                .setTitle(program.getString(program.getColumnIndex("title")))
                .setMessage(program.getString(program.getColumnIndex("description")))
                .setPositiveButton(R.string.close, null)
                .show();
        // Closing after show() is safe because the builder has already copied both strings out of
        // the cursor.
        program.close();
    }
}
