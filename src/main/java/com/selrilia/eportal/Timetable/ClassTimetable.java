/*
 * Shows the class timetable, an HTML string kept in the user session, inside a WebView. The layout
 * is inflated first; only once that view exists is the WebView found and filled from a new
 * UserSessionManager.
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

public class ClassTimetable extends Fragment {

    WebView webView;
    /**
     * The returned fragment carries an empty argument bundle, and neither string is placed in it.
     */
    public static ClassTimetable newInstance(String param1, String param2) {
        ClassTimetable fragment = new ClassTimetable();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_class_timetable, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.timetable);

        UserSessionManager session = new UserSessionManager(getContext());
        // The session's HTML is read each time the view is created, so a newer timetable appears
        // only after the view is rebuilt.
        webView.loadDataWithBaseURL(null, session.getClassTime(),"text/html","UTF-8", null);
    }
}
