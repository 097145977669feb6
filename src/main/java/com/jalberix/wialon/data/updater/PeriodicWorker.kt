package com.jalberix.wialon.data.updater

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PeriodicWorker {
    // Coroutine scope to manage the coroutines of the updates
    private val jobScope = CoroutineScope(Dispatchers.IO)

    private var avlEventsJob: Job? = null

    // true while the block is executing; a job in the block is only stopped if the interval changes
    private var inBlock = false

    private var currentTimeInterval: Long = 10000

    /*
        timeInterval - time interval in milliseconds between updates
        block - block of code that will be executed at each update (e.g. updating data, etc.)
     */
    @Synchronized
    fun startRepeatingJob(timeInterval: Long, block: () -> Unit) {
        // && binds tighter than ||. The job is stopped whenever no block is running, and while a
        // block runs only when the interval differs.
        if (avlEventsJob?.isActive == true && currentTimeInterval != timeInterval || !inBlock) {
            stopJob()
        }

        currentTimeInterval = timeInterval

        // The job is still alive only when a block was running with an unchanged interval. In that
        // case it is kept, not restarted.
        if (avlEventsJob?.isActive == true) {
            return
        }

        avlEventsJob = jobScope.launch {
            while (jobScope.isActive) {
                inBlock = true
                try {
                    block()
                } catch (e: Exception) {
                    // in case of exception, current block execution will be interrupted,
                    // but the next one will be executed later according to the current time interval
                    e.printStackTrace()
                }
                // A job cancelled while in its block leaves the flag to the job that replaced it
                if (isActive) inBlock = false
                // The delay starts after the block ends, so the period is the block time plus the
                // interval. It reads the current field, so a new interval also reaches a kept job.
                delay(currentTimeInterval)
            }
        }
    }

    fun stopJob() {
        avlEventsJob?.cancel()
        avlEventsJob = null
    }
}
