package com.tencent.android.pad.news;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Shows the section of the checked tab; the checked tab's text is bold.
 */
class CommentTabListener implements RadioGroup.OnCheckedChangeListener
{
  private final NewsOverviewPage page;

  CommentTabListener(NewsOverviewPage page)
  {
    this.page = page;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    for (int i = 0; i < group.getChildCount(); i++) {
      if (group.getChildAt(i) instanceof RadioButton) {
        RadioButton button = (RadioButton)group.getChildAt(i);
        button.getPaint().setFakeBoldText(button.getId() == checkedId);
        button.invalidate();
      }
    }
    this.page.selectCommentTab(checkedId);
  }
}
