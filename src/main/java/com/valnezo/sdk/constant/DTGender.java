package com.valnezo.sdk.constant;

import com.valnezo.sdk.common.Gender;

/**
 * 对外的性别值。
 */
public enum DTGender {
    MALE, FEMALE, UNKNOWN;

    /**
     * 转为内部的性别值；未知或为null时返回null。
     */
    public static Gender toInternal(DTGender gender) {
        if (gender == MALE) {
            return Gender.MALE;
        } else if (gender == FEMALE) {
            return Gender.FEMALE;
        }
        return null;
    }
}
