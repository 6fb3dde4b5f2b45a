package com.google.android.play.core.a;

/**
 * A unit of work for the service client; it runs on the client's handler.
 */
public abstract class ServiceTask implements Runnable {

    protected abstract void execute();

    @Override
    public final void run() {
        execute();
    }
}
