/*
 * Maps a digit to the drawable of that digit for the two countdown styles; index i of each array
 * is the image for digit i.
 */
package com.pelbelia.chatroom.business.live;

import com.pelbelia.chatroom.R;

/**
 * The digit images of the game countdowns.
 */
public class LiveIconUtil {

    private static final int[] GIFT_COUNT = {
        R.mipmap.gift_count_0, R.mipmap.gift_count_1, R.mipmap.gift_count_2, R.mipmap.gift_count_3, R.mipmap.gift_count_4,
        R.mipmap.gift_count_5, R.mipmap.gift_count_6, R.mipmap.gift_count_7, R.mipmap.gift_count_8, R.mipmap.gift_count_9
    };
    private static final int[] OPEN_COUNT = {
        R.mipmap.open_count_0, R.mipmap.open_count_1, R.mipmap.open_count_2, R.mipmap.open_count_3, R.mipmap.open_count_4,
        R.mipmap.open_count_5, R.mipmap.open_count_6, R.mipmap.open_count_7, R.mipmap.open_count_8, R.mipmap.open_count_9
    };

    /**
     * The digit must be 0 to 9; anything else throws ArrayIndexOutOfBoundsException, so a
     * multi-digit count has to be split into digits first.
     */
    public static int getGiftCountIcon(int digit) {
        return GIFT_COUNT[digit];
    }

    public static int getOpenCountMapIcon(int digit) {
        return OPEN_COUNT[digit];
    }
}
