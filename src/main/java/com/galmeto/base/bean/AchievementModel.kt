package com.galmeto.base.bean

/**
 * The user's achievements: the medals (medalsItems) with the worn one named by onuse, and the
 * entry effects (entryEffectList). A worn noble medal is reported as onuse "vip" plus
 * onuse_vip_level, matching a medal whose field is e.g. "vip3".
 */
class AchievementModel {
    var onuse: String = ""
    var onuse_vip_level: String = ""
    var medalsItems: MedalsItemsBean = MedalsItemsBean()
    var entryEffectList: EntryEffectListBean = EntryEffectListBean()

    class MedalsItemsBean {
        var items: List<ItemsBean> = ArrayList()

        /**
         * One medal. process is the progress as a fraction of 1 ("1" when earned); field is the
         * id sent to wear it; new_category picks the tab it is listed under.
         */
        class ItemsBean {
            var field: String = ""
            var medals: String? = null
            var img: String? = null
            var desctxt: String? = null
            var process: String = "0"
            var new_category: String? = null

            /** Local state: whether this medal is shown as worn. */
            var isOnWeared: Boolean = false
        }
    }

    /**
     * The activity and noble (vip) entry effects, the id of the one worn in each list (0 for
     * none), and the fan-effect switch (1 on).
     */
    class EntryEffectListBean {
        var activ_effects: List<EntryEffectItem> = ArrayList()
        var onuse_activ_effects: Int = 0
        var vip_effects: List<EntryEffectItem> = ArrayList()
        var onuse_effects_vip_effects: Int = 0
        var switch_fans_effects: Int = 0
    }

    /**
     * One entry effect: process 0 means not obtained yet; mp4 is its preview, if any.
     */
    class EntryEffectItem {
        var id: String = "0"
        var effects_name: String = ""
        var img: String? = null
        var mp4: String? = null
        var get_type: String? = null
        var process: Int = 0

        /** Local state: whether this effect is shown as worn. */
        var isWear: Boolean = false
    }
}
