/*
 * Immutable data holder that pairs a task identifier with its description text.
 */
package com.galmeto.base.bean

data class FinishTask(
    val desctxt: String,
    val task_id: String
)
