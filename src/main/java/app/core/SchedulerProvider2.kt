package app.core

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The scheduler the app's Rx network calls subscribe on. */
object SchedulerProvider2 {
    @JvmStatic
    fun getScheduler(): Scheduler = Schedulers.io()
}
