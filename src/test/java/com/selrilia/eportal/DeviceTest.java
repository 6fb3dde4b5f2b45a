/*
 * Checks the device helper and the image loader under Robolectric. The identity test grants the
 * phone-state permissions, then shows the identifier falling back from the telephony device id to
 * the secure Android id. It also shows the phone number falling back to "not_permitted" when the
 * line number is null or empty. The memory test registers file-system stats for the data directory
 * and checks the byte count and its formatting. The image test loads an empty path and then a
 * portal file, and polls the main looper until the placeholder and then the loaded drawable
 * appear.
 */
package com.selrilia.eportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.selrilia.eportal.Device.DeviceInfo;
import com.selrilia.eportal.Networking.PicassoClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

public class DeviceTest extends PortalTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built per test instance from the Robolectric application, so each test reads the settings
     * and shadows it sets up itself.
     */
    private final DeviceInfo device = new DeviceInfo(context);

    @Test
    public void deviceIdAndPhoneNumberHaveTheirFallbacks() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS, "android.permission.READ_PRIVILEGED_PHONE_STATE");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony device id is set yet, so the identifier is the ANDROID_ID just written;
        // once setDeviceId supplies one, that value takes precedence.
        assertEquals("a1b2c3d4", device.getDeviceIMEI());
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", device.getDeviceIMEI());

        shadowOf(telephony).setLine1Number(null);
        assertEquals("not_permitted", device.getDevicePhoneNO());
        shadowOf(telephony).setLine1Number("");
        assertEquals("not_permitted", device.getDevicePhoneNO());
        shadowOf(telephony).setLine1Number("670000001");
        assertEquals("670000001", device.getDevicePhoneNO());
    }

    @Test
    public void freeMemoryIsMeasuredAndFormatted() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        // registerStats takes total, free and available blocks; the expected value is the 250
        // available blocks times a 4096-byte block, so 1,024,000 bytes.
        assertEquals(250L * 4096, device.getAvailableInternalMemorySize());
        // 1,024,000 / 1024 = 1,000, shown with a grouping comma and a KB suffix; values under 1024
        // come back bare, as the 512 case shows, and 3 GB stays in MB as 3,072.
        assertEquals("1,000 KB", device.formatSize(device.getAvailableInternalMemorySize()));
        assertEquals("512", device.formatSize(512));
        assertEquals("2 KB", device.formatSize(2048));
        assertEquals("5 MB", device.formatSize(5L * 1024 * 1024));
        assertEquals("3,072 MB", device.formatSize(3L * 1024 * 1024 * 1024));
    }

    /** Waits until the view shows a drawable made from that resource (-1: from loaded bytes). */
    private static void waitForImage(ImageView view, int resource) {
        // Picasso's dispatcher batches its results on the looper clock.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each poll advances the looper clock by 50 ms before looking, so batched results get
            // delivered; waitFor fails the test after ten seconds.
            return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == resource;
        });
    }

    @Test
    public void picassoShowsThePlaceholderOrLoadsTheFile() {
        ImageView empty = new ImageView(context);
        PicassoClient.loadImage(context, "", empty);
        waitForImage(empty, R.drawable.default_module);

        ImageView file = new ImageView(context);
        PicassoClient.loadImage(context, portal.url() + "download/notes-csc201-1.txt", file);
        // Right after the call the placeholder is already showing, before the download finishes;
        // the file's drawable replaces it later.
        assertEquals(R.drawable.default_module, shadowOf(file.getDrawable()).getCreatedFromResId());
        waitForImage(file, -1);
        // The portal's request log confirms the file was fetched by that path.
        assertTrue(portal.requests().contains("/download/notes-csc201-1.txt"));
    }
}
