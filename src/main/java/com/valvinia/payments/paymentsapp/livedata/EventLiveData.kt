/*
 * Wraps a MutableLiveData of Event objects so that a late observer does not get an old value
 * another observer already handled. Values pass through the interceptors, are numbered from the
 * dispatcher's counter and posted; each ObserverWrapper compares that number with the counter it
 * saw when added.
 */
package com.valvinia.payments.paymentsapp.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.valvinia.payments.paymentsapp.events.processing.EventProcessor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

abstract class EventLiveData<T>() {

	private val dispatcher: EventDispatcher<T> by lazy { EventDispatcher<T>() }
	/**
	 * Maps each caller's observer to the wrapper actually registered, so removeObserver can
	 * unregister it.
	 */
	private val observers = HashMap<Observer<T>, ObserverWrapper<T>>()
	private val interceptors = ArrayList<EventProcessor<T>>()

	protected fun addInterceptor(interceptorBase: EventProcessor<T>) {
		interceptors.add(interceptorBase)
	}

	fun hasActiveObservers(): Boolean {
		return dispatcher.hasActiveObservers()
	}

	fun observe(owner: LifecycleOwner, observer: Observer<T>) {
		val wrapper = ObserverWrapper(dispatcher.eventCount, observer)
		observers[observer] = wrapper
		dispatcher.observe(owner, wrapper)
	}

	fun observeForever(observer: Observer<T>) {
		val wrapper = ObserverWrapper(dispatcher.eventCount, observer)
		observers[observer] = wrapper
		dispatcher.observeForever(wrapper)
	}

	fun setValue(value: T) {
		var data = value
		// Interceptors run in the order added, each receiving the previous one's output.
		interceptors.forEach(action = {
			data = it.process(data)
		})
		// The event holds a snapshot of the counter as it will be after the increment in
		// setValue.
		dispatcher.setValue(Event(AtomicInteger(dispatcher.eventCount.get() + 1), data))
	}

	fun removeObserver(observer: Observer<T>) {
		val wrapper = observers.remove(observer)
		if (wrapper != null) {
			dispatcher.removeObserver(wrapper)
		}
	}

	private class EventDispatcher<T> {
		val eventCount: AtomicInteger = AtomicInteger(0)
		private val liveData: MutableLiveData<Event<T>> = MutableLiveData<Event<T>>()
		fun hasActiveObservers(): Boolean {
			return liveData.hasActiveObservers()
		}

		fun observe(owner: LifecycleOwner, observer: Observer<Event<T>>) {
			liveData.observe(owner, observer)
		}

		fun observeForever(observer: Observer<Event<T>>) {
			liveData.observeForever(observer)
		}

		fun removeObserver(observer: Observer<Event<T>>) {
			liveData.removeObserver(observer)
		}

		fun setValue(event: Event<T>) {
			eventCount.incrementAndGet()
			// postValue delivers on the main thread later; values posted before that delivery are
			// replaced by the last one.
			liveData.postValue(event)
		}
	}

	class Event<T>(
		val eventCount: AtomicInteger,
		val content: T
	) {
		private val handled: AtomicBoolean = AtomicBoolean(false)
		fun markHandled() {
			handled.set(true)
		}

		fun isHandled(): Boolean {
			return handled.get()
		}

	}

	class ObserverWrapper<T>(
		currentEventCount: AtomicInteger,
		val observer: Observer<T>
	) : Observer<Event<T>> {

		/**
		 * Captured once at creation: with the counter at 3 here, events numbered 4 and above are
		 * forwarded, while a replayed event 3 goes through only if no observer has handled it yet.
		 */
		private val initialEventCount: Int = currentEventCount.get()

		// Forwards events sent after this observer was added, or ones not handled yet
		override fun onChanged(event: Event<T>) {
			// Null content is never forwarded, even for new events.
			if ((event != null)
				&& ((initialEventCount < event.eventCount.get()) || !event.isHandled())
				&& (event.content != null)
			) {
				observer.onChanged(event.content)
				// Marking here makes wrappers whose starting count is at or above this event's
				// number skip it.
				event.markHandled()
			}
		}

	}
}
