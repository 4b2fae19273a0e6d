package com.galmeto.base.bean

/**
 * The expand/collapse row under a comment's replies. type 0: collapsed, replyCount replies to
 * expand; 1: more replies to load; 2: all loaded, can collapse.
 */
class CommentType(var type: Int, var replyCount: Int)
