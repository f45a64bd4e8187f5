/*
 * One process-wide cached thread pool, created when the class loads; it starts threads as needed
 * and reuses idle ones.
 */
package app.main.mobile.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's pool for background work.
 */
public class ExecutorProvider {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
