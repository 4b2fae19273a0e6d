package com.galmeto.base.bean

/**
 * Where a local album item is in its upload: Idle (not queued), Waiting in the queue, Uploading,
 * or Fail (can be resent).
 */
enum class UploadStatus {
    Idle,
    Waiting,
    Uploading,
    Fail
}
