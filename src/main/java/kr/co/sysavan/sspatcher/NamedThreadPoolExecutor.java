/*
 * Two-thread pool with an unbounded queue: extra tasks wait instead of adding threads, and idle
 * threads end after 30 seconds.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named after the pool, so they never keep the process alive.
 */
public class NamedThreadPoolExecutor extends ThreadPoolExecutor {

    public NamedThreadPoolExecutor(final String name) {
        super(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        final AtomicInteger count = new AtomicInteger();
        setThreadFactory(runnable -> {
            // Threads are numbered in creation order, e.g. name-1 and name-2, then name-3 once an
            // idle thread has ended and a new one starts.
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        allowCoreThreadTimeOut(true);
    }
}
