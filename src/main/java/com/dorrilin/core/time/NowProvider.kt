package com.dorrilin.core.time

/** Source of the current time in milliseconds. */
fun interface NowProvider {
    /**
     * As a fun interface, it can be given as a lambda, e.g. NowProvider { 0L }.
     */
    fun millis(): Long
}
