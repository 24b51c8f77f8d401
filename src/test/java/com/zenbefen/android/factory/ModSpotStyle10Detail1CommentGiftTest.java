/*
 * Robolectric tests for the live spot room's comments, gifts and hearts, run against a local
 * ApiServer on topic 201. setUp writes the server's address into ConfigureUtils.config_map before
 * SpotRoom.open, because the room builds its request URLs from api_host. Tests act through the
 * room's views: send types and submits a comment, and lane counts gift animations. Network replies
 * are awaited with ApiStandIn.waitFor on a toast or on view text. ApiStandIn.useDeadHost is
 * switched on partway through a test to drive the failure branches.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.stubs.api.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModSpotStyle10Detail1CommentGiftTest {
    /**
     * One room per test, opened in setUp and closed in tearDown before the server stops.
     */
    private SpotRoom room;
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // A stand-in of the test's own, so that what other tests post does not show.
        api = ApiServer.start(0, "stubs/api/data");
        // api_host must be set before SpotRoom.open. The server is started on port 0 and the port
        // it actually bound is read back with getPort, so the URL only exists once start has
        // returned.
        ConfigureUtils.config_map.put("api_host", "http://127.0.0.1:" + api.getPort() + "/");
        room = SpotRoom.open("201");
        // Setup waits for the first live item's text, so every test begins after the room's
        // initial load has rendered.
        ApiStandIn.waitFor(() -> room.find("起点鸣枪，选手出发。") != null);
    }

    @After
    public void tearDown() {
        room.close();
        api.stop();
    }

    /**
     * Fires the IME send action the way a keyboard's send key would. It then idles 300 ms, so the
     * local checks and any toast have run before the caller asserts.
     */
    private void send(String text) throws Exception {
        EditText edit = room.view(R.id.spot6_detail1_comment_edit);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        room.idle(300);
    }

    /**
     * A sent or polled gift is expected to add one child to either lane a or lane b, so both are
     * summed.
     */
    private int lane() {
        ViewGroup a = room.view(R.id.view_gift_anim_a);
        ViewGroup b = room.view(R.id.view_gift_anim_b);
        return a.getChildCount() + b.getChildCount();
    }

    @Test
    public void aCommentIsWrittenOnlyWhenSignedInAndSent() throws Exception {
        // Signed out, the first tap is expected to give the sign-in toast and leave a token in
        // Variable.SETTING_USER_TOKEN. The second tap then counts as signed in and moves the pager
        // to page 1.
        room.tap("说点什么吧…");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("local-token-1001", Variable.SETTING_USER_TOKEN);
        room.tap("说点什么吧…");
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) room.view(R.id.spot10_detail1_viewpager)).getCurrentItem());

        // An empty comment is refused on the device with its own toast before anything is sent.
        send("");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send("跑得真快");
        ApiStandIn.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send sets result code 111 on the activity and empties the input box.
        assertEquals(111, shadowOf(room.activity()).getResultCode());
        assertEquals("", room.text(R.id.spot6_detail1_comment_edit));

        // With an unreachable host the send fails with the network toast. The send button must
        // then be clickable again, or the user could not retry.
        ApiStandIn.useDeadHost();
        send("再来一条");
        ApiStandIn.waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(room.view(R.id.spot6_detail1_comment_send).isClickable());
    }

    @Test
    public void aCommentOnALiveItemRaisesItsCount() throws Exception {
        // The comment count sits in the same row as the first live item, so it is reached through
        // that item's root view.
        TextView count = (TextView) room.find("起点鸣枪，选手出发。").getRootView().findViewById(R.id.spot6_detail1_live_item_comment_num);
        String before = count.getText().toString();
        room.tap(before);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        room.tap(before);
        send("起跑了");
        ApiStandIn.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A zero count is shown as the reply label rather than a number, so the expected value
        // treats it as 0. For example "回复" becomes "1", and "4" becomes "5".
        assertEquals(String.valueOf(("回复".equals(before) ? 0 : Integer.parseInt(before)) + 1), count.getText().toString());
    }

    @Test
    public void giftsAreSentFromTheBalanceAndTooFewCoinsShowTheNoMoneyDialog() throws Exception {
        // The gift button checks sign-in first, as the comment box does. The 300 ms idle lets its
        // toast and page switch happen.
        room.view(R.id.spot6_detail1_gift_action).performClick();
        room.idle(300);
        assertEquals("登录后才能送礼物", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) room.view(R.id.spot10_detail1_viewpager)).getCurrentItem());
        TextView balance = room.find("充值").getRootView().findViewById(R.id.spot10_gift_window_balance);
        // The gift window opens with a balance of 100 coins, and each later check compares against
        // this label.
        assertEquals("余额：100 金币", balance.getText().toString());

        // Cake, with two taps on plus, costs 30 coins in all here: the balance falls from 100 to
        // 70 only after the success toast, and one animation starts.
        room.tap("蛋糕");
        room.tap("＋");
        room.tap("＋");
        room.tap("赠送");
        ApiStandIn.waitFor(() -> "礼物赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("余额：70 金币", balance.getText().toString());
        assertEquals(1, lane());

        // The rocket order, even after two taps on minus, costs more than the 70 left. A dialog
        // opens instead and the balance label is unchanged.
        room.tap("火箭");
        room.tap("－");
        room.tap("－");
        room.tap("赠送");
        assertEquals("余额不足，无法赠送这些礼物", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("余额：70 金币", balance.getText().toString());

        // The dialog is dismissed so later taps reach the gift window. A flower sent with the host
        // down fails and the balance stays at 70, so coins are deducted only on success.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ApiStandIn.useDeadHost();
        room.tap("鲜花");
        room.tap("赠送");
        ApiStandIn.waitFor(() -> "礼物赠送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("余额：70 金币", balance.getText().toString());
    }

    @Test
    public void othersGiftsArePolledEvery30sOnTheChatPageAndShownOnce() throws Exception {
        // Each title is recorded as its animation view is added to either lane. This gives the
        // order and number of animations shown across both lanes.
        final List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.view_gift_anim_a, R.id.view_gift_anim_b}) {
            ((ViewGroup) room.view(id)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    shown.add(((TextView) child.findViewById(R.id.spot10_gift_anim_title)).getText().toString());
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
        // Switching to the chat page starts the poll. Forty seconds of idle spans at least one 30
        // s interval, so the gifts already on the server appear, oldest first.
        room.tap("聊天");
        room.idle(40000);
        // The gifts sent so far, the oldest first.
        assertEquals(Arrays.asList("送出 掌声", "送出 火箭", "送出 蛋糕"), shown);

        // One's own gift shows when it is sent, and not again when a poll brings it; polls with
        // nothing new show nothing.
        room.view(R.id.spot6_detail1_gift_action).performClick();
        room.idle(300);
        room.tap("鲜花");
        room.tap("赠送");
        // The own gift is counted as soon as it is sent. The 90 s idle that follows spans three
        // more polls, and the size must still be 4, so a polled copy of it is not shown again.
        ApiStandIn.waitFor(() -> shown.size() == 4);
        room.idle(90000);
        assertEquals("送出 鲜花", shown.get(3));
        assertEquals(4, shown.size());

        // The player's gift switch hides them.
        room.player().findViewById(R.id.video_player_gift).performClick();
        // The player's gift toggle hides the whole animation area, not only the lanes.
        assertEquals(View.GONE, room.view(R.id.spot10_detail1_gift_anim).getVisibility());
    }

    @Test
    public void heartsShowTheRoomsTotalAndTapsAreSentOnTheNextSync() throws Exception {
        // Asks the server for the room total while reporting zero taps (xin_num=0), so reading the
        // total does not change it.
        String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("spot").get("api")), "spot_new_heart_sync") + "&topic_id=201&xin_num=0";
        int total = new JSONObject(HGLNet.get(url)).getInt("xin_num");
        assertEquals(String.valueOf(total), room.text(R.id.spot6_detail1_zan_num));

        ViewGroup hearts = room.view(R.id.spot6_detail1_heart_layout);
        View heart = room.view(R.id.spot6_detail1_zan_view);
        heart.performClick();
        // Each tap adds one floating heart. The number label rises immediately, before any sync
        // reaches the server.
        assertEquals(1, hearts.getChildCount());
        heart.performClick();
        heart.performClick();
        assertEquals(String.valueOf(total + 3), room.text(R.id.spot6_detail1_zan_num));
        // After 30 s of idle the three pending taps have been synced, so the server total is total
        // + 3. The label still reads total + 3, which shows the synced taps are not added a second
        // time.
        room.idle(30000);
        assertEquals(total + 3, new JSONObject(HGLNet.get(url)).getInt("xin_num"));
        assertEquals(String.valueOf(total + 3), room.text(R.id.spot6_detail1_zan_num));
    }
}
