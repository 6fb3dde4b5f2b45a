/*
 * Binds a list of ResultModel rows to a RecyclerView in one of two layouts. CA mode shows code,
 * title, credit and CA score; exam mode adds grade, exam score and their sum. Fields holding the
 * text "null" are shown blank.
 */
package com.selrilia.eportal.Result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrilia.eportal.R;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    /**
     * Held by reference, so changes the owner makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<ResultModel> mArrayList;
    private Context mContext;
    /**
     * Set once per adapter, so every row uses the same layout.
     */
    boolean ca;

    public ResultAdapter(final Context context, List<ResultModel> list, boolean ca) {
        mArrayList = list;
        mContext = context;
        this.ca = ca;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if (ca){
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.ca_item, viewGroup, false);
        }else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.result_item, viewGroup, false);
        }


        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        ResultModel model = mArrayList.get(i);



        viewHolder.code.setText(model.getCourse_code());
        viewHolder.title.setText(model.getCourse_title());
        // A field stored as the string "null", which org.json's getString returns for a JSON null,
        // is displayed as empty.
        viewHolder.cv.setText(model.getCredit().equals("null") ? "" : model.getCredit());
        viewHolder.ca.setText(model.getCa().equals("null")?"":model.getCa());
        if (!ca){
            viewHolder.grade.setText(model.getGrade().equals("null") ? "" : model.getGrade());
            viewHolder.exam.setText(model.getExam().equals("null") ? "" : model.getExam());
            // Exam and CA must be whole-number text or "null": "null" counts as 0, and any other
            // non-integer text makes Integer.parseInt throw.
            int exam =  model.getExam().equals("null") || model.getExam() == null ? 0 : Integer.parseInt(model.getExam());

            int ca =  model.getCa().equals("null") || model.getCa() == null ? 0 : Integer.parseInt(model.getCa());
            // The total is exam plus CA, e.g. "55" and "25" give 80, while "null" and "25" give
            // 25.
            viewHolder.total.setText(Integer.toString(exam+ca));
        }




    }

    /**
     * Looks up every column view once per row; in CA mode grade, exam and total are never written.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView code;
        public TextView grade;
        public TextView cv;
        public TextView exam;

        public TextView title;
        public TextView total;
        public TextView ca;

        public ViewHolder(View view) {
            super(view);
            // get the reference of item view's
            code = (TextView) view.findViewById(R.id.code);
            title = (TextView) view.findViewById(R.id.title);
            cv = (TextView) view.findViewById(R.id.cv);
            grade = (TextView) view.findViewById(R.id.grade);
            total = (TextView) view.findViewById(R.id.total);
            ca = (TextView) view.findViewById(R.id.ca);

            exam = (TextView) view.findViewById(R.id.exam);

        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

}
