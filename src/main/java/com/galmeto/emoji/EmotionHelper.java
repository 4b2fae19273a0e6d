package com.galmeto.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat emotions. In message text an emotion is its code, a name in brackets such as "[微笑]";
 * parseEmotion draws each known code as its emoji while the text itself keeps the code, so what is
 * sent is the code. Emotions are grouped in kinds, shown one kind per page of the picker.
 */
public final class EmotionHelper {

    /** One emotion: the code carried in text and the emoji it is drawn as. */
    public static final class Emotion {
        public final String code;
        public final String emoji;

        public Emotion(String code, String emoji) {
            this.code = code;
            this.emoji = emoji;
        }
    }

    private static final Pattern CODE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");
    private static final EmotionHelper INSTANCE = new EmotionHelper();

    private final Map<String, List<Emotion>> kindMap = new LinkedHashMap<>();
    private final Map<String, Emotion> byCode = new HashMap<>();

    private EmotionHelper() {
    }

    public static EmotionHelper getInstance() {
        return INSTANCE;
    }

    /** Builds the emotion table; later calls do nothing. */
    public synchronized void init() {
        if (!kindMap.isEmpty()) {
            return;
        }
        addKind("表情", new String[][]{
                {"微笑", "🙂"}, {"大笑", "😄"}, {"偷笑", "🤭"}, {"哭笑", "😂"}, {"可爱", "😊"},
                {"色", "😍"}, {"亲亲", "😘"}, {"调皮", "😜"}, {"酷", "😎"}, {"得意", "😏"},
                {"害羞", "😳"}, {"思考", "🤔"}, {"疑问", "😕"}, {"惊讶", "😮"}, {"流汗", "😓"},
                {"大哭", "😭"}, {"难过", "😢"}, {"生气", "😠"}, {"发怒", "😡"}, {"睡觉", "😴"},
                {"晕", "😵"}, {"呕吐", "🤮"}, {"再见", "👋"}, {"无语", "😑"}, {"白眼", "🙄"},
                {"鄙视", "😒"}, {"委屈", "🥺"}, {"奸笑", "😈"}, {"捂脸", "🤦"}, {"嘘", "🤫"}
        });
        addKind("手势", new String[][]{
                {"强", "👍"}, {"弱", "👎"}, {"OK", "👌"}, {"胜利", "✌"}, {"抱拳", "🙏"},
                {"握手", "🤝"}, {"鼓掌", "👏"}, {"拳头", "👊"}, {"加油", "💪"}, {"勾引", "👉"},
                {"比心", "🫰"}, {"举手", "🙋"}
        });
        addKind("符号", new String[][]{
                {"爱心", "❤"}, {"心碎", "💔"}, {"玫瑰", "🌹"}, {"凋谢", "🥀"}, {"礼物", "🎁"},
                {"蛋糕", "🎂"}, {"啤酒", "🍺"}, {"咖啡", "☕"}, {"太阳", "☀"}, {"月亮", "🌙"},
                {"炸弹", "💣"}, {"火", "🔥"}, {"庆祝", "🎉"}, {"红包", "🧧"}, {"钻石", "💎"}
        });
    }

    private void addKind(String kind, String[][] pairs) {
        List<Emotion> list = new ArrayList<>();
        for (String[] pair : pairs) {
            Emotion emotion = new Emotion("[" + pair[0] + "]", pair[1]);
            list.add(emotion);
            byCode.put(emotion.code, emotion);
        }
        kindMap.put(kind, Collections.unmodifiableList(list));
    }

    /** The kinds in page order, each with its emotions. */
    public Map<String, List<Emotion>> getEmotionKindMap() {
        init();
        return Collections.unmodifiableMap(kindMap);
    }

    public List<Emotion> getEmotions(String kind) {
        List<Emotion> list = getEmotionKindMap().get(kind);
        return list != null ? list : Collections.<Emotion>emptyList();
    }

    @Nullable
    public Emotion findByCode(String code) {
        init();
        return byCode.get(code);
    }

    /** Draws the known emotion codes of text as emoji; returns text. */
    public static SpannableStringBuilder parseEmotion(Context context, SpannableStringBuilder text) {
        if (text == null) {
            return new SpannableStringBuilder();
        }
        applySpans(text, 0, text.length());
        return text;
    }

    /** The same for a one-line preview such as the conversation list. */
    public static SpannableStringBuilder parseEmojiText(Context context, SpannableStringBuilder text) {
        return parseEmotion(context, text);
    }

    /** Puts emoji spans on the codes found between start and end of text. */
    static void applySpans(Spanned text, int start, int end) {
        if (!(text instanceof android.text.Spannable)) {
            return;
        }
        android.text.Spannable spannable = (android.text.Spannable) text;
        for (EmotionSpan old : spannable.getSpans(start, end, EmotionSpan.class)) {
            spannable.removeSpan(old);
        }
        Matcher matcher = CODE_PATTERN.matcher(text.subSequence(start, end));
        while (matcher.find()) {
            Emotion emotion = getInstance().findByCode(matcher.group());
            if (emotion != null) {
                spannable.setSpan(new EmotionSpan(emotion.emoji), start + matcher.start(), start + matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Draws an emoji in place of the code it covers. */
    public static final class EmotionSpan extends ReplacementSpan {
        private final String emoji;

        public EmotionSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                           @Nullable Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(emoji));
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
