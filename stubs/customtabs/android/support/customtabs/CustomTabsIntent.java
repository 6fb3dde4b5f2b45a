// Stand-in for the support library's CustomTabsIntent (no registry here serves it); see README.
package android.support.customtabs;

import android.content.Intent;

/**
 * Stand-in for the support library's Custom Tabs intent, which no registry here serves: a plain
 * ACTION_VIEW intent that the app fills and a browser opens.
 */
public final class CustomTabsIntent {
    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public static final class Builder {
        public CustomTabsIntent build() {
            // Adds no Custom Tabs extras, unlike the library's builder.
            return new CustomTabsIntent(new Intent(Intent.ACTION_VIEW));
        }
    }
}
