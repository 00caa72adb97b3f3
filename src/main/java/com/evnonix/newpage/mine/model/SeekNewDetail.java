/*
 * Detail section of SeekNewUser: hometown, regular places, an emotional state code, school and
 * hobbies, with a helper that turns an emotional state code into its Chinese label.
 */
package com.evnonix.newpage.mine.model;

import com.evnonix.page.user.model.HomeTown;

/**
 * 个人信息 detail
 *
 */
public class SeekNewDetail {
    public HomeTown hometown;//家乡
    public String[] regular_places;// 常去过的地方
    public int emotional_state;//情感状态 1单身/2恋爱中/3已婚状态/4保密 隐私
    public String school_name;//学校名称
    public String[] hobby;//爱好

    /**
     * Maps the code passed in, not the field, so callers pass emotional_state themselves; e.g. 3
     * gives 已婚, and any code outside 1 to 4, such as 0, gives 未知.
     */
    public String getEmotionState(int emotional_state) {
        if (emotional_state == 1) {
            return "单身";
        } else if (emotional_state == 2) {
            return "恋爱中";
        } else if (emotional_state == 3) {
            return "已婚";
        } else if (emotional_state == 4) {
            return "保密";
        } else {
            return "未知";
        }

    }
}
