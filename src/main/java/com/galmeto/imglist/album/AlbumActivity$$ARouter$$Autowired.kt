package com.galmeto.imglist.album

import com.alibaba.android.arouter.facade.template.ISyringe

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired". The album's callers
// (the user page's photo and video sections) send the owner as "uid" and the kind as "albumType".
class `AlbumActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any?) {
        val substitute = target as AlbumActivity
        substitute.userId = substitute.intent.getStringExtra("uid") ?: substitute.userId
        substitute.mediaType = substitute.intent.getStringExtra("albumType") ?: substitute.mediaType
    }
}
