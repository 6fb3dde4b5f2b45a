package com.google.android.play.core.a;

import android.os.IBinder;

/**
 * Turns the bound service's binder into its interface.
 */
public interface g {
    Object a(IBinder binder);
}
