package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/**
 * A screen that hosts a module's page: going home, showing its child page, the side menu and the
 * swipes and the right button that it hands on to the page.
 */
public interface HomeEvent {
    void toHome();

    void gotoChild(Bundle bundle);

    boolean isMenuOpen();

    void left2Right();

    void right2Left();

    void rightClick();
}
