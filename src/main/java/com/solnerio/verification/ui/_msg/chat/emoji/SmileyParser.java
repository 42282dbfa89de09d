package com.solnerio.verification.ui._msg.chat.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the face tokens of MsgFaceUtils ("[em_1]" .. "[em_61]") in a text as their pictures. The
 * tokens stay in the text under an ImageSpan, so every index in the result is the index in the
 * original text.
 */
public class SmileyParser {
    private final Context context;
    /**
     * Matches any number after "em_"; a token whose text is not in faceImgNames is left as plain
     * text (see replace2).
     */
    private final Pattern pattern = Pattern.compile("\\[em_\\d+\\]");
    private final Map<String, Integer> faces = new HashMap<>();

    public SmileyParser(Context context) {
        this.context = context;
        // Maps each token text to its index; faceSpan relies on faceImgs[i] being the picture for
        // faceImgNames[i].
        for (int i = 0; i < MsgFaceUtils.faceImgNames.length; i++) {
            faces.put(MsgFaceUtils.faceImgNames[i], i);
        }
    }

    /**
     * The picture of face i, sized like a line of chat text (20dp).
     */
    ImageSpan faceSpan(int i) {
        Drawable d = context.getResources().getDrawable(MsgFaceUtils.faceImgs[i]);
        // 20dp in pixels, truncated; at density 3 this is 60px.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        d.setBounds(0, 0, size, size);
        return new ImageSpan(d);
    }

    /**
     * Face i as a token carrying its picture, ready to be appended to an input.
     */
    SpannableString faceText(int i) {
        SpannableString s = new SpannableString(MsgFaceUtils.faceImgNames[i]);
        // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the token from joining the
        // picture.
        s.setSpan(faceSpan(i), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Returns the text with a picture over each known face token; spans already on the text (a
     * search highlight, say) are kept.
     */
    public CharSequence replace2(CharSequence text) {
        if (text == null) {
            return null;
        }
        // The copy keeps the spans already on the text and has the same length, so match indices
        // from the original text fit the builder.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            Integer i = faces.get(m.group());
            // Unknown tokens get no span.
            if (i != null) {
                builder.setSpan(faceSpan(i), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Index of the first occurrence of key in text that is not part of a face token (for "em",
     * "[em_1]em" gives 6), so a highlight never lands under a picture; when key only occurs inside
     * tokens, the first occurrence. The index is valid for the text replace2 returns.
     */
    public int replace3find(String key, String text) {
        int from = 0;
        int index;
        while ((index = text.indexOf(key, from)) >= 0) {
            boolean inFace = false;
            // Rescans from the start for each candidate so that every token overlapping it is
            // seen.
            Matcher m = pattern.matcher(text);
            // Tokens are found in order, so the scan stops at the first one that starts at or past
            // the end of this occurrence.
            while (m.find() && m.start() < index + key.length()) {
                // The token overlaps the occurrence when it starts before the occurrence's end and
                // ends after its start.
                if (m.end() > index) {
                    inFace = true;
                    break;
                }
            }
            if (!inFace) {
                return index;
            }
            // Moves one character on, so overlapping occurrences are also tried.
            from = index + 1;
        }
        // Returns -1 when key does not occur at all.
        return text.indexOf(key);
    }
}
