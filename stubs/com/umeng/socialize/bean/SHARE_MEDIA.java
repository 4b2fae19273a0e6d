// Stand-in for the Umeng share SDK's platform enum (not served).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA,
    FACEBOOK,
    LINE,
    TWITTER
}
