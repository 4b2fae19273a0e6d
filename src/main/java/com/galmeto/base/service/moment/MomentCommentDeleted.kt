package com.galmeto.base.service.moment

/**
 * The reply to MomentReposity.delcomment: comment_num is the moment's comment count after the
 * deletion.
 */
class MomentCommentDeleted {
    var comment_num: String = "0"
}
