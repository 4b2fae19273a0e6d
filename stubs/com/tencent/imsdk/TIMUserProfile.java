// Stand-in for the Tencent IM SDK (native, a service): a user's profile as kept by the hub.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {

    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";
    public static final String TIM_PROFILE_TYPE_KEY_SELFSIGNATURE = "Tag_Profile_IM_SelfSignature";
    public static final String TIM_PROFILE_TYPE_KEY_LEVEL = "Tag_Profile_IM_Level";
    public static final String TIM_PROFILE_TYPE_KEY_CUSTOM_PREFIX = "Tag_Profile_Custom_";

    private final String identifier;
    private String nickName = "";
    private String faceUrl = "";
    private String selfSignature = "";
    private long level;
    private final Map<String, byte[]> customInfo = new HashMap<>();

    public TIMUserProfile(String identifier) {
        this.identifier = identifier == null ? "" : identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public long getLevel() {
        return level;
    }

    /** Custom fields, keyed without the custom prefix. */
    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    /** Applies one field of a modifySelfProfile map. */
    void apply(String key, Object value) {
        if (key == null) {
            return;
        }
        String text = value == null ? "" : String.valueOf(value);
        switch (key) {
            case TIM_PROFILE_TYPE_KEY_NICK:
                nickName = text;
                break;
            case TIM_PROFILE_TYPE_KEY_FACEURL:
                faceUrl = text;
                break;
            case TIM_PROFILE_TYPE_KEY_SELFSIGNATURE:
                selfSignature = text;
                break;
            case TIM_PROFILE_TYPE_KEY_LEVEL:
                level = value instanceof Number ? ((Number) value).longValue() : parseLong(text);
                break;
            default:
                if (key.startsWith(TIM_PROFILE_TYPE_KEY_CUSTOM_PREFIX)) {
                    byte[] bytes = value instanceof byte[] ? (byte[]) value : text.getBytes();
                    customInfo.put(key.substring(TIM_PROFILE_TYPE_KEY_CUSTOM_PREFIX.length()), bytes);
                }
                break;
        }
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
