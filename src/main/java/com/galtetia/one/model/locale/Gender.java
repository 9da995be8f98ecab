/*
 * Gender value whose code and int nameRes go unchanged to BaseContextualModel; the constants hold
 * the codes "F" and "M".
 */
package com.galtetia.one.model.locale;

import androidx.annotation.Keep;

@Keep
public class Gender extends BaseContextualModel {

    public static final String JSV_FEMALE = "F";
    public static final String JSV_MALE = "M";

    public Gender(final String code, final int nameRes) {
        super(code, nameRes);
    }
}
