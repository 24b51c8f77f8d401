package com.zenbefen.android.factory.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Context> told = new ArrayList<>();
    private final ILoginListener listener = new ILoginListener() {
        @Override
        public void onLoginSuccess(Context c) {
            told.add(c);
        }
    };

    @Test
    public void signsInTheConfiguredUserAndTellsTheCallerAndTheRegistered() {
        assertEquals("", Variable.SETTING_USER_TOKEN);
        final List<Context> registeredTold = new ArrayList<>();
        ILoginListener registered = new ILoginListener() {
            @Override
            public void onLoginSuccess(Context c) {
                registeredTold.add(c);
            }
        };
        LoginUtil.getInstance(context).register(registered);
        LoginUtil.getInstance(context).goLogin("spot", listener);
        assertEquals("1001", Variable.SETTING_USER_ID);
        assertEquals("local-token-1001", Variable.SETTING_USER_TOKEN);
        assertEquals(1, told.size());
        assertSame(context, told.get(0));
        assertEquals(1, registeredTold.size());

        LoginUtil.getInstance(context).unregister(registered);
        LoginUtil.getInstance(context).goLogin("spot", "Room", null);
        assertEquals(1, registeredTold.size());
    }

    @Test
    public void withoutALocalUserTheUserStaysSignedOut() {
        ConfigureUtils.config_map.remove("login_user");
        LoginUtil.getInstance(context).goLogin("spot", listener);
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertEquals(0, told.size());
    }
}
