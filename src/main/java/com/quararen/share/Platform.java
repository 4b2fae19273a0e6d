/*
 * Targets named in IShareProcessor calls and fixed in each UShareEntity.
 */
package com.quararen.share;

public enum Platform {
    Wechat,
    Wechat_Circle,
    QQ,
    QZONE,
    Sina,
    Facebook,
    Line,
    Twitter
}
