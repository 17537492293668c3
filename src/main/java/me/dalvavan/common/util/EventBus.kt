package me.dalvavan.common.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Events posted in one part of the app and observed, by their class, in another.
 */
class EventBus private constructor() {

    private val subject = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        subject.onNext(event)
    }

    fun <T> observeEvent(eventClass: Class<T>): Observable<T> = subject.ofType(eventClass)

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance(): EventBus = instance
    }
}
