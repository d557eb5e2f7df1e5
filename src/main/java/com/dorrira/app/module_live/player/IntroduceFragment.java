/*
 * Shows a match introduction text taken from the fragment arguments under the key matchIntroduce.
 * The fragment must be created with arguments: getArguments returning null would throw here. A
 * missing key only leaves the text empty.
 */
package com.dorrira.app.module_live.player;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrira.app.lib_common.base.BaseFragment;
import com.dorrira.app.module_live.R;

public class IntroduceFragment extends BaseFragment {
  @BindView(R.id.introduce_tv) TextView introduceTv;

  private String introduceText = null;

  @Override
  public int getLayoutId() {
    return R.layout.module_live_fragment_introduce;
  }

  @Override
  public void initView(View rootView) {
    Bundle arguments = getArguments();
    introduceText = arguments.getString("matchIntroduce");
    // The text is read only once, when the view is set up, so later changes to the arguments are
    // not shown.
    introduceTv.setText(introduceText);
  }
}
