package com.google.android.play.core.a;

/**
 * A unit of work for the service client; it runs on the client's handler.
 */
public abstract class a implements Runnable {

    protected abstract void b();

    @Override
    public final void run() {
        b();
    }
}
