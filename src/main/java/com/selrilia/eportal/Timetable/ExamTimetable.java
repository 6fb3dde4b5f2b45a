/*
 * Shows the exam timetable, an HTML string held in the user session, in a WebView once the
 * fragment's view has been inflated and created.
 */
package com.selrilia.eportal.Timetable;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selrilia.eportal.R;
import com.selrilia.eportal.UserIdentification.UserSessionManager;

public class ExamTimetable extends Fragment {
    WebView webView;


    /**
     * Returns a fragment with an empty argument bundle, and neither string is stored in it.
     */
    public static ExamTimetable newInstance(String param1, String param2) {
        ExamTimetable fragment = new ExamTimetable();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_timetable, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.timetable);

        UserSessionManager session = new UserSessionManager(getContext());
        // With a null base URL and text/html in UTF-8, the string is rendered as a page. It is
        // read from the session on every view creation, so a changed timetable shows after the
        // view is rebuilt.
        webView.loadDataWithBaseURL(null, session.getExamTime(),"text/html","UTF-8", null);
    }
}
