package com.google.android.play.core.a;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of a bound service. A task queued while no service interface is held binds the service
 * once and waits in the queue until the connection arrives; a task queued while the interface is
 * held runs at once. Every step runs on the main looper's handler.
 */
public final class b {
    final Context b;
    final f c;
    final Handler d = new Handler(Looper.getMainLooper());
    final List<a> e = new ArrayList<>();
    final g h;
    ServiceConnection k;
    IInterface l;
    private final Intent intent;
    private boolean binding;
    private final IBinder.DeathRecipient death = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            c.a("Service died.");
        }
    };

    public b(Context context, f logger, Intent intent, g factory) {
        b = context;
        c = logger;
        this.intent = intent;
        h = factory;
    }

    /** Queues a task for the service. */
    public final void a(final a task) {
        d.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    task.run();
                    return;
                }
                e.add(task);
                if (!binding) {
                    c.a("Initiate binding to the service.");
                    k = new h(b.this);
                    binding = true;
                    if (!b.bindService(intent, k, Context.BIND_AUTO_CREATE)) {
                        c.a("Failed to bind to the service.");
                        binding = false;
                        k = null;
                    }
                }
            }
        });
    }

    /** Unbinds from the service, once it is bound. */
    public final void a() {
        d.post(new e(this));
    }

    /** Watches the held binder, so its death is logged. */
    final void e() {
        try {
            l.asBinder().linkToDeath(death, 0);
        } catch (RemoteException ex) {
            c.a("linkToDeath failed: " + ex);
        }
    }

    /** Stops watching the binder; after an unbind there is none. */
    final void f() {
        if (l != null) {
            l.asBinder().unlinkToDeath(death, 0);
        }
    }

    static void access$3600(b client, boolean binding) {
        client.binding = binding;
    }

    static void access$2600(b client, ServiceConnection connection) {
        client.k = connection;
    }
}
