/*
 * Supplies display labels picked at random from fixed word lists, one list per app section. A
 * static block fills each public list once when the class loads, and each getter draws an index
 * from one shared Random and returns that entry. The Random is seeded with the application id, so
 * the sequence of picks repeats for a given id. The label any getter returns also depends on how
 * many draws earlier calls, from any getter, have already made. The span methods return small
 * integers, from the shared generator or from a freshly seeded one.
 */
package com.galmeto.base.utils;

import android.text.TextUtils;

import com.galmeto.base.BaseApplication;

import java.util.ArrayList;
import java.util.Random;

public class RandomMemu {
    //喜欢，心动，动心，关心
    public static ArrayList<String> attention = new ArrayList();
    //热门，火爆，火热，热推
    public static ArrayList<String> hot = new ArrayList();
    //新人，萌新，新星，新秀
    public static ArrayList<String> news = new ArrayList();
    //周围，周边，最近，邻近
    public static ArrayList<String> nearby = new ArrayList();

    /**
     * Unlike the other lists, a label from this list is picked once by getLive and then reused.
     */
    public static ArrayList<String> live = new ArrayList();

    public static ArrayList<String> my = new ArrayList();

    public static ArrayList<String> guild = new ArrayList();

    public static ArrayList<String> rank = new ArrayList();

    public static ArrayList<String> shop = new ArrayList();

    public static ArrayList<String> fans = new ArrayList();

    public static ArrayList<String> vip = new ArrayList();

    public static ArrayList<String> wallet = new ArrayList();

    public static ArrayList<String> level = new ArrayList();

    public static ArrayList<String> achievement = new ArrayList();

    public static ArrayList<String> manger = new ArrayList();

    public static ArrayList<String> family = new ArrayList();

    public static ArrayList<String> state = new ArrayList();

    public static ArrayList<String> service = new ArrayList();


    /**
     * Holds the first label getLive picks and stays null until then, so every later getLive call
     * returns the same text for the life of the process.
     */
    static String liveName;

   /**
    * Shared by every getter and by getNewSpan and getAttSpan. Seeding it with the app id makes the
    * pick order fixed per id rather than different on each run.
    */
   static Random random = new Random(BaseApplication.Companion.getAppId());

    static {
        // Each list must stay non-empty, because the getters pass size() to nextInt, which throws
        // IllegalArgumentException for 0. The lists are public and mutable, so code that clears
        // one breaks its getter.
        attention.add("喜欢");
        attention.add("心动");
        attention.add("动心");
        attention.add("关心");
        hot.add("热门");
        hot.add("火爆");
        hot.add("火热");
        hot.add("热推");

        news.add("新人");
        news.add("萌新");
        news.add("新星");
        news.add("新秀");

        nearby.add("周围");
        nearby.add("周边");
        nearby.add("最近");
        nearby.add("邻近");

        live.add("首页");
        live.add("秀场");
        live.add("交友");
        live.add("视频");

        my.add("我");
        my.add("个人");
        my.add("个人中心");

        guild.add("公会-领取工资");
        guild.add("联盟-领工资啦");
        guild.add("门派-发工资喽");

        rank.add("排行榜-人气榜单");
        rank.add("榜单排行-人气一览");
        rank.add("榜单-谁与争锋");

        shop.add("商城-好物等你领");
        shop.add("福利商城-好物随心换");
        shop.add("积分福利-福利随心拿");

        fans.add("粉丝榜");
        fans.add("粉丝排行");

        vip.add("贵族");
        vip.add("荣耀");

        wallet.add("钱包");
        wallet.add("财富");
        wallet.add("我的财富");

        level.add("等级");

        achievement.add("成就");

        manger.add("直播管理");
        manger.add("房间管理");

        family.add("家族");

        state.add("认证");
        state.add("认证情况");

        service.add("联系我们");

    }

    /**
     * With four entries, nextInt(4) yields 0 to 3; for example, 2 returns the third label.
     */
    public static String getAttention() {
        int num = random.nextInt(attention.size());
        return attention.get(num);
    }

    public static String getHot() {
        int num = random.nextInt(hot.size());
        return hot.get(num);
    }

    public static String getNews() {
        int num = random.nextInt(news.size());
        return news.get(num);
    }

    public static String getNearby() {
        int num = random.nextInt(nearby.size());
        return nearby.get(num);
    }

    public static String getLive() {
        // The draw happens even when a name is already cached, so each call still advances the
        // shared generator and shifts what the other getters return next.
        int num = random.nextInt(live.size());
        // isEmpty treats both null and "" as unset, so only the first call stores a pick.
        if(TextUtils.isEmpty(liveName)){
            liveName= live.get(num);
        }
        return liveName;
    }

    public static String getMy() {
        int num = random.nextInt(my.size());
        return my.get(num);
    }

    public static String getRank() {
        int num = random.nextInt(rank.size());
        return rank.get(num);

    }

    public static String getGuild() {
        int num = random.nextInt(guild.size());
        return guild.get(num);
    }

    public static String getShop() {
        int num = random.nextInt(shop.size());
        return shop.get(num);
    }

    public static String getFans() {
        int num = random.nextInt(fans.size());
        return fans.get(num);
    }

    public static String getVip() {
        int num = random.nextInt(vip.size());
        return vip.get(num);
    }

    public static String getWallet() {
        int num = random.nextInt(wallet.size());
        return wallet.get(num);
    }

    /**
     * With one entry, nextInt(1) is always 0, so this returns the single label but still uses up a
     * draw.
     */
    public static String getLevel() {
        int num = random.nextInt(level.size());
        return level.get(num);
    }

    public static String getAchievement() {
        int num = random.nextInt(achievement.size());
        return achievement.get(num);
    }

    public static String getManger() {
        int num = random.nextInt(manger.size());
        return manger.get(num);
    }

    public static String getFamily() {
        int num = random.nextInt(family.size());
        return family.get(num);
    }

    public static String getState() {
        int num = random.nextInt(state.size());
        return state.get(num);
    }

    public static String getService() {
        int num = random.nextInt(service.size());
        return service.get(num);
    }

    /**
     * 生成1或者2
     */
    public static int getHotSpan() {
        // A new generator with the same seed is built on each call, so its first nextInt is
        // identical every time. This method always returns the same value, 1 or 2, for a given app
        // id, and it never advances the shared generator.
        Random random = new Random(BaseApplication.Companion.getAppId());
        return random.nextInt(2)+1;
    }

    /**
     * 生成2或者3
     */
    public static int getNewSpan() {
        // nextInt(2) gives 0 or 1, and adding 2 maps that to 2 or 3.
        return random.nextInt(2)+2;
    }

    /**
     * 生成1或者2
     */
    public static int getAttSpan() {
        // Same 1-or-2 mapping as getHotSpan, but drawn from the shared generator, so successive
        // calls can differ.
        return random.nextInt(2)+1;
    }
}
