/*
 * Runs a recharge screen: it loads amounts and payment channels from the server, lets the user
 * pick one of each, then places an order and hands it to a browser, WeChat or Alipay. loadPayList
 * fills the shared items list that the adapter renders. onMoneySelected and onChannelSelected flip
 * flags on those same objects and keep the single current pick in selectedMoney and
 * selectedChannel. onNextClick checks both picks before requestRecharge runs. A WeChat result
 * comes back through handleIntent in initData or onNewIntent to onResp, which closes the screen on
 * success.
 */
package com.dorrira.app.module_pay.wxapi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorrira.app.lib_common.base.BaseTitleBarActivity;
import com.dorrira.app.lib_common.bean.AccountInfo;
import com.dorrira.app.lib_common.click.AccountCallback;
import com.dorrira.app.lib_common.click.ClickCallback;
import com.dorrira.app.lib_common.click.DebouncedClickListener;
import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ApiSubscriber;
import com.dorrira.app.lib_common.network.SchedulerUtils;
import com.dorrira.app.lib_common.utils.AppInfoUtils;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.DialogUtils;
import com.dorrira.app.module_pay.R;
import com.dorrira.app.module_pay.adapter.PayItemAdapter;
import com.dorrira.app.module_pay.api.PayApi;
import com.dorrira.app.module_pay.bean.ChannelInfo;
import com.dorrira.app.module_pay.bean.MoneyInfo;
import com.dorrira.app.module_pay.bean.PayListInfo;
import com.dorrira.app.module_pay.bean.PhoneChargeInfo;
import com.dorrira.app.module_pay.bean.WXPayInfo;
import com.dorrira.app.module_pay.callback.PaySelectListener;
import com.dorrira.app.module_pay.utils.alipay.PayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

/**
 * Registered with ARouter at this path. It also acts as the WeChat event handler, so pay results
 * passed in by intent reach onResp.
 */
@Route(path = "/module_pay/wxapi/WXPayEntryActivity")
public class WXPayEntryActivity extends BaseTitleBarActivity implements PaySelectListener, IWXAPIEventHandler{
    private TextView balanceTv = null;
    private RecyclerView recyclerView = null;
    private PayItemAdapter adapter = null;

    /**
     * Mixed list backing the adapter: MoneyInfo entries, then ChannelInfo entries, then one String
     * for the next-step cell. The selection handlers scan it by type.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * The amount currently picked, or null. Set by onMoneySelected and read by onNextClick and
     * requestRecharge.
     */
    private MoneyInfo selectedMoney = null;
    /**
     * The channel currently picked. fillPayList may preset it from a channel the server marks with
     * checkshow "1".
     */
    private ChannelInfo selectedChannel = null;

    /**
     * Created lazily by getWxApi, so every caller shares one instance.
     */
    private IWXAPI wxApi;

    @Override
    public int getLayoutId() {
        return R.layout.module_pay_activity_wxpay_entry;
    }

    @Override
    public void initViews() {
        setTitle("充值");
        setRightText("明细");
        setRightClickListener(new DebouncedClickListener(new ClickCallback() {
            @Override
            public void onClick(View v) {
                // 交易明细
                ARouter.getInstance().build("/module_recommend/ui/TradeActivity").navigation();
            }
        }));
    }

    @Override
    public void initData() {
        // Handles the launching intent first, so a WeChat pay result that starts this activity
        // reaches onResp.
        getWxApi().handleIntent(getIntent(), this);

        balanceTv = findViewById(R.id.balanceTv);
        recyclerView = findViewById(R.id.recylerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        bindLeftClick();
        // The list arrives asynchronously. Until then there is no adapter, and the selection
        // handlers skip notifyDataSetChanged.
        loadPayList();
    }

    /**
     * Called from the adapter's next-step cell. The amount is checked before the channel, so with
     * neither picked only the amount toast shows.
     */
    @Override
    public void onNextClick() {
        // 校验
        if (selectedMoney == null) {
            DialogUtils.showToast("请选择充值金额！");
        } else if (selectedChannel == null) {
            DialogUtils.showToast("请选择充值方式！");
        } else {
            requestRecharge();
        }
    }

    /**
     * Fetches account info and writes the balance into balanceTv once the callback fires. It
     * attaches no click handler.
     */
    private void bindLeftClick() {
        AppUtils.loadAccountInfo(this, new AccountCallback() {
            @Override
            public void onAccountReady(AccountInfo accountInfo) {
                balanceTv.setText("球知币：" + accountInfo.balance);
            }
        });
    }

    private IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads. The new intent is then passed to the
        // WeChat handler, because a result may arrive while this activity is already running.
        setIntent(intent);
        getWxApi().handleIntent(intent, this);
    }

    /**
     * Toggles the tapped channel and clears every other one, matching by way. selectedChannel is
     * reset first and set again only when a tap turns a channel on, so tapping the picked channel
     * leaves none chosen. Example: A has checkshow 1 and B has 0. Tapping B sets B to 1, A to 0
     * and selectedChannel to B; tapping B again sets it to 0 and leaves null. Entries sharing one
     * way are each toggled on their own flag.
     */
    @Override
    public void onChannelSelected(ChannelInfo selected) {
        selectedChannel = null;
        for (int i = 0; i < items.size(); i++ ) {
            Object object = items.get(i);
            if (object instanceof ChannelInfo) {
                ChannelInfo tmp = (ChannelInfo)object;

                if (TextUtils.equals(tmp.getWay(), selected.getWay())) {
                    // 点击的是选中项目
                    if (TextUtils.equals(tmp.getCheckshow(), "0")) {
                        // 未选中--》选中
                        selectedChannel = selected;

                        tmp.setCheckshow("1");
                    } else {
                        // 选中--》未选中
                        tmp.setCheckshow("0");
                    }
                } else {
                    tmp.setCheckshow("0");
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same toggle for amounts, matched by the money string. Tapping the selected amount clears it
     * and leaves selectedMoney null, and tapping another selects only that one. Duplicate money
     * strings each flip on their own select flag.
     */
    @Override
    public void onMoneySelected(MoneyInfo selected) {
        selectedMoney = null;
        for (int i = 0; i < items.size(); i++ ) {
            Object object = items.get(i);
            if (object instanceof MoneyInfo) {
                MoneyInfo tmp = (MoneyInfo)object;

                if (TextUtils.equals(tmp.getMoney(), selected.getMoney())) {
                    // 点击的是选中项目
                    if (tmp.isSelect()) {
                        // 选中--》未选中
                        tmp.setSelect(false);
                    } else {
                        // 未选中-》选中
                        selectedMoney = selected;
                        tmp.setSelect(true);
                    }
                } else {
                    tmp.setSelect(false);
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Incoming WeChat requests are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are handled. errCode 0 counts as success and closes the screen; any
        // other code only shows the failure toast.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == 0) {
                DialogUtils.showToast("充值成功！");
                finish();
            } else {
                DialogUtils.showToast("充值失败！");
            }
        }
    }

    /**
     * Returns false without sending when WeChat is not installed. Otherwise it registers the app
     * ID from the server's pay info and returns the result of sendReq. Each request field,
     * including the sign, is copied straight from WXPayInfo.
     */
    private boolean sendWxPay(WXPayInfo payInfo) {
        if (!getWxApi().isWXAppInstalled()){
            DialogUtils.showToast("没有安装微信");
            return false;
        }

        // 注册微信
        getWxApi().registerApp(payInfo.getAppid());
        // 发送请求
        PayReq payReq = new PayReq();
        payReq.appId = payInfo.getAppid();
        payReq.partnerId = payInfo.getPartnerid();
        payReq.prepayId = payInfo.getPrepayid();
        payReq.nonceStr = payInfo.getNoncestr();
        payReq.timeStamp = payInfo.getTimestamp();
        payReq.packageValue = payInfo.get_package();
        payReq.sign = payInfo.getSign();

        return getWxApi().sendReq(payReq);
    }

    /**
     * payV2 is wrapped in an Observable so SchedulerUtils.applySchedulers decides which threads it
     * runs and delivers on. The result map is emitted once and handed to onPayResult.
     */
    private void payWithAlipay(final String orderInfo) {
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(WXPayEntryActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = payTask.payV2(orderInfo, true);

                emitter.onNext(result);
                emitter.onComplete();
            }
        }).compose(SchedulerUtils.applySchedulers())
        .subscribe(new ApiSubscriber<Map<String, String>>(this, true){

            @Override
            protected void onSuccess(Map<String, String> data) {
                onPayResult(data);
            }

            protected void onPayResult(Map<String, String> result) {
                PayResult payResult = new PayResult(result);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                // Only status "9000" is treated as success. Any other status, including a missing
                // one, shows the failure toast and keeps the screen open.
                if (TextUtils.equals(resultStatus, "9000")) {
                    DialogUtils.showToast("充值成功！");
                    finish();
                } else {
                    DialogUtils.showToast("充值失败！");
                }
            }
        });
    }

    /**
     * Appends to items without clearing; loadPayList clears first. A null or empty quota or ways
     * list adds nothing, but the next-step string is always appended. If several channels have
     * checkshow "1", the last one becomes selectedChannel.
     */
    private void fillPayList(PayListInfo payListInfo) {
        ArrayList<String> amounts = payListInfo.getQuota();
        if (amounts != null && amounts.size() > 0) {
            for (int i = 0; i < amounts.size(); i++) {
                MoneyInfo money = new MoneyInfo(false, amounts.get(i));
                items.add(money);
            }
        }

        ArrayList<ChannelInfo> channels = payListInfo.getWays();
        if (channels != null && channels.size() > 0) {
            for (int i = 0; i < channels.size(); i++) {
                ChannelInfo channelInfo = channels.get(i);
                if (TextUtils.equals(channelInfo.getCheckshow(), "1")) {
                    selectedChannel = channelInfo;
                }

                items.add(channelInfo);
            }
        }

        // "下一步"文本框
        items.add("下一步");

        // Passes the number of amounts, which is also the index of the first channel in items. For
        // example, 4 amounts put the first channel at index 4.
        setupAdapter(amounts != null ? amounts.size() : 0);
    }

    /**
     * The first call creates the adapter with this activity as listener, sets the position and
     * attaches it. Later calls pass the same list and refresh without setting the position again.
     */
    private void setupAdapter(int selectedAmount) {
        if (adapter == null) {
            adapter = new PayItemAdapter(this, items, this);
            adapter.setSelectedPosition(selectedAmount);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setDataList(items);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadPayList() {
        ApiClient.getInstance().create(PayApi.class)
            .getPayWays(AppInfoUtils.getChannel())
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(new ApiSubscriber<PayListInfo>(this, true) {
                @Override
                protected void onSuccess(PayListInfo response) {
                    onPayListLoaded(response);
                }

                protected void onPayListLoaded(PayListInfo response) {
                    // Clearing before filling keeps a repeated load from duplicating entries.
                    items.clear();
                    fillPayList(response);
                }
            });
    }

    private void requestRecharge() {
        // Sends only the text before the first underscore as the amount. For example, "30_x" sends
        // "30", and a value with no underscore is sent whole.
        String[] array = selectedMoney.getMoney().split("_");
        final String money = array[0];

        // Sends the session's phone, user ID and password along with the channel's title and way.
        // It relies on onNextClick having checked that both picks are non-null.
        ApiClient.getInstance().create(PayApi.class)
            .chargePhone(UserSession.getPhoneNum(),
                UserSession.getUserId(),
                UserSession.getPwd(),
                selectedChannel.getTitle(),
                money,
                selectedChannel.getWay())
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(new ApiSubscriber<ApiResponse<PhoneChargeInfo>>(this, true) {
                @Override
                protected void onSuccess(ApiResponse<PhoneChargeInfo> response) {
                    onChargeResponse(response);
                }

                protected void onChargeResponse(ApiResponse<PhoneChargeInfo> response) {
                    PhoneChargeInfo data = response.getData();
                    if (data != null) {
                        // The wap flag is checked first, so a browser channel opens prepay_url
                        // even if its way would match WeChat or Alipay. Otherwise the way string
                        // picks the in-app payment path.
                        if (TextUtils.equals(selectedChannel.getWap(), "1")) {
                            // 手机浏览器充值
                            Uri uri = Uri.parse(data.getPrepay_url());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (TextUtils.equals(selectedChannel.getWay(), "10_wxpay")) {
                            // APP微信支付
                            sendWxPay(data.getPayInfos());
                        } else if (TextUtils.equals(selectedChannel.getWay(), "7_zfbpay")) {
                            // APP支付宝支付
                            payWithAlipay(data.getPayInfo());
                        } else {
                            DialogUtils.showToast("充值方式不存在!");
                        }
                    } else {
                        // With no data in the response, its message is shown instead.
                        DialogUtils.showToast(response.getMessage());
                    }
                }
            });
    }
}
