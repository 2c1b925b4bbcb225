// Stand-in for the maker's http library: Rx helpers (work on io, results on the main thread; end a
// stream when a lifecycle event comes).
package com.venus.library.http.extens

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Single<T>.async(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.async(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.bindLifecycle(owner: LifecycleOwner, until: Lifecycle.Event): Observable<T> =
    takeUntil(Observable.create<Unit> { emitter ->
        val observer = LifecycleEventObserver { _, event -> if (event == until) emitter.onNext(Unit) }
        // an owner already destroyed ends the stream at once (an observer added then gets no events)
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) emitter.onNext(Unit) else owner.lifecycle.addObserver(observer)
        emitter.setCancellable { AndroidSchedulers.mainThread().scheduleDirect { owner.lifecycle.removeObserver(observer) } }
    }.subscribeOn(AndroidSchedulers.mainThread()))
