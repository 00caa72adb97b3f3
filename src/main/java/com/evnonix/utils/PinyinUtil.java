/*
 * Converts Chinese characters in a string to toneless lowercase pinyin with pinyin4j and leaves
 * every other character as it is; e.g. " 北京A1 " becomes "beijingA1" after trimming. Each character
 * in the 4E00 to 9FA5 range is looked up on its own and replaced by its first listed reading, so
 * characters with several readings always take that first one.
 */
package com.evnonix.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtil {
	
	public static String toPinyin(String input) {
		HanyuPinyinOutputFormat format=new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);   
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);   
		// ü is written as v, e.g. 绿 becomes lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		// A null input throws here.
		char[] chars = input.trim().toCharArray();
		StringBuilder builder = new StringBuilder();
		try {
			for (int i=0; i<chars.length; i++) {
				String character = Character.toString(chars[i]);
				if (character.matches("[\\u4E00-\\u9FA5]+")) {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);   
					// A character with no reading keeps its original form.
					builder.append(temp != null && temp.length > 0 ? temp[0] : character);
				} else {
					builder.append(Character.toString(chars[i]));
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// On a format error, the characters converted so far are returned.
			e.printStackTrace();
		}
		return builder.toString();
	}
}
