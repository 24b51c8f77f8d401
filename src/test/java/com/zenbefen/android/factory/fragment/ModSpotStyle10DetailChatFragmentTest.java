/*
 * Drives the chat tab of spot room 201 against the API that ApiStandIn serves. open builds the
 * room, takes its second fragment, taps the tab and waits until the adapter holds rows. Tests then
 * post comments as another viewer through the same API, let ten seconds of room time pass so the
 * chat's polling picks them up, and check order, the new-message badge, paging, replies, praise
 * and the danmaku layer. row binds a fresh holder to one position so a test can read or click that
 * item's view without scrolling. Each test opens its own room, and tearDown closes it.
 */
package com.zenbefen.android.factory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.ApiStandIn;
import com.zenbefen.android.factory.SpotRoom;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModSpotStyle10DetailChatFragmentTest {
    private SpotRoom room;
    private ModSpotStyle10DetailChatFragment chat;

    @Before
    public void setUp() throws Exception {
        // Each test starts on the working host; the drag test switches to an unreachable one
        // afterwards.
        ApiStandIn.use();
    }

    @After
    public void tearDown() {
        // Runs after every test, so each test must have assigned room before it ends.
        room.close();
    }

    private void open(String id) throws Exception {
        room = SpotRoom.open(id);
        // The chat is the activity's fragment at index 1; the cast fails if the fragment order
        // changes.
        chat = (ModSpotStyle10DetailChatFragment) room.activity().getSupportFragmentManager().getFragments().get(1);
        room.tap("聊天");
        // Tapping the tab starts the first load; the wait ends once any comment has arrived.
        ApiStandIn.waitFor(() -> items().size() > 0);
    }

    private BaseSimpleRecycleAdapter adapter() {
        return chat.getSpot6_detail1_chat_lv().getAdapter();
    }

    @SuppressWarnings("unchecked")
    private List<Spot4LiveMessageBean> items() {
        return adapter().getItems();
    }

    @SuppressWarnings("unchecked")
    private View row(int position) throws Exception {
        // View type 0 is used, and the holder is never attached to the list, so binding it gives
        // one item's view whatever is on screen.
        RVBaseViewHolder holder = (RVBaseViewHolder) adapter().createViewHolder(chat.getSpot6_detail1_chat_lv().getRecyclerview(), 0);
        adapter().bindViewHolder(holder, position);
        // Lets 200 ms of queued work run after binding, before the row is read.
        room.idle(200);
        return holder.itemView;
    }

    private static long id(Spot4LiveMessageBean bean) {
        // Ids are numeric strings; compared as longs, a smaller id is an older comment.
        return Long.parseLong(bean.getId());
    }

    /** Another viewer's comment on the topic. */
    private static void post(String topic, String content) throws Exception {
        HashMap<String, Object> form = new HashMap<>();
        form.put("topic_id", topic);
        form.put("content", content);
        // Builds the tuwenol_interact URL from the spot module's api map and posts outside the
        // fragment, so the comment reaches the chat only through its own polling.
        HGLNet.post(ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("spot").get("api")), "tuwenol_interact"), form);
    }

    @Test
    public void byDefaultTheChatRunsOldestFirstAndEvery10sNewCommentsComeAtTheEndWithABadge() throws Exception {
        open("201");
        List<Spot4LiveMessageBean> items = items();
        // The first page holds 20 comments; the ascending ids put the oldest at index 0.
        assertEquals(20, items.size());
        assertTrue(id(items.get(0)) < id(items.get(19)));

        post("201", "终点见！");
        // One polling period; the new comment must land at index 20, the end of the list.
        room.idle(10000);
        ApiStandIn.waitFor(() -> items().size() == 21);
        assertEquals("终点见！", items().get(20).getContent());
        TextView badge = room.view(R.id.spot6_detail1_chat_news_sign);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Tapping the badge by its text hides it again.
        room.tap("有新消息");
        assertEquals(View.GONE, badge.getVisibility());

        // Pulled down: the older comments come on top.
        long oldest = id(items().get(0));
        // Called with true here; the older page must go before index 0, so the new first id falls
        // below the previous oldest.
        chat.onLoadMore(chat.getSpot6_detail1_chat_lv(), true);
        ApiStandIn.waitFor(() -> items().size() > 21);
        assertTrue(id(items().get(0)) < oldest);
    }

    @Test
    public void aDragBeforeAnyCommentHasComeLeavesTheBadgeAlone() throws Exception {
        // Nothing answers, so no comment ever comes; room and chat are set by hand because open
        // would wait for rows that never arrive.
        ApiStandIn.useDeadHost();
        room = SpotRoom.open("201");
        chat = (ModSpotStyle10DetailChatFragment) room.activity().getSupportFragmentManager().getFragments().get(1);
        // A 100 px scroll over an empty list must not bring up the new-message badge.
        chat.getSpot6_detail1_chat_lv().getRecyclerview().smoothScrollBy(0, 100);
        room.idle(300);
        assertEquals(View.GONE, room.view(R.id.spot6_detail1_chat_news_sign).getVisibility());
    }

    @Test
    public void inTheOtherOrderTheNewestComeFirstAndNewCommentsOnTop() throws Exception {
        // Setting newSpotChatOrder to "0" before opening flips the order: the first page runs
        // newest first, so the id at 0 exceeds the id at 19.
        SpotRoom.attr("newSpotChatOrder", "0");
        open("201");
        assertEquals(20, items().size());
        assertTrue(id(items().get(0)) > id(items().get(19)));

        post("201", "冲刺了");
        room.idle(10000);
        // In this order the polled comment goes to index 0 rather than the end.
        ApiStandIn.waitFor(() -> "冲刺了".equals(items().get(0).getContent()));
        assertEquals(21, items().size());
        // The list is at its top: no badge.
        assertEquals(View.GONE, room.view(R.id.spot6_detail1_chat_news_sign).getVisibility());

        // Paging with false still adds comments; only the count rising past 21 is checked.
        chat.onLoadMore(chat.getSpot6_detail1_chat_lv(), false);
        ApiStandIn.waitFor(() -> items().size() > 21);
    }

    @Test
    public void aReplyIsPostedBehindTheSignInAndShowsWhatItReplies() throws Exception {
        open("201");
        Spot4LiveMessageBean last = items().get(19);
        View row = row(19);
        // The first click only brings the sign-in toast; the same click made again sets the edit
        // hint to the replied user's name.
        row.findViewById(R.id.spot6_detail1_chat_item_comment_reply).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.spot6_detail1_chat_item_comment_reply).performClick();
        EditText edit = room.view(R.id.spot6_detail1_comment_edit);
        assertEquals("回复 " + last.getUser_name() + "：", edit.getHint().toString());

        edit.setText("同感");
        // The IME send action posts the reply; the success toast is awaited before the next poll
        // brings it back as the last comment.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ApiStandIn.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        room.idle(10000);
        ApiStandIn.waitFor(() -> "同感".equals(items().get(items().size() - 1).getContent()));
        View reply = row(items().size() - 1);
        // The returned reply shows under the name "我" and carries a reply block quoting the
        // content of comment 19.
        assertEquals("我", ((TextView) reply.findViewById(R.id.spot6_detail1_chat_item_left_name)).getText().toString());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.spot6_detail1_chat_item_reply_rl).getVisibility());
        assertEquals(last.getContent(), ((TextView) reply.findViewById(R.id.spot6_detail1_chat_item_reply_message)).getText().toString());
    }

    @Test
    public void aCommentIsPraisedOnceAUser() throws Exception {
        open("201");
        Spot4LiveMessageBean bean = items().get(10);
        // The praise count is kept as a numeric string.
        int zan = Integer.parseInt(bean.getZan());
        View row = row(10);
        row.findViewById(R.id.spot6_detail1_chat_item_praise_view).performClick();
        assertEquals("登录后才能点赞", ShadowToast.getTextOfLatestToast());
        // After 600 ms the second click must raise the shown count by exactly one.
        room.idle(600);
        row.findViewById(R.id.spot6_detail1_chat_item_praise_view).performClick();
        assertEquals(String.valueOf(zan + 1), ((TextView) row.findViewById(R.id.spot6_detail1_chat_item_praise_num)).getText().toString());

        room.idle(600);
        // A third click by the same user changes nothing: the tip shows the already-praised text
        // and the bean keeps zan + 1.
        row.findViewById(R.id.spot6_detail1_chat_item_praise_view).performClick();
        TextView tip = row.findViewById(R.id.spot6_detail1_chat_item_zan_tip);
        assertEquals("已经赞过了", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(String.valueOf(zan + 1), bean.getZan());
        // The stand-in counted it once as well.
        JSONArray answer = new JSONArray(HGLNet.get(ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("spot").get("api")), "comment")
                + "&topic_id=201&last_comment_id=" + (id(bean) - 1) + "&count=1000"));
        // The last entry fetched for last_comment_id id - 1 must be this comment, with the
        // server's count also raised only once.
        assertEquals(String.valueOf(zan + 1), answer.getJSONObject(answer.length() - 1).getString("zan"));
    }

    @Test
    public void withTheDanmakuSwitchOnNewCommentsRunOverThePlayer() throws Exception {
        open("201");
        // The danmaku layer is the player's top view; what runs over it is noted as it comes.
        final List<String> shown = new ArrayList<>();
        // The layer is the player's last child; the listener records the text of each view added
        // to it.
        ViewGroup layer = (ViewGroup) room.player().getChildAt(room.player().getChildCount() - 1);
        layer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Each added child is cast to TextView; a child of any other type would throw
                // here.
                shown.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        post("201", "第一条弹幕");
        // 13 s covers a poll while the switch is still off, so nothing may be added.
        room.idle(13000);
        assertEquals(0, shown.size());

        // With the switch on, only the next polled comment may appear; the earlier one is not
        // replayed.
        room.player().findViewById(R.id.video_player_danmu_switch).performClick();
        post("201", "第二条弹幕");
        room.idle(10000);
        ApiStandIn.waitFor(() -> "第二条弹幕".equals(items().get(items().size() - 1).getContent()));
        // Another 2.5 s pass after the comment reaches the list before the layer is read.
        room.idle(2500);
        assertEquals(Arrays.asList("第二条弹幕"), shown);
    }
}
