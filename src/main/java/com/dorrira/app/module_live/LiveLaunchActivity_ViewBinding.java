/*
 * Fills LiveLaunchActivity's six bound view fields by finding each id in a source view and casting
 * it to the field's type, then clears them on unbind. The constructor must run before the activity
 * touches those fields. unbind succeeds once; after that target is null and a second call throws.
 */
package com.dorrira.app.module_live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.lib_common.widgets.SearchTitleBar;
import com.dorrira.app.lib_common.widgets.StatusView;

public class LiveLaunchActivity_ViewBinding<T extends LiveLaunchActivity> implements Unbinder {
    /**
     * The activity whose fields are filled, held until unbind.
     */
    protected T target;

    @UiThread
    public LiveLaunchActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the quoted field in the message.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.live_fragment_title_bar, "field 'titleBar'", SearchTitleBar.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", LinearLayout.class);
        target.dateRv = Utils.findRequiredViewAsType(source, R.id.date_rv, "field 'dateRv'", DefRecylerView.class);
        target.matchRv = Utils.findRequiredViewAsType(source, R.id.match_rv, "field 'matchRv'", DefRecylerView.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", StatusView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since the fields have already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.titleBar = null;
        target.refreshLayout = null;
        target.dateLayout = null;
        target.dateRv = null;
        target.matchRv = null;
        target.statusView = null;

        // Dropping the reference means the binding no longer keeps the activity reachable.
        this.target = null;
    }
}
