/*
 * Shows one route name as a rounded pill whose fill marks whether it is the selected route. Taps
 * on the row are reported to the RouteClickListener given at construction, along with the route
 * and its position. Selection is not stored here, and the caller passes isCheck on each bind.
 */
package com.dorrira.app.module_live.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.base.adapter.BaseViewHolder;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.module_live.R2;
import com.dorrira.app.module_live.bean.RouteInfo;
import com.dorrira.app.module_live.listener.RouteClickListener;

public class RouteViewHolder extends BaseViewHolder {
    @BindView(R2.id.root_layout)
    LinearLayout root_layout;
    @BindView(R2.id.tv)
    TextView tv;

    /**
     * May be null, in which case row taps do nothing.
     */
    private RouteClickListener listener = null;

    public RouteViewHolder(View itemView, RouteClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    /**
     * 绑定数据对象
     * @param info 数据对象
     */
    public void bindData(final RouteInfo info, final int position, boolean isCheck) {
        // A null info leaves the text, the shape and the old click handler from the previous bind.
        if (info != null) {
            tv.setText(info.name);

            // 选中和不选中状态
            if (isCheck) {
                // A new background is built and applied on every bind, so a reused holder always
                // matches the current isCheck. Selected is red, and unselected is light grey with
                // the same 50 corner radius.
                DevShapeUtils.shape(0).setCornerRadius(50.0F).setSolidColor("#E84025").applyTo(tv);
            } else {
                DevShapeUtils.shape(0).setCornerRadius(50.0F).setSolidColor("#FFCCCCCC").applyTo(tv);
            }

            // The position is the one captured at this bind, so it stays as it was until the
            // holder is bound again.
            root_layout.setOnClickListener(new DebouncedClickListener(new ClickCallback() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRouteClick(info, position);
                    }
                }
            }));
        }
    }
}
