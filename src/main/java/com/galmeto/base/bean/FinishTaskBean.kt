package com.galmeto.base.bean

/**
 * The answer to claiming a task-center task: the points granted.
 */
class FinishTaskBean {
    var totalGetAmount: Int = 0
}
