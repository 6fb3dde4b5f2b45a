/*
 * Receives the system's bind callbacks for a ServiceClient. Each callback logs, then posts its
 * state change to the client's main looper handler. The client's fields are therefore changed only
 * on the thread that also runs its queued tasks.
 */
package com.google.android.play.core.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The client's connection: connect and disconnect are handed to the client's handler as tasks.
 */
final class ClientConnection implements ServiceConnection {
    final ServiceClient client;

    ClientConnection(ServiceClient client) {
        this.client = client;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        client.logger.log("ServiceConnection.onServiceConnected(" + name + ")");
        client.handler.post(new ConnectTask(this, binder));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        client.logger.log("ServiceConnection.onServiceDisconnected(" + name + ")");
        client.handler.post(new DisconnectTask(this));
    }
}
