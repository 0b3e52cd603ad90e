/*
 * Holds one two-thread download pool per process, created when the class loads and shared by every
 * caller of getExecutor().
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.ThreadPoolExecutor;

class ExecutorFactory {
    private static final ThreadPoolExecutor executor = new NamedThreadPoolExecutor("sspatcher_download");

    static ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
