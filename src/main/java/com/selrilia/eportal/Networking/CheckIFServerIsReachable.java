/*
 * Checks on a background thread whether the API's "test" endpoint answers with a 2xx status. It
 * then passes the result to the isComplete caller on the main thread through onPostExecute.
 */
package com.selrilia.eportal.Networking;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class CheckIFServerIsReachable extends AsyncTask<String, String, Boolean> {

    isComplete caller;
    Context context;
    public CheckIFServerIsReachable(Context context, isComplete caller) {
        this.caller = caller;
        this.context = context;
    }

    public interface isComplete{
        void isReachable(boolean reachable);
    }

    public boolean serverIsReachable() {
        int timeout = 15000;
        // Starts at 404, so a failure to build the URL, connect or read the code leaves the result
        // false.
        int code = 404;
        try {
            HttpURLConnection urlConnection  = (HttpURLConnection) (new URL(new URLBuilder("test").getURL()) .openConnection());
            // Only the connect step is limited, to 15 seconds; no read timeout is set here.
            urlConnection.setConnectTimeout(timeout);
            code = urlConnection.getResponseCode();
            urlConnection.disconnect();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return (code >=200 && code <300);

    }


    @Override
    protected Boolean doInBackground(String... strings) {

        return serverIsReachable();

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        caller.isReachable(aBoolean);
    }
}
