/*
 * Builds the age filter choices for an order from the age_levels string array, optionally led by a
 * catch-all choice.
 */
package com.pelbelia.common.business;

import android.text.TextUtils;

import com.pelbelia.common.R;
import com.pelbelia.common.YMCommonAppContext;
import com.pelbelia.common.bean.ConditionLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter conditions of an order.
 */
public class YMConditionModel {

    /**
     * The age levels from the age_levels array, id = position + 1; a non-empty unlimitedName comes
     * first as id "0".
     */
    public static List<ConditionLevel> getAgeLevel(String unlimitedName) {
        List<ConditionLevel> list = new ArrayList<>();
        if (!TextUtils.isEmpty(unlimitedName)) {
            list.add(new ConditionLevel("0", unlimitedName));
        }
        String[] names = YMCommonAppContext.sInstance.getResources().getStringArray(R.array.age_levels);
        // Ids follow array position plus one whether or not the catch-all is added: with three
        // names and an unlimitedName the ids are 0, 1, 2, 3, and without it they are 1, 2, 3.
        for (int i = 0; i < names.length; i++) {
            list.add(new ConditionLevel(String.valueOf(i + 1), names[i]));
        }
        return list;
    }
}
