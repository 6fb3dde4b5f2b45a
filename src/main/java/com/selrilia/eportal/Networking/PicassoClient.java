/*
 * Loads an image from a URL into an ImageView with Picasso. The default module drawable is shown
 * for a null or empty URL and serves as the placeholder while loading.
 */
package com.selrilia.eportal.Networking;

import android.content.Context;
import android.widget.ImageView;

import com.selrilia.eportal.R;
import com.squareup.picasso.Picasso;

public class PicassoClient {

    public static void loadImage(Context context, String URL, ImageView imageView){
        if(URL == null || URL.length() <=0){
            Picasso.with(context).load(R.drawable.default_module).into(imageView);
        }else {
            // Only spaces are escaped; other characters pass through unchanged.
            String ur = URL.replace(" ", "%20");
            Picasso.with(context).load(ur).placeholder(R.drawable.default_module).into(imageView);
        }

    }
}
