/*
 * Callback interface through which a chat view reports its user actions and display changes to one
 * implementer.
 */
package com.dorrira.app.module_live.listener;

public interface ChatActionListener {
    void onTabSelected(int activeIndex);

    void onSwitchChanged(boolean isChecked);

    void onTextChanged(String text);

    void onPageChanged(int page);

    void onLoadMore();

    void onInputClick();

    void onRefresh();

    void onToggle(boolean isShow);



    void onVisibilityChanged(boolean isShow);

    void onDismiss();
}
