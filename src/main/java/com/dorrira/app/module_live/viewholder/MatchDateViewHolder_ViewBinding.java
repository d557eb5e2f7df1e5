/*
 * Fills the fourteen view fields of MatchDateViewHolder, seven cell layouts and their seven
 * TextViews, by looking up each id in the item view. All lookups run once in the constructor, so
 * the fields are ready before bindDates is called. unbind nulls all fourteen fields and the
 * target, and a second call throws IllegalStateException.
 */
package com.dorrira.app.module_live.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.module_live.R;

public class MatchDateViewHolder_ViewBinding<T extends MatchDateViewHolder> implements Unbinder {
    /**
     * The holder being bound. unbind sets it to null, which is how a repeated unbind is detected.
     */
    protected T target;

    @UiThread
    public MatchDateViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup makes construction fail if the id is absent or its view is not the requested
        // type, so a layout missing any cell stops the binding from being created.
        target.layout1 = Utils.findRequiredViewAsType(source, R.id.week_day_layout1, "field 'layout1'", RelativeLayout.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.week_day_tv1, "field 'tv1'", TextView.class);

        target.layout2 = Utils.findRequiredViewAsType(source, R.id.week_day_layout2, "field 'layout2'", RelativeLayout.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.week_day_tv2, "field 'tv2'", TextView.class);

        target.layout3 = Utils.findRequiredViewAsType(source, R.id.week_day_layout3, "field 'layout3'", RelativeLayout.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.week_day_tv3, "field 'tv3'", TextView.class);

        target.layout4 = Utils.findRequiredViewAsType(source, R.id.week_day_layout4, "field 'layout4'", RelativeLayout.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.week_day_tv4, "field 'tv4'", TextView.class);

        target.layout5 = Utils.findRequiredViewAsType(source, R.id.week_day_layout5, "field 'layout5'", RelativeLayout.class);
        target.tv5 = Utils.findRequiredViewAsType(source, R.id.week_day_tv5, "field 'tv5'", TextView.class);

        target.layout6 = Utils.findRequiredViewAsType(source, R.id.week_day_layout6, "field 'layout6'", RelativeLayout.class);
        target.tv6 = Utils.findRequiredViewAsType(source, R.id.week_day_tv6, "field 'tv6'", TextView.class);

        target.layout7 = Utils.findRequiredViewAsType(source, R.id.week_day_layout7, "field 'layout7'", RelativeLayout.class);
        target.tv7 = Utils.findRequiredViewAsType(source, R.id.week_day_tv7, "field 'tv7'", TextView.class);
    }

    /**
     * Subclasses that override unbind must call this method so the fields are still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, bindDates on the same holder would find its fields null, so unbind must come
        // after the holder's last use.
        target.layout1 = null;
        target.tv1 = null;

        target.layout2 = null;
        target.tv2 = null;

        target.layout3 = null;
        target.tv3 = null;

        target.layout4 = null;
        target.tv4 = null;

        target.layout5 = null;
        target.tv5 = null;

        target.layout6 = null;
        target.tv6 = null;

        target.layout7 = null;
        target.tv7 = null;

        this.target = null;
    }
}
