/*
 * Hosts four bottom tabs (home, match, discover, mine) as fragments in one container and switches
 * tabs by hiding every added fragment, then showing or adding the chosen one. Home and discover
 * are created directly and the other two are obtained through ARouter paths; after a recreate,
 * each is looked up by the tag it was added with. The NavigateBar reports taps to onTabSelected, a
 * broadcast receiver jumps to the discover tab, and back presses open a confirm dialog that calls
 * back into this activity. Activity results and new intents are passed on to the mine fragment
 * only while tab 3 is current.
 */
package com.dorrira.app.module_main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dorrira.app.lib_common.base.BaseActivity;
import com.dorrira.app.lib_common.base.BaseApplication;
import com.dorrira.app.lib_common.click.LoadingCallback;
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog;
import com.dorrira.app.lib_common.utils.AppUtils;
import com.dorrira.app.lib_common.utils.BarUtils;
import com.dorrira.app.lib_common.widgets.NavigateBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Route(path = "/module_main/MainActivity")
public class MainActivity extends BaseActivity implements LoadingCallback, NavigateBar.OnNavigateListener {
    @BindView(R2.id.navigate_bar)
    NavigateBar navigateBar;

    /**
     * These tags are used both when adding fragments and when looking them up after a recreate, so
     * each pair must stay the same string.
     */
    private final String homeTag = "tag_home";
    private final String matchTag = "tag_match";
    private final String discoverTag = "tag_discover";
    private final String mineTag = "tag_mine";

    private Fragment homeFragment = null;
    private Fragment matchFragment = null;
    private Fragment discoverFragment = null;
    private Fragment mineFragment = null;

    /**
     * -1 means no tab is shown yet, which lets the first onTabSelected(0) pass its position !=
     * currentTab check.
     */
    private int currentTab = -1;
    private NormalConfirmDialog exitDialog = null;
    private DiscoverReceiver discoverReceiver = null;

    @Override
    public int getLayoutId() {
        return R.layout.module_main_activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a recreate the fragments are looked up by tag, and any that come back null are filled
        // later by initFragments.
        if (savedInstanceState == null) {
            // 初始化Fragment
            homeFragment = new HomeFragment();
            matchFragment = (Fragment) ARouter.getInstance().build("/module_recommend/ui/MatchFragment").navigation();
            discoverFragment = new DiscoverFragment();
            mineFragment = (Fragment) ARouter.getInstance().build("/module_mine/ui/MineFragment").navigation();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            homeFragment = fragmentManager.findFragmentByTag(homeTag);
            matchFragment = fragmentManager.findFragmentByTag(matchTag);
            discoverFragment = fragmentManager.findFragmentByTag(discoverTag);
            mineFragment = fragmentManager.findFragmentByTag(mineTag);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        // onTabSelected(0) shows home because currentTab is still -1. The listener is attached
        // only afterwards, and focus is set again from currentTab, which is now 0.
        navigateBar.setFocusPosition(0);
        onTabSelected(0);
        navigateBar.setOnNavigateListener(this);
        navigateBar.setFocusPosition(currentTab);

        // 注册广播
        discoverReceiver = new DiscoverReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Registers for a fixed action, and onDestroy unregisters the same receiver, so the two
        // must stay paired.
        intentFilter.addAction("com.jiuyingaz.recommendation.topic");
        registerReceiver(discoverReceiver, intentFilter);

        AppUtils.checkUpdate(this, false);
    }

    /**
     * 初始化Fragments
     */
    private void initFragments() {
        // Each field goes through three steps: keep it if already set, else take the fragment held
        // under its tag, else create it. Because showTab calls this first, hideFragments and the
        // position checks never meet a null field.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (homeFragment == null) {
            homeFragment = fragmentManager.findFragmentByTag(homeTag);
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
        }
        if (matchFragment == null) {
            matchFragment = fragmentManager.findFragmentByTag(matchTag);
            if (matchFragment == null) {
                matchFragment = (Fragment) ARouter.getInstance().build("/module_recommend/ui/MatchFragment").navigation();
            }
        }
        if (discoverFragment == null) {
            discoverFragment = fragmentManager.findFragmentByTag(discoverTag);
            if (discoverFragment == null) {
                discoverFragment = new DiscoverFragment();
            }
        }
        if (mineFragment == null) {
            mineFragment = fragmentManager.findFragmentByTag(mineTag);
            if (mineFragment == null) {
                mineFragment = (Fragment) ARouter.getInstance().build("/module_mine/ui/MineFragment").navigation();
            }
        }
    }

    /**
     * 根据位置切换Fragment
     * @param position Fragment下标
     */
    private void showTab(int position) {
        initFragments();
        // currentTab is updated even for a position outside 0 to 3; such a position hides every
        // tab and shows nothing.
        currentTab = position;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // 隐藏Fragment
        hideFragments(transaction);

        if (position == 0) {
            // 首页
            if (homeFragment.isAdded()) {
                transaction.show(homeFragment);
            } else {
                // The fragment is added with its tag so that later lookups by tag find this
                // instance.
                transaction.add(R.id.fragment_content_layout, homeFragment, homeTag);
            }
        } else if (position == 1) {
            // 比赛
            if (matchFragment.isAdded()) {
                transaction.show(matchFragment);
            } else {
                transaction.add(R.id.fragment_content_layout, matchFragment, matchTag);
            }
        } else if (position == 2) {
            // 发现
            if (discoverFragment.isAdded()) {
                transaction.show(discoverFragment);
            } else {
                transaction.add(R.id.fragment_content_layout, discoverFragment, discoverTag);
            }
        } else if (position == 3) {
            // 我的
            if (mineFragment.isAdded()) {
                transaction.show(mineFragment);
            } else {
                transaction.add(R.id.fragment_content_layout, mineFragment, mineTag);
            }
        }

        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Allowing state loss lets a switch go through even after the state is saved, for example
        // from the broadcast receiver, but such a change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏Fragments
     * @param transaction transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only added fragments are hidden. This must run after initFragments, because a null field
        // would throw here.
        if (homeFragment.isAdded()) {
            transaction.hide(homeFragment);
        }
        if (matchFragment.isAdded()) {
            transaction.hide(matchFragment);
        }
        if (discoverFragment.isAdded()) {
            transaction.hide(discoverFragment);
        }
        if (mineFragment.isAdded()) {
            transaction.hide(mineFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while tab 3 is current. The fragment's onFragmentResult is
        // found by reflection, because that class is obtained through ARouter. Reflection failures
        // are printed and go no further.
        if (currentTab == 3) {
            Method method;
            Class clazz = mineFragment.getClass();
            try {
                // getMethod finds only public methods, inherited ones included, so the fragment
                // needs a public onFragmentResult(int, int, Intent).
                method = clazz.getMethod("onFragmentResult", int.class, int.class, Intent.class);
                method.invoke(mineFragment, requestCode, resultCode, data);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Works like onActivityResult: it reaches a public onNewIntent(Intent) on the mine
        // fragment by reflection, only while tab 3 is current, and failures are only printed.
        if (currentTab == 3) {
            Method method;
            Class clazz = mineFragment.getClass();
            try {
                method = clazz.getMethod("onNewIntent", Intent.class);
                method.invoke(mineFragment, intent);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; it always shows the exit dialog.
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(discoverReceiver);
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Selecting the tab that is already current does nothing. Otherwise the status bar colour
        // is reset to 0 (transparent) before tab 3 sets its own red colour.
        if (position != currentTab) {
            BarUtils.setStatusBarColor(this, 0);

            if (position == 1) {
                if (BarUtils.getStatusBarMode(MainActivity.this) == 0) {
                    BarUtils.setStatusBarMode(MainActivity.this, 0);
                }
            } else if (position == 3) {
                BarUtils.setStatusBarColor(this, Color.parseColor("#EB4B31"));
            }

            showTab(position);
        }
    }

    @Override
    public void onLoadStart() {
        // The activity is passed to the exit dialog as its LoadingCallback. onLoadStart exits the
        // app through BaseApplication.exitApp and then dismisses the dialog, while onLoadEnd only
        // dismisses it.
        BaseApplication.exitApp();
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    @Override
    public void onLoadEnd() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    /**
     * 显示退出提示框
     */
    private void showExitDialog() {
        // One dialog is reused, but its message is rebuilt on each show from the app_name string.
        if (exitDialog == null) {
            exitDialog = new NormalConfirmDialog(this, this);
        }
        exitDialog.setMessage((CharSequence) ("确认退出" + AppUtils.getStringRes(R.string.app_name) + "吗？"));
        exitDialog.show();
    }

    /**
     * On the registered broadcast, switches to the discover tab and moves it to the page given in
     * the intent.
     */
    class DiscoverReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            navigateBar.setFocusPosition(2);
            onTabSelected(2);
            // A missing discover_pos extra gives page 0; for example, an extra of 1 selects page
            // 1.
            int pos = intent.getIntExtra("discover_pos", 0);
            DiscoverFragment discoverFragment1 = (DiscoverFragment) discoverFragment;
            discoverFragment1.setCurrentPage(pos);
        }

    }
}
