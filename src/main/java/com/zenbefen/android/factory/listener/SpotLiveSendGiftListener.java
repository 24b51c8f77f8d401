package com.zenbefen.android.factory.listener;

import com.zenbefen.android.factory.bean.SpotLiveGiftBean;

/**
 * Gets the gift and the number of it that the user chose to send.
 */
public interface SpotLiveSendGiftListener {
    void onLiveSendGift(SpotLiveGiftBean item, int num);
}
