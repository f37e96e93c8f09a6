/*
 * Launches SDK operations in one process-wide scope on Dispatchers.Main. Each launch gets its own
 * exception handler, so a failure is logged and sent through ErrorReporter under that operation's
 * name. The returned Job lets the caller cancel the operation.
 */
package com.pridalio.android.gamebase.base.coroutine

import com.pridalio.android.gamebase.ErrorReporter
import com.pridalio.android.gamebase.base.log.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object CoroutineRunner {
    private const val TAG = "CoroutineRunner"

    /**
     * SupervisorJob keeps one failed operation from cancelling the scope and any later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Runs the block in a coroutine on the main thread. A throwable other than cancellation is
     * logged and reported under name.
     */
    fun runOperationForToast(name: String, block: suspend CoroutineScope.() -> Unit): Job {
        val handler = CoroutineExceptionHandler { _, throwable ->
            Logger.w(TAG, "$name failed : $throwable")
            ErrorReporter.report(name, throwable.toString())
        }
        return scope.launch(handler, block = block)
    }
}
