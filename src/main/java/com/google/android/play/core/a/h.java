package com.google.android.play.core.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The client's connection: connect and disconnect are handed to the client's handler as tasks.
 */
final class h implements ServiceConnection {
    final b a;

    h(b client) {
        a = client;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        a.c.a("ServiceConnection.onServiceConnected(" + name + ")");
        a.d.post(new i(this, binder));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        a.c.a("ServiceConnection.onServiceDisconnected(" + name + ")");
        a.d.post(new j(this));
    }
}
