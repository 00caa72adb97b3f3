/*
 * Builds prompt text with part of it coloured red for city handling, and recognises the server
 * error that means a city is not open. One overload strips the angle brackets and colours the text
 * that was inside them; the other colours the first match of a given substring.
 */
package com.evnonix.utils.position;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.evnonix.R;
import com.evnonix.utils.exception.HttpIssueException;

/**
 * 城市业务办理
 */
public class CityOpenUtil {

    /**
     * 获取处理城市时，提示信息中尖括号的文本
     *
     * @param message <阳泉市>
     */
    public static CharSequence getHandledCityMessage(Context context, String message) {
        // The message must contain a '<' before a '>'. With "<阳泉市>", start is 0 and end is 4.
        int start = message.toString().indexOf("<");
        int end = message.toString().indexOf(">");

        String text = message.toString().replace("<", "").replace(">", "");

        SpannableString spannable = new SpannableString(text);
        // Removing '<' moves the closing index back by one, so end - 1 is where the bracketed text
        // ends in the stripped text. In the example that is 3, and the span 0..3 covers all of
        // "阳泉市".
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), start, end - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannable;
    }

    /**
     * 将提示信息中指定的文本标红
     */
    public static CharSequence getHandledCityMessage(Context context, String message, String direction) {
        // Only the first occurrence is coloured, and direction must appear in message for the span
        // bounds to be valid.
        int start = message.toString().indexOf(direction);

        SpannableString spannable = new SpannableString(message);
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), start, start + direction.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannable;
    }

    /**
     * 城市没有开通
     */
    public static boolean isCityNotOpen(Throwable e) {
        // Only an HttpIssueException carrying code 10007 counts as a city that is not open; any
        // other error, or null, returns false.
        return e != null && e instanceof HttpIssueException && ((HttpIssueException) e).code == 10007;
    }


}
