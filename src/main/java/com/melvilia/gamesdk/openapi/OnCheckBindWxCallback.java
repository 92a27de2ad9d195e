package com.melvilia.gamesdk.openapi;

public interface OnCheckBindWxCallback {

    void onCheckSuccess(boolean isBundle);

    void onCheckFailure(String errId, String code);
}
