/*
 * Ties RxJava work to an activity: each chain subscribes on the io scheduler, delivers on the main
 * thread, and adds its subscription's Disposable to the activity's disposables.
 */
package com.cyriro.util

import com.cyriro.navigation.BaseActivity
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Runs on io, delivers on the main thread, and is disposed when the activity is destroyed. */
fun <T> Single<T>.bind(activity: BaseActivity): Single<T> =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { activity.disposables.add(it) }

/**
 * The Completable form, for work that signals only completion or an error.
 */
fun Completable.bind(activity: BaseActivity): Completable =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { activity.disposables.add(it) }
