/*
 * Checks a client that binds to its service on demand. Tasks queued before the binder arrives
 * wait, then run in order once the main looper is idled. Later tasks run on the cached service. A
 * disconnect clears the service so the next task rebinds, and unbind releases the connection once.
 * The shadow application supplies the binder for the intent.
 */
package com.google.android.play.core.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {
    /**
     * Task names in the order they ran, which the assertions compare.
     */
    private final List<String> ran = new ArrayList<>();

    private ServiceTask task(String name) {
        return new ServiceTask() {
            @Override
            protected void execute() {
                ran.add(name);
            }
        };
    }

    /**
     * Runs everything posted to the main looper, which is where the bind result and the waiting
     * tasks get delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queuedTasksWaitForTheBinderRunOnceAndUnbindingDropsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        ComponentName component = new ComponentName("com.example.store", "com.example.store.InstallService");
        Intent intent = new Intent().setComponent(component);
        Binder binder = new Binder();
        // A lambda is enough here because asBinder is the only method of IInterface.
        IInterface service = () -> binder;
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
        // Counts how many times the factory turns a binder into the service interface.
        int[] made = {0};
        ServiceClient client = new ServiceClient(app, new ClientLogger("ServiceClientTest"), intent, given -> {
            assertSame(binder, given);
            made[0]++;
            return service;
        });

        client.queue(task("first"));
        client.queue(task("second"));
        // Queuing alone runs nothing; the bind completes only once the looper is idled.
        assertTrue(ran.isEmpty());
        idle();
        assertEquals(Arrays.asList("first", "second"), ran);
        assertEquals(1, shadowApp.getBoundServiceConnections().size());
        assertSame(service, client.service);
        assertTrue(client.pendingTasks.isEmpty());

        client.queue(task("third"));
        idle();
        assertEquals(Arrays.asList("first", "second", "third"), ran);
        // The third task reused the cached service, so the factory still ran just once.
        assertEquals(1, made[0]);

        ServiceConnection connection = client.connection;
        // Simulates the service dying: the client drops it and rebinds for the next task, which is
        // why made reaches 2.
        connection.onServiceDisconnected(component);
        idle();
        assertNull(client.service);
        client.queue(task("fourth"));
        idle();
        assertEquals("fourth", ran.get(3));
        assertEquals(2, made[0]);

        ServiceConnection bound = client.connection;
        client.unbind();
        idle();
        assertEquals(Arrays.asList(bound), shadowApp.getUnboundServiceConnections());
        assertNull(client.service);
        assertNull(client.connection);
        // A second unbind adds no further unbound connection.
        client.unbind();
        idle();
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());
    }
}
