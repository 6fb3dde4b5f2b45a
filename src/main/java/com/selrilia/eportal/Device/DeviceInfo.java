/*
 * Gathers device facts for the app: an identifier, the phone number, whether a mobile or Wi-Fi
 * link is up, free internal storage and a readable size. It also switches the app language.
 * getDeviceIMEI, deviceisConnected and getDevicePhoneNO read the context given to the one-argument
 * constructor, while changLanguage uses the context passed to it.
 */
package com.selrilia.eportal.Device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.selrilia.eportal.Networking.NetworkUtil;
import com.selrilia.eportal.R;

import java.io.File;
import java.util.Locale;

public class DeviceInfo {

    /**
     * The Android release string of the running system, read once when the class loads.
     */
    public static final String VERSION_RELEASE = Build.VERSION.RELEASE;
    Context context;

    /**
     * Returns the telephony device ID, falling back to the secure ANDROID_ID setting when the
     * telephony service is absent or gives null or an empty string.
     */
    public String getDeviceIMEI (){
        TelephonyManager TM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if(TM !=null){
            deviceId = TM.getDeviceId();
        }

        if (deviceId == null || deviceId.length() == 0){
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }


    public DeviceInfo(Context context) {
        this.context = context;
    }

    public DeviceInfo() {
    }

    /**
     * True only when NetworkUtil reports "mobile" or "wifi"; any other status string counts as
     * offline.
     */
    public boolean deviceisConnected (){
        String status = NetworkUtil.getConnectivityStatusString(context);
        return status.equals("mobile") || status.equals("wifi");
    }

    public String getDevicePhoneNO(){
        TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String mPhoneNumber = tMgr.getLine1Number();
        // A null or empty number is reported as the literal "not_permitted", so callers never get
        // null from this branch.
        return mPhoneNumber == null || mPhoneNumber.isEmpty() ? "not_permitted":mPhoneNumber;
    }


    /**
     * Changes Language to either French or English
     * @param lang
     * 2 digit code [en-english, fr-french]
     */
    public void changLanguage(Context context, String lang){
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        // Only "fr" gets the French confirmation; any other code, including "en", shows the
        // English one.
        if (lang.equals("fr")){
            Toast.makeText(context, context.getResources().getString(R.string.language_changed_to_french),Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(context, context.getResources().getString(R.string.language_changed_to_english),Toast.LENGTH_SHORT).show();
        }
    }

    public long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes on the data partition are available blocks times block size, e.g. 1,000
        // blocks of 4,096 bytes give 4,096,000.
        return availableBlocks * blockSize;
    }


    /**
     * Divides by 1024 at most twice, truncating each time, and groups digits in threes, so MB is
     * the largest unit: 500 gives "500", and 1,500,000,000 becomes 1464843 KB and then "1,430 MB".
     */
    public  String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
            }
        }
        StringBuilder    resultBuffer = new StringBuilder(Long.toString(size));
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
}
