/*
 * Connects MatchLiveViewHolder's view fields to the views of an item layout and clears them again.
 * The constructor looks up each id under source, and Utils.findRequiredViewAsType throws if a view
 * is missing or has the wrong type, naming the field in the message. unbind nulls every field and
 * then the stored target, so calling it a second time throws.
 */
package com.dorrira.app.module_live.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.module_live.R;

public class MatchLiveViewHolder_ViewBinding<T extends MatchLiveViewHolder> implements Unbinder {
  protected T target;

  /**
   * The holder's annotations use R2 ids, which are constants usable in annotations, while these
   * lookups use the runtime R ids of the same names.
   */
  @UiThread
  public MatchLiveViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.groupTv = Utils.findRequiredViewAsType(source, R.id.group_tv, "field 'groupTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.country1Iv = Utils.findRequiredViewAsType(source, R.id.country1_iv, "field 'country1Iv'", ImageView.class);
    target.country1Tv = Utils.findRequiredViewAsType(source, R.id.country1_tv, "field 'country1Tv'", TextView.class);
    target.country2Iv = Utils.findRequiredViewAsType(source, R.id.country2_iv, "field 'country2Iv'", ImageView.class);
    target.country2Tv = Utils.findRequiredViewAsType(source, R.id.country2_tv, "field 'country2Tv'", TextView.class);
    target.team1ScoreTv = Utils.findRequiredViewAsType(source, R.id.team1_score_tv, "field 'team1ScoreTv'", TextView.class);
    target.team2ScoreTv = Utils.findRequiredViewAsType(source, R.id.team2_score_tv, "field 'team2ScoreTv'", TextView.class);
    target.liveBtn = Utils.findRequiredViewAsType(source, R.id.live_btn, "field 'liveBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootLayout = null;
    target.groupTv = null;
    target.timeTv = null;
    target.country1Iv = null;
    target.country1Tv = null;
    target.country2Iv = null;
    target.country2Tv = null;
    target.team1ScoreTv = null;
    target.team2ScoreTv = null;
    target.liveBtn = null;

    // Clearing target last is what makes a repeated unbind fail on the check above.
    this.target = null;
  }
}
