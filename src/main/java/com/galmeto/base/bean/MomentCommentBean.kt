package com.galmeto.base.bean

/**
 * One page of a moment's comments, with the moment's total comment count.
 */
class MomentCommentBean {
    var comment_num: Int = 0
    var list: List<CommentBean> = emptyList()
}
