/*
 * Drives the live screens through Robolectric against the stub servers from StubServerRule. It
 * covers the match list with its day strip and calendar picker, and the live room with its
 * mobile-data prompt, player, team likes and chat. It also covers the landscape player with its
 * route, low-latency, lock and danmaku controls. Most tests enter a room through openRoom, which
 * navigates by ARouter from a blank host activity and waits for the room's pager adapter. The chat
 * tests add a Peer, a second WebSocket client on the stub chat port, so messages can be seen both
 * leaving the app and arriving in it. leave() tears down the peer, the chat manager singleton's
 * connection and the static player after every test.
 */
package com.dorrira.app.module_live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.lib_common.service.MediaPlayerService;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.lib_common.widgets.ijkplayer.PlayerOptions;
import com.dorrira.app.lib_common.widgets.pickerview.WheelView;
import com.dorrira.app.module_live.player.LiveActivity;
import com.dorrira.app.module_live.viewholder.MatchDateViewHolder;
import com.dorrira.app.module_main.MainActivity;
import com.dorrira.app.module_mine.ui.account.PhoneNumActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

import static com.dorrira.app.StubServerRule.text;
import static com.dorrira.app.StubServerRule.login;
import static com.dorrira.app.StubServerRule.lastToast;
import static com.dorrira.app.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live screens against the stub servers: the match list by date, the live room with its player,
 * likes and chat (with a second client on the chat server), and the landscape player with its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Gives each test fresh stub servers; stub.server.chatPort() is the port the Peer joins.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set only by the chat test and null in the others, which is why leave() checks it before
     * closing.
     */
    private Peer peer;

    @After
    public void leave() throws Exception {
        if (peer != null) {
            // closeBlocking returns only once the peer's socket is closed, so it cannot push
            // anything into the next test.
            peer.closeBlocking();
        }
        // the chat connection and the player outlive a screen that is not destroyed
        com.dorrira.app.module_live.manager.ChatSocketManager.getInstance().disconnect();
        // Clearing the static player keeps a later test's waitFor on
        // MediaPlayerService.getPlayer() from passing on this test's player.
        MediaPlayerService.setPlayer(null);
    }

    @Test
    public void matchTabLiveButtonListsTheDaysMatchesAndTheCalendarChangesThem() throws Exception {
        // Stored before MainActivity is built, so the value is already in preferences when the
        // match tab is first created.
        PreferenceUtils.putInt2("sp_key_live", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.dorrira.app.lib_common.R.id.navigate_match_tv).performClick();
        // Runs the pending main-looper work so the match fragment is attached and liveBtn can be
        // found in the view tree.
        ShadowLooper.idleMainLooper();
        main.findViewById(com.dorrira.app.module_recommend.R.id.liveBtn).performClick();
        // The intent the button started is reused to build the list screen, so the screen gets the
        // same extras the app sent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveLaunchActivity.class.getName(), started.getComponent().getClassName());

        final LiveLaunchActivity list = Robolectric.buildActivity(LiveLaunchActivity.class, started).setup().get();
        final RecyclerView matches = list.findViewById(R.id.match_rv);
        // The list loads asynchronously; waitFor polls until the adapter exists and holds the two
        // matches the stub serves for today.
        waitFor(() -> matches.getAdapter() != null && matches.getAdapter().getItemCount() == 2);
        RecyclerView days = list.findViewById(R.id.date_rv);
        assertEquals(1, days.getAdapter().getItemCount()); // one page of seven days, from three days ago
        Calendar day = Calendar.getInstance();
        // Calendar.add handles month rollover: on the 10th the first cell must read 7, while on
        // the 2nd of a month it must read the 30th or 31st of the month before.
        day.add(Calendar.DAY_OF_MONTH, -3);
        View strip = days.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), ((TextView) strip.findViewById(R.id.week_day_tv1)).getText().toString());
        // Moving the three days back forward again lands on today, which is therefore the fourth
        // cell of the seven.
        day.add(Calendar.DAY_OF_MONTH, 3);
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), ((TextView) strip.findViewById(R.id.week_day_tv4)).getText().toString());
        // Rows keep the server's order, so the first home team is at position 0 and the second at
        // 1.
        assertEquals("皇马", rowText(matches, 0, R.id.country1_tv));
        assertEquals("曼城", rowText(matches, 1, R.id.country1_tv));
        // an empty day in the server's week leaves the other days filled
        ((MatchDateViewHolder) days.findViewHolderForAdapterPosition(0)).bindDates(Arrays.asList("", "2026-01-05", "",
                "2026-01-20", "2026-01-21", "2026-01-22", "2026-01-23"), -1, null, null);
        // With empty strings in the first and third slots, the second cell still shows 5 and the
        // fourth 20. Each slot is filled from its own entry, so a gap does not shift the later
        // days left.
        assertEquals("5", ((TextView) strip.findViewById(R.id.week_day_tv2)).getText().toString());
        assertEquals("20", ((TextView) strip.findViewById(R.id.week_day_tv4)).getText().toString());

        // the calendar: tomorrow has one match
        Calendar tomorrow = Calendar.getInstance();
        // Tomorrow can fall in the next month or year, for example on the last day of December,
        // which is why year, month and day are all set on the wheels.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        list.findViewById(com.dorrira.app.lib_common.R.id.search_title_bar_right_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The year wheel's items are the year_arr strings, each a year followed by 年, so the index
        // is found by matching that string rather than by arithmetic.
        String[] years = list.getResources().getStringArray(R.array.year_arr);
        ((WheelView) picker.findViewById(R.id.options1)).setCurrentItem(
                java.util.Arrays.asList(years).indexOf(tomorrow.get(Calendar.YEAR) + "年"));
        ((WheelView) picker.findViewById(R.id.options2)).setCurrentItem(tomorrow.get(Calendar.MONTH));
        ((WheelView) picker.findViewById(R.id.options3)).setCurrentItem(tomorrow.get(Calendar.DAY_OF_MONTH) - 1);
        // The month wheel takes Calendar.MONTH as is because both count from 0, and the day wheel
        // takes day minus 1. Confirming reloads the list for the chosen date, which the stub
        // answers with one match.
        picker.findViewById(R.id.ensure_layout).performClick();
        waitFor(() -> matches.getAdapter().getItemCount() == 1);
        assertEquals("拜仁", rowText(matches, 0, R.id.country1_tv));
        // The calendar label shows the 1-based month, hence MONTH + 1: a picked December shows 12
        // followed by 月.
        assertEquals((tomorrow.get(Calendar.MONTH) + 1) + "月", text(list, com.dorrira.app.lib_common.R.id.calendar_tv));
    }

    @Test
    public void aMatchOpensTheLiveRoomWithItsDetailRouteAndPlayback() throws Exception {
        // Built with no intent at all, and it still loads today's two matches.
        final LiveLaunchActivity list = Robolectric.buildActivity(LiveLaunchActivity.class).setup().get();
        final RecyclerView matches = list.findViewById(R.id.match_rv);
        waitFor(() -> matches.getAdapter() != null && matches.getAdapter().getItemCount() == 2);
        matches.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts the room from the list activity, so the intent is read from that
        // activity's shadow.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());

        // on mobile data the room asks before it plays the first route
        final LiveActivity room = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        // The room shows the mobile-data prompt before playing; the wait requires the dialog to be
        // showing, not just created.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog wifi = ShadowDialog.getLatestDialog();
        assertEquals("WIFI连接已断开,\n确定使用4G网络观看吗？",
                ((TextView) wifi.findViewById(com.dorrira.app.lib_common.R.id.msg_tv)).getText().toString());
        // The match info stays hidden while the prompt is unanswered.
        assertEquals(View.GONE, room.findViewById(R.id.info_layout).getVisibility());
        wifi.findViewById(com.dorrira.app.lib_common.R.id.pos_tv).performClick();
        waitFor(() -> MediaPlayerService.getPlayer() != null && MediaPlayerService.getPlayer().isPlaying());
        // The first route is the hd stream; videoPath reads the player view's private field
        // because no getter is used here.
        assertTrue(videoPath(room).endsWith("/stream.example/502/hd.m3u8"));
        // The room's pager holds three pages once the detail has loaded.
        assertEquals(3, ((android.support.v4.view.ViewPager) room.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void aLoggedInUserLikesATeamAndTheCountGoesUp() throws Exception {
        final LiveActivity room = openRoom("501", true);
        assertEquals("英超第16轮 曼城vs利物浦", text(room, R.id.title_tv));
        assertEquals("未开始", text(room, R.id.status_tv));
        // The count starts at the stub's value of 120, and one tap must raise it to exactly 121.
        assertEquals("120", text(room, R.id.team1_click_tv));
        room.findViewById(R.id.team1_layout).performClick();
        waitFor(() -> "121".equals(text(room, R.id.team1_click_tv)));
        // The listener is removed after a like, so a second tap cannot count again.
        assertFalse(room.findViewById(R.id.team1_layout).hasOnClickListeners());

        // the server kept it: the room opened again shows the like
        LiveActivity again = openRoom("501", false);
        assertEquals("121", text(again, R.id.team1_click_tv));
        assertFalse(again.findViewById(R.id.team1_layout).hasOnClickListeners());
    }

    @Test
    public void likingATeamAsksForLoginFirst() throws Exception {
        LiveActivity room = openRoom("501", false);
        room.findViewById(R.id.team2_layout).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneNumActivity.class.getName(), started.getComponent().getClassName());
        // The tap only opens the login screen; the count stays at the stub's 98.
        assertEquals("98", text(room, R.id.team2_click_tv));
    }

    @Test
    public void chatReachesAnotherClientAndComesBackInTheListAndAsDanmaku() throws Exception {
        final LiveActivity room = openRoom("502", true);
        // join returns only after the server's join reply has given the peer its requestId.
        peer = Peer.join(stub.server.chatPort(), "502");
        // Sending before the app's own chat socket is up would lose the message, so the test waits
        // on the manager's public connected flag.
        waitFor(() -> com.dorrira.app.module_live.manager.ChatSocketManager.getInstance().connected);

        ((EditText) room.findViewById(R.id.barrage_et)).setText("主队加油");
        room.findViewById(R.id.send_btn).performClick();
        // got matches only service 1003 pushes, so this proves the server relayed the app's
        // message to the other client.
        waitFor(() -> peer.got("主队加油"));

        peer.say("客队必胜");
        final RecyclerView chat = room.findViewById(R.id.recyler_view);
        // chatShows scrolls and lays out the list on each poll, so the wait can see a row that
        // arrives after the first check.
        waitFor(() -> chat.getAdapter() != null && chatShows(chat, "客队必胜"));

        // landscape: the full-screen button, then pushes become danmaku and Enter sends
        room.findViewById(R.id.full_screen_layout).performClick();
        // Lets the switch to the landscape layout finish before the next push, so that push goes
        // to the danmaku view.
        ShadowLooper.idleMainLooper();
        peer.say("横屏弹幕");
        final IDanmakuView danmaku = (IDanmakuView) room.findViewById(R.id.danmaku_view);
        waitFor(() -> danmaku.getCurrentVisibleDanmakus().size() > 0);
        // The newest visible danmaku is the last in the collection, and it must carry the peer's
        // text.
        assertEquals("横屏弹幕", danmaku.getCurrentVisibleDanmakus().last().text);

        EditText landInput = room.findViewById(R.id.barrage_et);
        landInput.setText("横屏发言");
        // Only an ACTION_DOWN Enter is dispatched; that alone sends the landscape input.
        landInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> peer.got("横屏发言"));
    }

    @Test
    public void anEmptyChatMessageIsNotSent() throws Exception {
        final LiveActivity room = openRoom("502", true);
        waitFor(() -> com.dorrira.app.module_live.manager.ChatSocketManager.getInstance().connected);
        room.findViewById(R.id.send_btn).performClick();
        // The empty-text toast appears at once, with no server round trip.
        assertEquals("文字不能为空！", lastToast());

        room.findViewById(R.id.full_screen_layout).performClick();
        ShadowLooper.idleMainLooper();
        // Resetting the toasts keeps the landscape check from passing on the toast the portrait
        // send already left.
        ShadowToast.reset();
        EditText landInput = room.findViewById(R.id.barrage_et);
        landInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("文字不能为空！", lastToast());
    }

    @Test
    public void landscapeSettingsSwitchRouteAndLowLatencyAndTheLockHoldsTheScreen() throws Exception {
        final LiveActivity room = openRoom("502", true);
        // not now in portrait (Wi-Fi is off), then yes in landscape
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Declines the prompt in portrait, so the landscape switch must ask again before anything
        // plays.
        ShadowDialog.getLatestDialog().findViewById(com.dorrira.app.lib_common.R.id.neg_tv).performClick();
        room.findViewById(R.id.full_screen_layout).performClick();
        // controller_view exists only in the landscape layout, and the latest dialog is then the
        // new prompt.
        waitFor(() -> room.findViewById(R.id.controller_view) != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.dorrira.app.lib_common.R.id.pos_tv).performClick();
        waitFor(() -> MediaPlayerService.getPlayer() != null && MediaPlayerService.getPlayer().isPlaying());

        room.findViewById(R.id.setup_layout).performClick();
        Dialog setup = ShadowDialog.getLatestDialog();
        final RecyclerView routes = setup.findViewById(R.id.recyler_view);
        // Lets the setup dialog bind its route list before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, routes.getAdapter().getItemCount());
        // Picking the second of the two routes must reopen playback on the sd stream.
        routes.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> videoPath(room).endsWith("/stream.example/502/sd.m3u8") && MediaPlayerService.getPlayer().isPlaying());

        // Kept so the identity check below can show that toggling low latency replaced the player
        // instead of reusing it.
        Object before = MediaPlayerService.getPlayer();
        View lowLatency = setup.findViewById(R.id.switch_btn);
        // A down and up touch pair toggles the switch the way a finger would.
        lowLatency.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        lowLatency.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // A new PlayerOptions reads the stored setting, so this checks the saved value and not a
        // view state.
        assertTrue(new PlayerOptions(room).isLowLatency());
        assertTrue(MediaPlayerService.getPlayer() != before);
        setup.dismiss();

        // locked, back keeps the landscape player; unlocked, back returns to portrait
        room.findViewById(R.id.lock_layout).performClick();
        // While the screen is locked, back only shows the locked toast and the landscape
        // controller stays.
        room.onBackPressed();
        assertEquals("屏幕已锁定！", lastToast());
        assertTrue(room.findViewById(R.id.controller_view) != null);
        room.findViewById(R.id.lock_layout1).performClick();
        room.onBackPressed();
        // After unlocking, back swaps the landscape controller out for the portrait layout with
        // its tab bar.
        assertNull(room.findViewById(R.id.controller_view));
        assertTrue(room.findViewById(R.id.tab_layout) != null);
    }

    @Test
    public void theDanmakuButtonHidesTheDanmakuAndLeavesLowLatencyAlone() throws Exception {
        final LiveActivity room = openRoom("502", true);
        room.findViewById(R.id.full_screen_layout).performClick();
        ShadowLooper.idleMainLooper();
        View danmaku = room.findViewById(R.id.danmaku_view);
        assertTrue(danmaku.isShown());
        // The barrage button hides the danmaku view without touching the stored low-latency
        // setting.
        room.findViewById(R.id.barrage_layout).performClick();
        assertFalse(danmaku.isShown());
        assertFalse(new PlayerOptions(room).isLowLatency());
    }

    // ---------------------------------------------------------------------------------------------

    private LiveActivity openRoom(String matchId, boolean loggedIn) throws Exception {
        // A blank host activity gives login and ARouter an activity context, and its shadow
        // records the start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (loggedIn) {
            login(host);
        }
        // ARouter builds the room's intent from the path and the match_id extra; the intent is
        // then read from the host's shadow.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/module_live/player/LiveActivity")
                .withString("match_id", matchId).navigation(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        final LiveActivity room = Robolectric.buildActivity(LiveActivity.class, started).setup().get();
        // The pager adapter is set once the room has its match data, so callers can read the
        // labels straight away.
        waitFor(() -> ((android.support.v4.view.ViewPager) room.findViewById(R.id.view_pager)).getAdapter() != null);
        return room;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // visible positions can be read.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static boolean chatShows(RecyclerView chat, String message) {
        // Only children currently laid out are searched, so the list first scrolls to its last
        // item and the looper runs the layout.
        chat.scrollToPosition(chat.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < chat.getChildCount(); i++) {
            if (textsOf(chat.getChildAt(i)).contains(message)) {
                return true;
            }
        }
        return false;
    }

    private static String textsOf(View view) {
        // A TextView is a leaf; its text is returned as is.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Texts join depth-first with '|' after each child: a row holding a name and a
                // message TextView gives "name|message|", which contains() then searches.
                out.append(textsOf(group.getChildAt(i))).append('|');
            }
        }
        return out.toString();
    }

    /** The stream the room's player view opened. */
    private static String videoPath(Activity room) throws Exception {
        java.lang.reflect.Field path = com.dorrira.app.lib_common.widgets.ijkplayer.IjkVideoView.class.getDeclaredField("videoPath");
        path.setAccessible(true);
        // String.valueOf turns an unset path into "null", so the endsWith checks fail instead of
        // throwing.
        return String.valueOf(path.get(room.findViewById(R.id.video_view)));
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and the point (10, 10) lies inside the switch.
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    /** The test's own chat client in a room, as another viewer's app. */
    static class Peer extends WebSocketClient {
        /**
         * The room id sent in the join request from onOpen.
         */
        private final String room;
        /**
         * Written on the socket thread and read by got on the test thread; both methods
         * synchronize on the peer.
         */
        private final List<String> messages = new ArrayList<>();
        /**
         * Volatile because onMessage sets it on the socket thread while join's waitFor polls it on
         * the test thread.
         */
        private volatile String requestId;

        private Peer(URI uri, String room) {
            super(uri);
            this.room = room;
        }

        static Peer join(int port, String room) throws Exception {
            Peer peer = new Peer(new URI("ws://127.0.0.1:" + port + "/"), room);
            // Blocks until the handshake ends, and then waits for the join reply, since say cannot
            // run without requestId.
            peer.connectBlocking();
            waitFor(() -> peer.requestId != null);
            return peer;
        }

        void say(String message) {
            // Sends a service 1002 chat message under the requestId from the join reply, so say
            // must follow join.
            send("{\"serviceId\":\"1002\",\"requestId\":\"" + requestId + "\",\"name\":\"老李看球\",\"message\":\"" + message + "\"}");
        }

        synchronized boolean got(String message) {
            for (String m : messages) {
                // Each stored raw message is scanned, and only service 1003 pushes count, so the
                // join reply is never mistaken for chat.
                if (m.contains("\"1003\"") && m.contains(message)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // Joins the room with service 1001 as soon as the socket opens.
            send("{\"serviceId\":\"1001\",\"name\":\"老李看球\",\"roomId\":\"" + room + "\"}");
        }

        @Override
        public synchronized void onMessage(String message) {
            messages.add(message);
            // The reply to the join carries serviceId 1001, and its requestId is parsed out with
            // Gson.
            if (message.contains("\"serviceId\":\"1001\"")) {
                requestId = new com.google.gson.JsonParser().parse(message).getAsJsonObject().get("requestId").getAsString();
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        /**
         * Errors are dropped; a failed connection shows up only in the waits that depend on it.
         */
        @Override
        public void onError(Exception ex) {
        }
    }
}
