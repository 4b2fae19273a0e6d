/*
 * Groups preference key strings into nested objects, each pairing its keys with an spName
 * group-name string. Every key here is a fixed val; only User.spName and Message.spName are var.
 */
package com.galmeto.base.constants

///各项信息的key常量设置
object SPConstant {


    //用户信息key常量
    object User {
        val KEY_UID = "uid"
        val KEY_USER_LOGIN_MODEL = "USER_LOGIN_MODEL"
        val KEY_USER_INFO = "user_info"
        val MOMENT_DRAFT = "momentDraft"
        /**
         * Declared var, unlike most spName values, so reassigning it redirects later reads and
         * writes of this group.
         */
        var spName = "config:user"
    }

    //协议key常量
    object Protocol {
        /**
         * The key and spName both use the spelling protocal, so lookups must go through these
         * constants, not retyped text.
         */
        val KEY_PROTOCAL = "protocal"
        val spName = "config:protocal"
    }

    //消息key常量
    object Message {
        /**
         * Reassigning this var changes the value that every later reader of Message.spName sees.
         */
        var spName = "config:message"
        val KEY_CONV_TOP = "conversation_top"
    }

    //api配置信息key常量
    object Config {
        /**
         * This is the same string as the top-level SP_ISShowADV constant, so both names give
         * identical key text.
         */
        val KEY_SP_SHOWADV = "spIsShowAdv"  //显示广告key
        val KEY_SPLASH_AD_CONF = "KEY_SPLASH_AD_CONF"
        val KEY_ENVIRONMENT = "KEY_ENVIRONMENT"
        val spName = "config:server"
        val UUID = "UUID0721"//APP 唯一标识ID的key
    }

    //应用信息key配置
    object AppConfig {
        val KEY_NEED_FIRST_PUSH = "key_need_first_push"
        val KEY_LAST_SHOW_ACTIVE_DIALOG = "LastShowActiveDialog"
        val KEY_MAIL_SELECT_LIST = "KEY_MAIL_SELECT_LIST"
        val KEY_BURY_GIFT_SEND_IS_TODAY = "KEY_BURY_GIFT_SEND_IS_TODAY"
        val KEY_BURY_GIFT_SEND_USERID = "KEY_BURY_GIFT_SEND_USERID"
        /**
         * The stored key text is KEY_SKIP_VERSION, which differs from the constant's own name.
         */
        val KEY_UPDATE_SKIP_VERSION = "KEY_SKIP_VERSION"
        val spName = "config:app"
    }

    //用户创建信息key配置
    object NewAccount {
        val KEY_HAS_IN_ROOM = "KEY_HAS_IN_ROOM"
        val KEY_CONFIG_STEP = "KEY_CONFIG_STEP"
        val spName = "config:newAccount"
    }


    //茅台抽奖拦截提醒
    object MaoTai {
        val KEY_HAS_SHOW="key_has_show"
        val spName = "config:MaoTai"
    }


}
