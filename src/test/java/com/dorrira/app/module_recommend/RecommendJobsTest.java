/*
 * Drives each module_recommend screen under Robolectric against the stub server and checks what it
 * shows and which screen each tap starts. Each test sets any preference switches first, builds an
 * activity, then uses waitFor to poll until seeded server text appears, because the answers arrive
 * off the main thread. The helpers at the end read only the visible view tree: screen joins shown
 * texts, find and click locate views by exact text, rowOf and page narrow a search to one list row
 * or one pager page. Tests that follow, collect or buy call login first, so those requests go
 * through as the seed user.
 */
package com.dorrira.app.module_recommend;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrira.app.StubServerRule;
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.utils.PreferenceUtils;
import com.dorrira.app.module_live.LiveLaunchActivity;
import com.dorrira.app.module_main.MainActivity;
import com.dorrira.app.module_recommend.api.RecommendApi;
import com.dorrira.app.module_recommend.ui.CaseActivity;
import com.dorrira.app.module_recommend.ui.CommentateDetailActivity;
import com.dorrira.app.module_recommend.ui.CompetitionActivity;
import com.dorrira.app.module_recommend.ui.ExpertBangActivity;
import com.dorrira.app.module_recommend.ui.ExpertDetailActivity;
import com.dorrira.app.module_recommend.ui.MatchCommentateActivity;
import com.dorrira.app.module_recommend.ui.RecommendActivity;
import com.dorrira.app.module_recommend.ui.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.dorrira.app.StubServerRule.text;
import static com.dorrira.app.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of module_recommend, each reached as the app reaches it, against the stub server. The screen is
 * tall so that the short seeded lists show whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecommendJobsTest {

    /**
     * The rule runs for every test; its server field is also used directly where a test seeds
     * data, as the case list test does with credit.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void matchTabShowsLiveScoresAndOpensLive() {
        // Stored before MainActivity is built, so the value is already there when setup runs; this
        // test needs it at 1 for the live button to show.
        PreferenceUtils.putInt2("sp_key_live", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.dorrira.app.lib_common.R.id.navigate_match_tv).performClick();
        // Runs the work the tab click posted, so the WebView has been shown and loaded before it
        // is read.
        ShadowLooper.idleMainLooper();
        WebView web = main.findViewById(R.id.webView);
        assertTrue(web.isShown());
        // getLastLoadedUrl records loadUrl calls only; the detail test below reads
        // loadDataWithBaseURL instead.
        assertEquals("http://web.example/live/home2", shadowOf(web).getLastLoadedUrl());
        View live = main.findViewById(R.id.liveBtn);
        assertTrue(live.isShown());
        live.performClick();
        assertEquals(LiveLaunchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeTabShowsExpertTipsHomeAndItsEntries() throws Exception {
        // Both switches are set before setup, like the one in the match tab test; this test needs
        // "sp_key_gxtj" at 0 and "sp_key_mjjs" at 1.
        PreferenceUtils.putInt2("sp_key_gxtj", 0);
        PreferenceUtils.putInt2("sp_key_mjjs", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> screen(main).contains("英超+德甲二串一"));
        String shown = screen(main);
        // Passing the whole screen as the message prints everything shown when the assertion
        // fails.
        assertTrue(shown, shown.contains("西甲 12-15 15:00") && shown.contains("篮球老炮") && shown.contains("英超：曼城vs利物浦"));

        // Paired by index with ids on the next line; the loop bounds on ids.length, so both arrays
        // must stay the same length and in the same order.
        Class<?>[] entries = {ExpertBangActivity.class, CompetitionActivity.class, CaseActivity.class, RecommendActivity.class};
        int[] ids = {R.id.expertBangLayout, R.id.competitionLayout, R.id.caseLayout, R.id.recommendLayout};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // nextStarted takes one intent off the queue per click, so each assertion sees only
            // the activity its own click started.
            assertEquals(entries[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void tipListNarrowsByPriceAndOpensTheTip() throws Exception {
        RecommendActivity list = Robolectric.buildActivity(RecommendActivity.class,
                new Intent().putExtra("postname", "")).setup().get();
        waitFor(() -> screen(list).contains("英超：曼城vs利物浦"));
        assertTrue(screen(list).contains("德甲：拜仁vs多特"));

        list.findViewById(R.id.priceLayout).performClick();
        ShadowLooper.idleMainLooper();
        // The price choices sit in a popup window, outside the activity's decor view, so the click
        // searches the popup's content view instead.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "免费");
        // Waits until the paid tip disappears, which shows the narrowed list has replaced the full
        // one.
        waitFor(() -> !screen(list).contains("英超：曼城vs利物浦"));
        String shown = screen(list);
        assertTrue(shown, shown.contains("西甲：皇马vs巴萨 总进球") && !shown.contains("德甲：拜仁vs多特"));

        click(list, "西甲：皇马vs巴萨 总进球");
        Intent detail = nextStarted();
        assertEquals(CommentateDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a String extra, so it is compared as "406", not as a number.
        assertEquals("406", detail.getStringExtra("commentate_id"));
    }

    @Test
    public void tipDetailSellsOrShowsAsTheServerSaysAndFollowsTheExpert() throws Exception {
        login();
        PreferenceUtils.putInt2("sp_key_share", 1);
        CommentateDetailActivity paid = detail("401");
        // Tip 401 is a paid one: its price text shows, and the WebView with the body stays hidden.
        waitFor(() -> screen(paid).contains("仅需28球知币"));
        assertFalse(paid.findViewById(R.id.webView).isShown());
        assertEquals("关注", text(paid, R.id.attentTv));
        paid.findViewById(R.id.attentTv).performClick();
        waitFor(() -> "已关注".equals(text(paid, R.id.attentTv)));
        paid.findViewById(R.id.shareLayout).performClick();
        // The share dialog opens only because "sp_key_share" was set to 1 at the start of this
        // test.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(com.dorrira.app.module_share.R.id.share_wechat_layout));

        // Built after the follow above and read from the server, so it shows 已关注 without a tap.
        CommentateDetailActivity free = detail("402");
        waitFor(() -> free.findViewById(R.id.webView).isShown());
        // The free body is handed to the WebView as HTML data, which is why
        // getLastLoadDataWithBaseURL is read rather than the last loaded URL.
        assertTrue(shadowOf((WebView) free.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("推荐平局"));
        assertFalse(free.findViewById(R.id.payLayout).isShown());
        assertEquals("已关注", text(free, R.id.attentTv));
    }

    @Test
    public void expertDetailShowsStatsByPeriodTipsByStateAndFollows() throws Exception {
        login();
        ExpertBangActivity bang = Robolectric.buildActivity(ExpertBangActivity.class).setup().get();
        // Polls find rather than screen so the wait ends only once the row's view exists for the
        // click on the next line.
        waitFor(() -> find(bang.getWindow().getDecorView(), "红单王") != null);
        click(bang, "红单王");
        Intent started = nextStarted();
        assertEquals("201", started.getStringExtra("expert_id"));
        ExpertDetailActivity expert = Robolectric.buildActivity(ExpertDetailActivity.class, started).setup().get();
        waitFor(() -> screen(expert).contains("近7中5"));
        assertTrue(screen(expert).contains("英超：曼城vs利物浦"));
        assertFalse(screen(expert).contains("西甲：皇马vs巴萨"));

        expert.findViewById(R.id.monthTv).performClick();
        // Asserted without waiting: switching to the month period must not need another server
        // answer, while the completed-tips tab on the next line does.
        assertTrue(screen(expert).contains("近25中18"));
        expert.findViewById(R.id.completeTv).performClick();
        waitFor(() -> screen(expert).contains("西甲：皇马vs巴萨"));

        expert.findViewById(R.id.attentTv).performClick();
        waitFor(() -> "已关注".equals(text(expert, R.id.attentTv)));
        // The follower count changes with the follow; 1201 is the seeded count after this follow.
        assertEquals("1201人关注", text(expert, R.id.attentNumTv));
    }

    @Test
    public void rankingsOrderExpertsAndAFollowShowsInFollowedExperts() throws Exception {
        login();
        ExpertBangActivity bang = Robolectric.buildActivity(ExpertBangActivity.class).setup().get();
        ViewPager pager = bang.findViewById(R.id.viewPager);
        // page(pager) is evaluated again on every poll, because the current page's view may not
        // exist yet when the wait starts.
        waitFor(() -> screen(page(pager)).contains("稳胆哥"));
        String all = screen(page(pager));
        // screen lists texts in tree order, which for a vertical list is top to bottom, so
        // comparing indexOf values checks the ranking order.
        assertTrue(all, all.indexOf("红单王") < all.indexOf("篮球老炮") && all.indexOf("篮球老炮") < all.indexOf("稳胆哥"));
        // Narrowing to the row makes "关注" the button of that expert, not the first such button on
        // the page.
        click(rowOf(page(pager), "篮球老炮"), "关注");
        waitFor(() -> find(rowOf(page(pager), "篮球老炮"), "已关注") != null);

        ((TabLayout) bang.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor(() -> screen(page(pager)).contains("稳胆哥"));
        String hits = screen(page(pager));
        assertTrue(hits, hits.indexOf("稳胆哥") < hits.indexOf("红单王"));

        ((TabLayout) bang.findViewById(R.id.tabLayout)).getTabAt(3).select();
        waitFor(() -> screen(page(pager)).contains("篮球老炮"));
        // The followed-experts tab lists only the expert followed above, so another ranked expert
        // must be absent.
        assertFalse(screen(page(pager)).contains("红单王"));

        // the first page, let go by the pager two pages away, shows its list again
        pager.setCurrentItem(2, false);
        // Passing false skips the smooth scroll, so the page change happens at once without
        // waiting for an animation.
        pager.setCurrentItem(0, false);
        waitFor(() -> screen(page(pager)).contains("稳胆哥"));
    }

    @Test
    public void matchListsBySportOpenAMatchsTips() throws Exception {
        CompetitionActivity matches = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
        ViewPager pager = matches.findViewById(R.id.viewPager);
        waitFor(() -> screen(page(pager)).contains("英超 12-15 19:30"));
        String football = screen(page(pager));
        // Within the football page the 15:00 match must come before the 19:30 one, and no
        // basketball match may appear.
        assertTrue(football, football.indexOf("西甲 12-15 15:00") < football.indexOf("英超 12-15 19:30") && !football.contains("NBA"));
        click(matches.findViewById(R.id.tabTitleBar), "篮球");
        waitFor(() -> screen(page(pager)).contains("NBA 12-16 08:30"));

        click(page(pager), "NBA 12-16 08:30");
        Intent started = nextStarted();
        assertEquals(MatchCommentateActivity.class.getName(), started.getComponent().getClassName());
        // The match id goes out as the String extra "303".
        assertEquals("303", started.getStringExtra("match_commentate_id"));
    }

    @Test
    public void matchTipsAndCollectShowInFollowedMatches() throws Exception {
        login();
        MatchCommentateActivity match = Robolectric.buildActivity(MatchCommentateActivity.class, new Intent()
                .putExtra("match_commentate_type", "70").putExtra("match_commentate_id", "301")).setup().get();
        waitFor(() -> screen(match).contains("英超+德甲二串一"));
        assertTrue(screen(match).contains("英超：曼城vs利物浦"));
        // The title joins league and kickoff time with no space, unlike the list rows, which read
        // "英超 12-15 19:30".
        assertEquals("英超12-15 19:30", text(match, R.id.titleTv));
        assertEquals("2个方案", text(match, R.id.caseNumTv));
        match.findViewById(R.id.collectLayout).performClick();
        ImageView collect = match.findViewById(R.id.collectIv);
        // The collect state shows only as an icon, so the check compares the drawable's resource
        // id with the focused one.
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.module_recommend_match_collect_focus);

        // A new match list is built after the collect, so its followed tab is read fresh from the
        // server.
        CompetitionActivity matches = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
        ViewPager pager = matches.findViewById(R.id.viewPager);
        click(matches.findViewById(R.id.tabTitleBar), "关注");
        waitFor(() -> screen(page(pager)).contains("英超 12-15 19:30"));
        assertFalse(screen(page(pager)).contains("西甲"));
    }

    @Test
    public void casesListTheTipsTheUserBought() throws Exception {
        login();
        // Tip 401 sells for 28 (see the detail test), so a credit of 50 covers it; blockingFirst
        // waits for the purchase answer before the case list is opened.
        stub.server.credit("10001", 50);
        ApiClient.getInstance().create(RecommendApi.class)
                .buyCommentary("10001", "13800000000", "123456", "401", 0, "0").blockingFirst();
        CaseActivity cases = Robolectric.buildActivity(CaseActivity.class).setup().get();
        ViewPager pager = cases.findViewById(R.id.viewPager);
        waitFor(() -> screen(page(pager)).contains("英超：曼城vs利物浦"));
        assertTrue(screen(page(pager)).contains("球知币：28"));
        click(page(pager), "英超：曼城vs利物浦");
        assertEquals("401", nextStarted().getStringExtra("commentate_id"));
    }

    @Test
    public void searchFindsExpertsAndTipsKeepsHistoryAndFollows() throws Exception {
        login();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Waits for the opening content; 稳胆哥 must not show until it has been searched for.
        waitFor(() -> screen(search).contains("竞彩先生"));
        assertFalse(screen(search).contains("稳胆哥"));

        EditText input = search.findViewById(R.id.searchEt);
        input.setText("稳");
        // A down and an up of Enter are both sent, as a real key press would; the search then
        // starts.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> screen(search).contains("稳胆哥"));
        String found = screen(search);
        assertTrue(found, found.contains("拜仁稳胆") && found.contains("二串一稳中求胜") && !found.contains("红单王"));
        // The search word is saved to the history preference as it was typed.
        assertEquals("稳", PreferenceUtils.getString2("sp_key_search_history", null));

        click(rowOf(search.findViewById(R.id.recylerView), "稳胆哥"), "关注");
        waitFor(() -> screen(search).contains("已关注"));
        // After the input is cleared, tapping the history entry must fill the word back in and run
        // the search again, with the follow still shown.
        search.findViewById(R.id.clearWordLayout).performClick();
        click(search.findViewById(R.id.historyFlexbox), "稳");
        waitFor(() -> "稳".equals(input.getText().toString()) && screen(search).contains("稳胆哥"));
        assertTrue(screen(search).contains("已关注"));
    }

    // ---- helpers ----

    public static Intent nextStarted() {
        // Runs posted work first, so a startActivity posted by a click is recorded;
        // getNextStartedActivity removes that intent from the queue and gives null when none is
        // left.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static CommentateDetailActivity detail(String id) {
        // Builds a tip detail screen through its full setup, keyed by the "commentate_id" extra.
        return Robolectric.buildActivity(CommentateDetailActivity.class,
                new Intent().putExtra("commentate_id", id)).setup().get();
    }

    /** The view of the pager's current page. */
    public static View page(ViewPager pager) {
        // Asks the adapter for the fragment at the pager's current index and returns that
        // fragment's own view, so searches stay on the page being shown.
        return ((FragmentListPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    public static String screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String screen(View root) {
        // Texts come depth first in child order, and hidden views are skipped (see collect).
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /** The shown TextView with exactly this text, or null. */
    public static TextView find(View view, String text) {
        // isShown is false when the view or any ancestor is not visible, so a search never enters
        // hidden subtrees.
        if (view == null || !view.isShown()) {
            return null;
        }
        // An exact match on the whole text: "关注" does not match "已关注".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order; the first match found wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the nearest view around it that takes clicks. */
    public static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Climbs from the text to the first ancestor with a listener; for example a title TextView
        // inside a clickable row makes the row take the click.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs whatever the click posted before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The list row that shows the text. */
    public static View rowOf(View root, String text) {
        View view = find(root, text);
        // Climbs until the parent is the RecyclerView, so the returned view is the whole row and
        // not a view nested inside it.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void collect(View view, StringBuilder out) {
        // Returning here drops the whole subtree of a hidden view, children included.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The seed user logged in, from a screen of their own. */
    public static void login() {
        // StubServerRule.login needs an activity, so a bare one is built just for the login.
        StubServerRule.login(Robolectric.buildActivity(Activity.class).setup().get());
    }
}
