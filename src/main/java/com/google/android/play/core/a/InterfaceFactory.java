package com.google.android.play.core.a;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Turns the bound service's binder into its interface.
 */
public interface InterfaceFactory {
    /**
     * Called on the client's handler with the binder from onServiceConnected.
     */
    IInterface asInterface(IBinder binder);
}
