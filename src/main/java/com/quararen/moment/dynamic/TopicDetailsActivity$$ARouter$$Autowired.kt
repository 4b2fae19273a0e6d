package com.quararen.moment.dynamic

import com.alibaba.android.arouter.facade.template.ISyringe
import com.galmeto.base.bean.TopicBean

// ARouter finds this class by the name "<target class>$$ARouter$$Autowired"; a missing extra
// leaves the field as it is.
class `TopicDetailsActivity$$ARouter$$Autowired` : ISyringe {
    @Suppress("UNCHECKED_CAST")
    override fun inject(target: Any?) {
        val substitute = target as TopicDetailsActivity
        val intent = substitute.intent
        substitute.topicBean = intent.getParcelableExtra<TopicBean>("topicBean") ?: substitute.topicBean
    }
}
