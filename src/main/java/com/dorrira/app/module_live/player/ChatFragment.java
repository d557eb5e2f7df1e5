/*
 * Shows chat messages as a vertical list inside a fragment. showMessages may be called from any
 * thread, and it posts the list update to the UI thread. The adapter is created on the first call
 * that finds the view bound; later calls only swap in the new list.
 */
package com.dorrira.app.module_live.player;

import android.view.View;

import butterknife.BindView;

import com.dorrira.app.lib_common.base.BaseFragment;
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager;
import com.dorrira.app.lib_common.widgets.DefRecylerView;
import com.dorrira.app.module_live.R;
import com.dorrira.app.module_live.adapter.ChatAdapter;
import com.dorrira.app.module_live.bean.ChatInfo;

import java.util.ArrayList;

public class ChatFragment extends BaseFragment {
  @BindView(R.id.recyler_view) DefRecylerView recylerView;

  private ChatAdapter adapter = null;

  @Override
  public int getLayoutId() {
    return R.layout.module_live_fragment_chat;
  }

  @Override
  public void initView(View rootView) {
    // Vertical orientation is set explicitly, so messages stack from top to bottom and the last
    // index is the newest one.
    DefLinearLayoutManager manager = new DefLinearLayoutManager(mActivity);
    manager.setOrientation(DefLinearLayoutManager.VERTICAL);
    recylerView.setLayoutManager(manager);
  }

  /**
   * chats is handed to the adapter as the same list instance, not a copy, so the caller must not
   * change it off the UI thread. addEnd decides whether the view jumps to the last message.
   */
  public void showMessages(final ArrayList<ChatInfo> chats, final boolean addEnd) {
    // The pager adds this page on its first layout, after the first call; later calls pass the
    // whole list again.
    if (recylerView == null) {
      return;
    }
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The adapter is created lazily because initView gets no data; the first call that has
        // messages builds it.
        if(adapter == null) {
          adapter = new ChatAdapter(mActivity, chats);
          recylerView.setAdapter(adapter);
        }
        else {
          adapter.setChats(chats);
          adapter.notifyDataSetChanged();
        }
        // Scrolls only when asked and when there is something to show. For example, 5 messages
        // scroll to position 4; a null or empty list skips the scroll, which would otherwise
        // target position -1.
        if (addEnd && chats != null && !chats.isEmpty()) {
          recylerView.scrollToPosition(chats.size() - 1);
        }
      }
    });
  }
}
