/*
 * Shows a recommendation poster loaded from imageUrl through xUtils' image loader, along with a
 * close icon. Tapping the poster opens jumpUrl and then dismisses the dialog, while tapping close
 * only dismisses it. Both views are looked up by name in initViews, so initViews must run before
 * fillData and bindListeners.
 */
package com.melvilia.gamesdk.pro.dialog2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.xutils.x;
import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DialogHelper;

/** Shows a recommendation poster; clicking it opens the jump url. */
public class RecommendDialog extends BaseDialog2 {

  private ImageView posterView;
  private ImageView closeView;
  private Context context;
  private String imageUrl;
  private String jumpUrl;

  public RecommendDialog(Activity activity, String imageUrl, String jumpUrl) {
    super(activity);
    // The activity is kept as a Context so the click handlers can pass it to CommonUtils2 and
    // DialogHelper long after construction.
    this.context = activity;
    this.imageUrl = imageUrl;
    this.jumpUrl = jumpUrl;
  }

  @Override
  public String getLayoutName() {
    return "dy_recommend_dialog";
  }

  @Override
  public void fillData() {
    x.image().bind(posterView, imageUrl);
  }

  @Override
  public void bindListeners() {
    // Calling super first keeps whatever listeners the base class attaches before the two click
    // handlers below are set.
    super.bindListeners();

    closeView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            DialogHelper.dismissDialog(context, RecommendDialog.this);
          }
        });

    posterView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Opens the url with the activity kept from the constructor, then closes the dialog
            // through DialogHelper.
            CommonUtils2.openUrl(context, jumpUrl);
            DialogHelper.dismissDialog(context, RecommendDialog.this);
          }
        });
  }

  @Override
  public void initViews() {
    posterView = findViewByName("poster_iv");
    // The close icon's id says "right"; whatever view carries that name is the one that only
    // dismisses.
    closeView = findViewByName("close_right_iv");
  }
}
