/*
 * Checks that CardApi builds the card address from the path under "card" in the API map with the
 * app id as a query, and gives an empty stock address when that map has no key for it.
 */
package com.zenbefen.android.factory.constants;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CardApiTest {

    @Test
    public void cardUrlsComeFromTheApiMap() {
        assertEquals("http://127.0.0.1:8090/api/card?appid=factory", CardApi.getCard(Collections.singletonMap("card", "api/card")));
        assertEquals("", CardApi.getCardStock(Collections.singletonMap("card", "api/card")));
    }
}
