package com.melvilia.gamesdk.user.other;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import org.xutils.x;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.CommonUtils2;

public class RecommendDialog extends BaseDialog2 {
    private ImageView posterImage;
    private ImageView closeImage;
    private Context context;
    private String imageUrl;
    private String jumpUrl;

    public RecommendDialog(Activity context, String imageUrl, String jumpUrl) {
        super(context);
        this.context = context;
        this.imageUrl = imageUrl;
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void initData() {
        x.image().bind(posterImage, imageUrl);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.dismissDialog(context, RecommendDialog.this);
            }
        });
        posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils2.openUrl(context, jumpUrl);
                DialogHelper.dismissDialog(context, RecommendDialog.this);
            }
        });
    }

    @Override
    public void initViews() {
        posterImage = findViewByName("poster_iv");
        closeImage = findViewByName("close_right_iv");
    }

    @Override
    public String getLayoutName() {
        return "dy_recommend_dialog";
    }
}
