/*
 * Hook that is given a ShareAction and answers with a boolean from interruptShare.
 */
package com.quararen.share;

import com.umeng.socialize.ShareAction;

public interface UShareInterceptor {
    boolean interruptShare(ShareAction shareAction);
}
