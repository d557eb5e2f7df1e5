/*
 * Finds the live-room screen's views by id and stores them in the fields of a LivePortManager,
 * then clears them again. The views cover the title bar, the two team panels with score, time and
 * status, the video player and its controls, the tab pager, the barrage input and the loading
 * overlay. The constructor must run after the layout is in place, because every lookup is
 * required. unbind must be called once when the views go away, so that the target stops holding
 * them.
 */
package com.dorrira.app.module_live.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.DefViewPager;
import com.dorrira.app.lib_common.widgets.ijkplayer.IjkVideoView;
import com.dorrira.app.module_live.R;

/**
 * T only has to extend LivePortManager; the fields are assigned on that type, so subclasses share
 * this binding.
 */
public class LivePortManager_ViewBinding<T extends LivePortManager> implements Unbinder {
  /**
   * Stays set from construction until unbind and is null afterwards, which is how a second unbind
   * is detected.
   */
  protected T target;

  @UiThread
  public LivePortManager_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing from source or
    // the view has another class; the quoted field name only appears in that error message.
    target.backLayout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'backLayout'", RelativeLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBarLayout'", RelativeLayout.class);
    // Each team has its own container, logo, name, and a click icon with its label; the numbers 1
    // and 2 pair every field with its side.
    target.team1Layout = Utils.findRequiredViewAsType(source, R.id.team1_layout, "field 'team1Layout'", LinearLayout.class);
    target.team2Layout = Utils.findRequiredViewAsType(source, R.id.team2_layout, "field 'team2Layout'", LinearLayout.class);
    target.team1Iv = Utils.findRequiredViewAsType(source, R.id.team1_iv, "field 'team1Iv'", ImageView.class);
    target.team1Tv = Utils.findRequiredViewAsType(source, R.id.team1_tv, "field 'team1Tv'", TextView.class);
    target.team1ClickIv = Utils.findRequiredViewAsType(source, R.id.team1_click_iv, "field 'team1ClickIv'", ImageView.class);
    target.team1ClickTv = Utils.findRequiredViewAsType(source, R.id.team1_click_tv, "field 'team1ClickTv'", TextView.class);
    // Score, time and status texts sit between the two team panels. statusLayout is bound
    // separately from statusTv, so the whole block can be shown or hidden.
    target.scoreTv = Utils.findRequiredViewAsType(source, R.id.score_tv, "field 'scoreTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'statusLayout'", LinearLayout.class);
    target.team2Iv = Utils.findRequiredViewAsType(source, R.id.team2_iv, "field 'team2Iv'", ImageView.class);
    target.team2Tv = Utils.findRequiredViewAsType(source, R.id.team2_tv, "field 'team2Tv'", TextView.class);
    target.team2ClickIv = Utils.findRequiredViewAsType(source, R.id.team2_click_iv, "field 'team2ClickIv'", ImageView.class);
    target.team2ClickTv = Utils.findRequiredViewAsType(source, R.id.team2_click_tv, "field 'team2ClickTv'", TextView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", RelativeLayout.class);
    // The layout must declare this exact player class at video_view, or the cast check above
    // fails.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", IjkVideoView.class);
    target.ctrlBackLayout = Utils.findRequiredViewAsType(source, R.id.ctrl_back_layout, "field 'ctrlBackLayout'", RelativeLayout.class);
    // The control layer holds the back button, the play control, refresh, full screen and a
    // shadow; all are relative or image views, and their field names are used exactly as spelled.
    target.controllIv = Utils.findRequiredViewAsType(source, R.id.controll_iv, "field 'controllIv'", ImageView.class);
    target.refreshIv = Utils.findRequiredViewAsType(source, R.id.refresh_iv, "field 'refreshIv'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RelativeLayout.class);
    target.fullScreenLayout = Utils.findRequiredViewAsType(source, R.id.full_screen_layout, "field 'fullScreenLayout'", RelativeLayout.class);
    target.controllLayout = Utils.findRequiredViewAsType(source, R.id.controll_layout, "field 'controllLayout'", RelativeLayout.class);
    // Bound with findRequiredView and no cast, so any View class is accepted at gesture_view.
    target.gestureView = Utils.findRequiredView(source, R.id.gesture_view, "field 'gestureView'");
    target.ctrlShadowLayout = Utils.findRequiredViewAsType(source, R.id.ctrl_shadow_layout, "field 'ctrlShadowLayout'", RelativeLayout.class);
    // The tabs and DefViewPager are bound as separate views; linking them together is left to
    // LivePortManager.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", DefViewPager.class);
    target.barrageLayout = Utils.findRequiredViewAsType(source, R.id.barrage_layout, "field 'barrageLayout'", RelativeLayout.class);
    // The send button is typed as TextView, so the layout may use a TextView or any subclass of it
    // there.
    target.barrageEt = Utils.findRequiredViewAsType(source, R.id.barrage_et, "field 'barrageEt'", EditText.class);
    target.sendBtn = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'sendBtn'", TextView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field keeps the LivePortManager from holding on to a destroyed view tree; any
    // field used after unbind is null.
    target.backLayout = null;
    target.titleTv = null;
    target.titleBarLayout = null;
    target.team1Layout = null;
    target.team2Layout = null;
    target.team1Iv = null;
    target.team1Tv = null;
    target.team1ClickIv = null;
    target.team1ClickTv = null;
    target.scoreTv = null;
    target.timeTv = null;
    target.statusTv = null;
    target.statusLayout = null;
    target.team2Iv = null;
    target.team2Tv = null;
    target.team2ClickIv = null;
    target.team2ClickTv = null;
    target.infoLayout = null;
    target.videoView = null;
    target.ctrlBackLayout = null;
    target.controllIv = null;
    target.refreshIv = null;
    target.refreshLayout = null;
    target.fullScreenLayout = null;
    target.controllLayout = null;
    target.gestureView = null;
    target.ctrlShadowLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.barrageLayout = null;
    target.barrageEt = null;
    target.sendBtn = null;
    target.loadingLayout = null;

    // Marks this binding as spent.
    this.target = null;
  }
}
