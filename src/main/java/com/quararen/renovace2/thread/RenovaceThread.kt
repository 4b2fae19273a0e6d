package com.quararen.renovace2.thread

/**
 * The thread a service method's result is observed on.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RenovaceThread(val observeThread: ThreadStrategy = ThreadStrategy.MAIN)
