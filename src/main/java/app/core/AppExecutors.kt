/*
 * Supplies the executors that the repositories and resources share. The disk executor defaults to
 * a single thread, so queued writes run one at a time in the order they were submitted. The
 * main-thread executor posts to the main looper. Every companion accessor returns one instance,
 * built lazily on first access.
 */
package app.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Global executor pools for the whole application.
 */
open class AppExecutors(diskIO: java.util.concurrent.Executor = Executors.newSingleThreadExecutor(), networkIO: java.util.concurrent.Executor = Executors.newFixedThreadPool(3), mainThread: java.util.concurrent.Executor = MainThreadExecutor()) {
    val diskIO: Executor
    val mainThread: Executor
    fun diskIO() = diskIO
    fun mainThread() = mainThread
    class MainThreadExecutor : Executor {
        private val mainHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            // post always queues the command, even when the caller is already on the main thread,
            // so it never runs inline.
            mainHandler.post(command)
        }
    }

    companion object {
        val instance: AppExecutors by lazy { AppExecutors() }
        @JvmName("getInstanceOf") fun getInstance() = instance
        fun get() = instance
        fun instance() = instance
        fun getAppExecutors() = instance
        /** Creates the shared instance ahead of first use. */
        fun init() = instance
    }

    init {
        this.diskIO = diskIO
        this.mainThread = mainThread
    }
}
