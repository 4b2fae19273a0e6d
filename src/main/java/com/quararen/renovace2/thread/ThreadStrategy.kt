/*
 * Choices for RenovaceThread.observeThread, which defaults to MAIN.
 */
package com.quararen.renovace2.thread

enum class ThreadStrategy {
    MAIN, IO
}
