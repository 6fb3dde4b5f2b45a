package com.google.a.a.a.a.a;

/**
 * Throwable helper for code that keeps one error while closing resources.
 */
public final class a {
    private a() {
    }

    /** Attaches the second throwable to the first as suppressed. */
    public static void a(Throwable error, Throwable suppressed) {
        error.addSuppressed(suppressed);
    }
}
