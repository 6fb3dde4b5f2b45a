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
public final class ServiceClient {
    final Context context;
    final ClientLogger logger;
    /**
     * Every field of the client is read and written on this handler's main-looper thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tasks waiting for the connection, kept in queue order. ConnectTask runs them and then clears
     * the list.
     */
    final List<ServiceTask> pendingTasks = new ArrayList<>();
    final InterfaceFactory interfaceFactory;
    ServiceConnection connection;
    IInterface service;
    private final Intent intent;
    /**
     * True from the bindService call until the connection arrives, is lost or fails. While it is
     * set, later tasks only wait and do not bind a second time.
     */
    boolean binding;
    /**
     * This only logs the death. It does not clear the held interface.
     */
    private final IBinder.DeathRecipient death = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            logger.log("Service died.");
        }
    };

    public ServiceClient(Context context, ClientLogger logger, Intent intent, InterfaceFactory factory) {
        this.context = context;
        this.logger = logger;
        this.intent = intent;
        interfaceFactory = factory;
    }

    /** Queues a task for the service. */
    public final void queue(final ServiceTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the posted runnable, so it uses the state at run time
                // rather than at the call.
                if (service != null) {
                    task.run();
                    return;
                }
                pendingTasks.add(task);
                if (!binding) {
                    logger.log("Initiate binding to the service.");
                    connection = new ClientConnection(ServiceClient.this);
                    binding = true;
                    // If binding fails, the task stays in the queue. The next queue call then
                    // tries to bind again.
                    if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                        logger.log("Failed to bind to the service.");
                        binding = false;
                        connection = null;
                    }
                }
            }
        });
    }

    /** Unbinds from the service, once it is bound. */
    public final void unbind() {
        // Posted like queue, so it runs after any task queued before it.
        handler.post(new UnbindTask(this));
    }

    /** Watches the held binder, so its death is logged. */
    final void linkToDeath() {
        try {
            // A failure here is only logged, and the interface stays held.
            service.asBinder().linkToDeath(death, 0);
        } catch (RemoteException ex) {
            logger.log("linkToDeath failed: " + ex);
        }
    }

    /** Stops watching the binder; after an unbind there is none. */
    final void unlinkToDeath() {
        if (service != null) {
            service.asBinder().unlinkToDeath(death, 0);
        }
    }
}
