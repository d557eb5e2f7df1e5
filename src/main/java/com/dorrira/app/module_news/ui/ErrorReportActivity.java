/*
 * Lets the user flag a piece of content. Six tappable rows toggle category checkboxes, a bordered
 * text field takes a free description, and the title bar's right button submits. start() passes
 * the target id and a type string through the Intent, and initViews reads them back to pick the
 * title. The type is later sent unchanged with the request. Row clicks and the submit click all
 * reach onClick through a DebouncedClickListener. submit joins the checked categories with
 * bindLeftClick, checks both inputs, posts them through NewsApi.reportComment, and closes the
 * screen only on a success status.
 */
package com.dorrira.app.module_news.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorvoro.shapeutils.DevShapeUtils;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.base.BaseTitleBarActivity;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.module_news.R;
import com.dorrira.app.module_news.R2;
import com.dorrira.app.module_news.api.NewsApi;

@Route(path = "/module_news/ui/ErrorReportActivity")
public class ErrorReportActivity extends BaseTitleBarActivity implements ClickCallback {

    @BindView(R2.id.sex_cb)
    CheckBox sexCb;

    @BindView(R2.id.sex_layout)
    LinearLayout sexLayout;

    @BindView(R2.id.ad_cb)
    CheckBox adCb;

    @BindView(R2.id.ad_layout)
    LinearLayout adLayout;

    @BindView(R2.id.repeat_cb)
    CheckBox repeatCb;

    @BindView(R2.id.repeat_layout)
    LinearLayout repeatLayout;

    @BindView(R2.id.error_code_cb)
    CheckBox errorCodeCb;

    @BindView(R2.id.error_code_layout)
    LinearLayout errorCodeLayout;

    @BindView(R2.id.paiban_cb)
    CheckBox paibanCb;

    @BindView(R2.id.paiban_layout)
    LinearLayout paibanLayout;

    @BindView(R2.id.other_cb)
    CheckBox otherCb;

    @BindView(R2.id.other_layout)
    LinearLayout otherLayout;

    @BindView(R2.id.desc_et)
    EditText descEt;

    /**
     * Starts as "1", but initViews overwrites it with the Intent extra. If the caller set no
     * extra, the value becomes null, and a null type falls to the second title.
     */
    private String reportType = "1";

    private String reportId = null;

    /**
     * The extra keys here must match the ones initViews reads. Type "1" selects the first title;
     * any other value, including null, selects the second.
     */
    public static void start(Activity activity, String id, String type) {
        Intent intent = new Intent(activity, ErrorReportActivity.class);
        intent.putExtra("report_id",id);
        intent.putExtra("report_type", type);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_news_activity_error_report;
    }

    @Override
    public void initViews() {
        reportId = getIntent().getStringExtra("report_id");
        reportType = getIntent().getStringExtra("report_type");
        // TextUtils.equals handles a null reportType without throwing, so a missing extra still
        // gets a title.
        if (TextUtils.equals(reportType, "1")) {
            setTitle("举报");
        } else {
            setTitle("我要报错");
        }
        setRightText("提交");
        // onClick sends clicks from the view with id title_bar_right_layout to submit(). The
        // debounce wrapper guards against a double tap sending two reports.
        setRightClickListener(new DebouncedClickListener(this));
    }

    @Override
    public void initData() {
        // Draws a 1-unit light-grey stroke around the description field so the input area is
        // visible.
        DevShapeUtils.shape(0)
                .setStroke(1, "#FFCCCCCC")
                .applyTo(descEt);
        initTitleBar();
    }

    private void initTitleBar() {
        // The whole row is clickable, not only the small checkbox, and onClick flips the matching
        // checkbox.
        sexLayout.setOnClickListener(new DebouncedClickListener(this));
        adLayout.setOnClickListener(new DebouncedClickListener(this));
        repeatLayout.setOnClickListener(new DebouncedClickListener(this));
        errorCodeLayout.setOnClickListener(new DebouncedClickListener(this));
        paibanLayout.setOnClickListener(new DebouncedClickListener(this));
        otherLayout.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    public void onClick(View view) {
        // Each branch toggles only its own checkbox, so any combination of categories can be
        // selected at once.
        if (view.getId()==R.id.sex_layout) {
            sexCb.setChecked(!sexCb.isChecked());
        } else if (view.getId()==R.id.ad_layout) {
            adCb.setChecked(!adCb.isChecked());
        } else if (view.getId()==R.id.repeat_layout) {
            repeatCb.setChecked(!repeatCb.isChecked());
        } else if (view.getId()==R.id.error_code_layout) {
            errorCodeCb.setChecked(!errorCodeCb.isChecked());
        } else if (view.getId()==R.id.paiban_layout) {
            paibanCb.setChecked(!paibanCb.isChecked());
        } else if (view.getId()==R.id.other_layout) {
            otherCb.setChecked(!otherCb.isChecked());
        } else if (view.getId()==R.id.title_bar_right_layout) {
            submit();
        }
    }

    /**
     * Builds a comma-separated list of the checked category labels in fixed row order, or returns
     * null when none is checked. For example, with the ad and other rows checked, types becomes
     * "广告,其他," and the substring drops the last character to give "广告,其他".
     */
    private String bindLeftClick() {
        String types = "";
        if (sexCb.isChecked()) {
            // 低俗色情
            types += "低俗色情,";
        }
        if (adCb.isChecked()) {
            // 广告
            types += "广告,";
        }
        if (repeatCb.isChecked()) {
            // 老旧重复内容
            types += "老旧重复内容,";
        }
        if (errorCodeCb.isChecked()) {
            // 错别字
            types += "错别字,";
        }
        if (paibanCb.isChecked()) {
            // 排版错误
            types += "排版错误,";
        }
        if (otherCb.isChecked()) {
            // 其他
            types += "其他,";
        }
        // An empty string means nothing was checked. Returning null lets submit's isEmpty check
        // reject the form.
        if (TextUtils.isEmpty(types)) {
            return null;
        } else {
            return types.substring(0, types.length() - 1);
        }
    }

    private void submit(){
        String types = bindLeftClick();
        // The text is not trimmed, so only a completely empty field is rejected below.
        String desc = descEt.getText().toString();

        if (TextUtils.isEmpty(types)) {
            DialogUtils.showToast("请选择报错类型！");
            return;
        }

        if (TextUtils.isEmpty(desc)) {
            // 请输入您想投诉或建议的内容！
            DialogUtils.showToast("请输入您想投诉或建议的内容！");
            return;
        }

        // Sends the type, the target id, the joined categories and the description. The result is
        // delivered to onSuccess after passing through the shared scheduler transform.
        ApiClient.getInstance().create(NewsApi.class)
                .reportComment(reportType, reportId, types, desc)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(new ApiSubscriber(this, true) {
                    @Override
                    public void onSuccess(Object response) {
                        ApiResponse result = (ApiResponse)response;
                        // Stops before any toast or finish() if the screen was destroyed while the
                        // request was in flight.
                        if (ErrorReportActivity.this.isDestroyed) {
                            return;
                        }
                        if (result != null) {
                            // Only the status "_0000" counts as success and closes the screen. Any
                            // other status shows the server's message, or the fallback text when
                            // that message is empty, and leaves the form open for another try.
                            if (TextUtils.equals("_0000", result.getStatus())) {
                                // 反馈成功！
                                DialogUtils.showToast("反馈成功！");
                                ErrorReportActivity.this.finish();
                            } else {
                                String msg1 = result.getMessage();
                                if (TextUtils.isEmpty(msg1)) {
                                    // 反馈失败！
                                    msg1 = "反馈失败！";
                                }
                                DialogUtils.showToast(msg1);
                            }
                        } else {
                            // 反馈失败！
                            DialogUtils.showToast("反馈失败！");
                        }
                    }
                });
    }
}
