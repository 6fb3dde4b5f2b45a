/*
 * Fills the shared detail layout from intent extras, with the question as title and the answer as
 * body, and hides the date view that the layout also has.
 */
package com.selrilia.eportal.faqs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.selrilia.eportal.R;

/**
 * Shows one FAQ: the "question" and "answer" extras.
 */
public class FAQsDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("question"));
        ((TextView) findViewById(R.id.description)).setText(getIntent().getStringExtra("answer"));
        // An FAQ has no date, so the view is taken out of the layout rather than left blank.
        findViewById(R.id.date).setVisibility(View.GONE);
    }
}
