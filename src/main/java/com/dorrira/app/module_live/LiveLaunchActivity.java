/*
 * Shows live matches for one date at a time. loadDates fetches the server's date list, takes its
 * first entry as the default date and shows the remaining dates in a horizontal strip addressed
 * seven per page. loadMatches then fetches the matches for selectedDate into a vertical list.
 * Scrolling the strip, the previous and next buttons and the date picker move selectedDate and
 * reload matches through onDatePageChanged or onError. A date's list index equals page * 7 + slot,
 * kept in currentPage and lastPagePosition.
 */
package com.dorrira.app.module_live;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorrira.app.lib_common.base.BaseActivity;
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager;
import com.dorrira.app.lib_common.click.ActionCallback;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.NetworkError;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.lib_common.utils.LogUtils;
import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.SearchTitleBar;
import com.dorrira.app.lib_common.widgets.StatusView;
import com.dorrira.app.module_live.adapter.MatchDateAdapter;
import com.dorrira.app.module_live.adapter.MatchLiveAdapter;
import com.dorrira.app.module_live.api.MatchApi;
import com.dorrira.app.module_live.bean.LiveMatchInfo;
import com.dorrira.app.module_live.listener.DateSelectListener;
import com.dorrira.app.module_live.listener.ResultCallback;
import com.dorrira.app.module_live.dialog.DatePickerDialog;
import com.dorrira.app.module_live.player.LiveActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * ARouter registers the screen under this path so it can be opened by path.
 */
@Route(path = "/module_live/LiveLaunchActivity")
public class LiveLaunchActivity extends BaseActivity implements ClickCallback, SearchTitleBar.OnSearchTitleBarListener, ResultCallback {
    private MatchDateAdapter dateAdapter = null;
    private MatchLiveAdapter matchAdapter = null;
    /**
     * The dates left after the default entry is removed; each entry is addressed as page * 7 +
     * slot.
     */
    private ArrayList<String> dateList = null;
    private ArrayList<LiveMatchInfo> matchList = null;
    /**
     * The first entry of the most recent date list; used as the selection on first load and handed
     * to the adapter and the date picker.
     */
    private String defaultDate = null;
    /**
     * The page holding selectedDate, computed once per date load; it stays -1 until then, or when
     * the date is absent, which also disables scrollDateTo.
     */
    private int initialPage = -1;
    private String selectedDate = null;
    private int currentPage = -1;
    private int selectedPosition = -1;
    /**
     * The slot, 0 to 6, of the selected date within its page; it is kept across page changes, so a
     * new page selects the same slot.
     */
    private int lastPagePosition = -1;
    /**
     * True until the first match load ends; while it is true, a date load resets selectedDate to
     * defaultDate.
     */
    private boolean firstLoad = true;
    /**
     * Set during pull-to-refresh so both loads skip the loading dialog; it is cleared when a match
     * load ends.
     */
    private boolean refreshing = false;
    /**
     * The first onScrolled call after attaching the listener is ignored, so it does not count as a
     * page change that triggers another loadMatches.
     */
    private boolean skipFirstScroll = true;

    @BindView(R.id.live_fragment_title_bar)
    SearchTitleBar titleBar;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.date_layout)
    LinearLayout dateLayout;
    @BindView(R.id.date_rv)
    DefRecylerView dateRv;
    @BindView(R.id.match_rv)
    DefRecylerView matchRv;
    @BindView(R.id.status_view)
    StatusView statusView;
    private DatePickerDialog datePicker = null;
    /**
     * The month number, 1 to 12, shown in the title; -1 forces the first update.
     */
    private int currentMonth = -1;

    @Override
    public int getLayoutId() {
        return R.layout.module_live_activity_live_launch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so the screen slides in from the
        // bottom; finish sets the matching exit animation.
        overridePendingTransition(R.anim.anim_bot_in, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        initTitleBar();

        DefLinearLayoutManager dateLayoutManager = new DefLinearLayoutManager(this);
        dateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRv.setLayoutManager(dateLayoutManager);
        // The snap helper makes the strip settle on one page at a time, so the first visible
        // position is the page shown.
        PagerSnapHelper dateSnapHelper = new PagerSnapHelper();
        dateSnapHelper.attachToRecyclerView(dateRv);

        DefLinearLayoutManager matchLayoutManager = new DefLinearLayoutManager(this);
        matchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        matchRv.setLayoutManager(matchLayoutManager);
        // Without an item animator, notifyDataSetChanged redraws the match list with no change
        // animations.
        matchRv.setItemAnimator(null);

        initListeners();

        // Matches are requested only from loadDates' success path, once a selected date is known.
        loadDates();
    }

    private void initTitleBar() {
        titleBar.setLeftIcon(R.drawable.lib_topbar_close_white);
        titleBar.hideSearch();
        titleBar.setOnSearchTitleBarListener(this);
        titleBar.setTitle("比赛直播");
        titleBar.showCalendar();
    }

    private void initListeners() {
        findViewById(R.id.pre_match_layout).setOnClickListener(new DebouncedClickListener(this));
        findViewById(R.id.next_match_layout).setOnClickListener(new DebouncedClickListener(this));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks a refresh so the reloads run without the dialog; the spinner is stopped by
                // loadMatches' onFinish or onNetworkError.
                refreshing = true;
                loadDates();
            }
        });
        dateRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (skipFirstScroll) {
                    skipFirstScroll = false;
                } else {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) dateRv.getLayoutManager();
                    // Only a change of the first visible page reloads; scroll ticks within one
                    // page are ignored.
                    int page = linearLayoutManager.findFirstVisibleItemPosition();
                    if (page != currentPage) {
                        currentPage = page;
                        onDatePageChanged();
                    }
                }
            }
        });
    }

    private void onDatePageChanged() {
        // Example: page 2, slot 4 gives index 18. On a last page with fewer than seven dates the
        // same slot can fall past the end, and then nothing reloads.
        int position = currentPage * 7 + lastPagePosition;
        LogUtils.logDebug("page:" + currentPage
                + ",position:" + position
                + ",lastPagePosition:" + lastPagePosition
                + ",dateList.size():" + dateList.size());
        if (position >= 0 && position < dateList.size()) {
            String date = dateList.get(position);
            if (!TextUtils.isEmpty(date)) {
                selectedDate = date;
                loadMatches(true);
            }
        }
    }

    private void updateMonthTitle() {
        try {
            // selectedDate is parsed as yyyy-MM-dd; a parse failure or a null date is caught and
            // leaves the title unchanged.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH counts from 0, so 1 is added; the title is rewritten only when the
            // month changes.
            int month = calendar.get(Calendar.MONTH) + 1;
            if (month != currentMonth) {
                currentMonth = month;
                titleBar.setCalendarText(month + "月");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_bot_out);
    }

    @Override
    public void onClick(View view) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) dateRv.getLayoutManager();
        // The page is re-read from the strip so the step starts from where it actually rests.
        currentPage = linearLayoutManager.findFirstVisibleItemPosition();
        if (view.getId() == R.id.pre_match_layout) {
            int page = currentPage - 1;
            // Steps outside 0 to item count minus 1 are ignored, making the first and last pages
            // the limits.
            if (page < 0 || page >= dateAdapter.getItemCount()) {
                return;
            }
            currentPage = page;
            dateRv.scrollToPosition(currentPage);
            // The direct call is needed because onScrolled would find currentPage already equal to
            // the new page and skip the reload.
            onDatePageChanged();
        } else if (view.getId() == R.id.next_match_layout) {
            int page = currentPage + 1;
            if (page < 0 || page >= dateAdapter.getItemCount()) {
                return;
            }
            currentPage = page;
            dateRv.scrollToPosition(currentPage);
            onDatePageChanged();
        }
    }

    @Override
    public void onError(String date, int position) {
        // The slot is stored first so setupDateAdapter highlights it; an empty date changes only
        // the slot and loads nothing.
        lastPagePosition = position;
        if (!TextUtils.isEmpty(date)) {
            selectedDate = date;
            setupDateAdapter();
            updateMonthTitle();
            loadMatches(true);
        }
    }

    @Override
    public void onResult(Object data) {
        if (data != null && data instanceof LiveMatchInfo) {
            LiveMatchInfo match = (LiveMatchInfo) data;
            // The match id is passed as both of LiveActivity's first two arguments.
            LiveActivity.start(this, match.id, match.id, "");
        }
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onSearchClick() {

    }

    @Override
    public void onRightClick() {
        showDatePicker();
    }

    private void setupDateAdapter() {
        dateLayout.setVisibility(View.VISIBLE);
        // After each successful date load this recomputes the page of selectedDate once; later
        // calls reuse it.
        if (initialPage == -1) {
            initialPage = findInitialPage();
            currentPage = initialPage;
        }
        if (dateAdapter == null) {
            dateAdapter = new MatchDateAdapter(this, dateList, this);
            dateAdapter.setDate(defaultDate);
            dateAdapter.setMatchTime(selectedDate);
            dateAdapter.setSelectedIndex(lastPagePosition);
            dateRv.setAdapter(dateAdapter);
            // A new adapter scrolls to selectedDate's page; later updates keep the strip on
            // currentPage.
            scrollDateTo(initialPage);
        } else {
            dateAdapter.setDateRows(dateList);
            dateAdapter.setMatchTime(selectedDate);
            dateAdapter.setSelectedIndex(lastPagePosition);
            dateAdapter.notifyDataSetChanged();
            scrollDateTo(currentPage);

        }
    }

    private void scrollDateTo(final int position) {
        if (initialPage == -1) {
            return;
        }
        // The scroll runs 50 ms later instead of during the adapter change, and it is skipped
        // entirely when selectedDate was not found.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dateRv.scrollToPosition(position);
            }
        }, 50);
    }

    private void setupMatchAdapter() {
        statusView.hideStatus(refreshLayout);
        if (matchAdapter == null) {
            matchAdapter = new MatchLiveAdapter(this, matchList, this);
            matchRv.setAdapter(matchAdapter);
        } else {
            matchAdapter.setMatches(matchList);
            matchAdapter.notifyDataSetChanged();
        }
    }

    private int findInitialPage() {
        int page = -1;
        // Example: index 9 gives (9+1) % 7 = 3, so slot 2 on page 1; index 13 gives 0, so slot 6
        // on page 1. If the date is absent, the method returns -1 and leaves both slots unchanged.
        for (int i = 0; i < dateList.size(); i++) {
            String date = dateList.get(i);
            if (TextUtils.equals(selectedDate, date)) {
                if ((i + 1) % 7 == 0) {
                    selectedPosition = 6;
                    lastPagePosition = selectedPosition;
                    page = (i + 1) / 7 - 1;
                } else {
                    selectedPosition = (i + 1) % 7 - 1;
                    lastPagePosition = selectedPosition;
                    page = (i + 1) / 7;
                }
                break;
            }
        }
        return page;
    }

    /**
     * Uses the same index-to-page mapping as findInitialPage but updates only lastPagePosition.
     */
    private int findPagePosition() {
        int page = -1;
        for (int i = 0; i < dateList.size(); i++) {
            String date = dateList.get(i);
            if (TextUtils.equals(selectedDate, date)) {
                if ((i + 1) % 7 == 0) {
                    lastPagePosition = 6;
                    page = (i + 1) / 7 - 1;
                } else {
                    lastPagePosition = (i + 1) % 7 - 1;
                    page = (i + 1) / 7;
                }
                break;
            }
        }
        return page;
    }

    public void showDatePicker() {
        // The dialog is built once with defaultDate and reused; each show opens at the current
        // selectedDate.
        if (datePicker == null) {
            datePicker = new DatePickerDialog(this, new DateSelectListener() {
                @Override
                public void onDateSelected(String date) {
                    selectedDate = date;
                    // The picked date's page and slot are stored before onError reuses that slot.
                    // A date not in the list sets currentPage to -1 and keeps the old slot.
                    currentPage = findPagePosition();
                    onError(date, lastPagePosition);
                }
            }, defaultDate);
        }
        datePicker.show(selectedDate);
    }

    private void loadDates() {
        // Pull-to-refresh already shows its own spinner, so the loading dialog is skipped.
        boolean showLoading = !refreshing;
        ApiClient.getInstance()
                .create(MatchApi.class)
                .getMatchAreas()
                .compose(SchedulerUtils.<ApiResponse<ArrayList<String>>>applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<ArrayList<String>>>(LiveLaunchActivity.this, showLoading) {
                    @Override
                    public void onSuccess(ApiResponse<ArrayList<String>> response) {
                        // A response that arrives after BaseActivity's isDestroyed flag is set is
                        // dropped.
                        if (LiveLaunchActivity.this.isDestroyed) {
                            return;
                        }

                        if (null != response) {
                            dateList = response.getData();
                            if (dateList != null && dateList.size() > 0) {
                                // 重新加载时重置初始页码
                                initialPage = -1;

                                defaultDate = dateList.get(0);
                                // Refreshes keep the user's chosen date instead of returning to
                                // the default.
                                if (firstLoad) {
                                    selectedDate = defaultDate;
                                }
                                //去掉前面的date
                                if (dateList.size() > 1) {
                                    // The first entry serves only as defaultDate; it is kept when
                                    // it is the only date.
                                    dateList.remove(dateList.get(0));
                                }
                                setupDateAdapter();
                                loadMatches(!refreshing);
                            } else {
                                // An empty list hides the strip and toasts the server message, or
                                // a fixed failure text when the message is empty.
                                dateLayout.setVisibility(View.GONE);
                                String message = response.getMessage();
                                DialogUtils.showToast(TextUtils.isEmpty(message) ? "数据获取失败！" : message);
                            }
                        } else {
                            // A null response offers a retry that reruns loadDates.
                            dateLayout.setVisibility(View.GONE);
                            statusView.showStatus(refreshLayout,
                                    R.drawable.lib_status_reload,
                                    R.string.reload,
                                    new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                            loadDates();
                                        }
                                    }
                            );
                        }
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onNetworkError(NetworkError networkError) {
                        // The spinner is stopped here because loadMatches, which normally stops
                        // it, will not run.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        statusView.showStatus(refreshLayout,
                                R.drawable.lib_status_reload,
                                R.string.reload,
                                new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        loadDates();
                                    }
                                }
                        );
                    }
                });
    }

    private void loadMatches(boolean loading) {
        // The title is updated first, so it names the month of the date being requested.
        updateMonthTitle();
        ApiClient.getInstance()
                .create(MatchApi.class)
                .getMatches(selectedDate)
                .compose(SchedulerUtils.<ApiResponse<ArrayList<LiveMatchInfo>>>applySchedulers())
                .subscribe(new ApiSubscriber<ApiResponse<ArrayList<LiveMatchInfo>>>(LiveLaunchActivity.this, loading) {
                    @Override
                    public void onSuccess(ApiResponse<ArrayList<LiveMatchInfo>> response) {
                        if (LiveLaunchActivity.this.isDestroyed) {
                            return;
                        }
                        if (null != response) {
                            matchList = response.getData();
                            if (matchList != null && matchList.size() > 0) {
                                setupMatchAdapter();
                            } else {
                                // An empty match list shows a no-match status with no retry
                                // action.
                                statusView.showStatus(refreshLayout,
                                        R.drawable.lib_status_no_match,
                                        "本日暂无比赛",
                                        null
                                );
                            }
                        } else {
                            statusView.showStatus(refreshLayout,
                                    R.drawable.lib_status_reload,
                                    R.string.reload,
                                    new ActionCallback() {
                                        @Override
                                        public void onAction() {
                                            // The retry reloads the whole date list, not just the
                                            // matches.
                                            loadDates();
                                        }
                                    }
                            );
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Both flags are cleared on every finish, ending the first load and any
                        // refresh.
                        firstLoad = false;
                        refreshing = false;
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNetworkError(NetworkError networkError) {
                        firstLoad = false;
                        refreshing = false;
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        statusView.showStatus(refreshLayout,
                                R.drawable.lib_status_reload,
                                R.string.reload,
                                new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        loadDates();
                                    }
                                }
                        );
                    }
                });
    }
}
