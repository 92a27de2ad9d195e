package com.melvilia.gamesdk.pro.main;

class AutoLoginCallback implements ProtocolCallback {

    final LoginTask loginHelper;

    AutoLoginCallback(LoginTask loginHelper) {
        this.loginHelper = loginHelper;
    }

    @Override
    public void onResult(boolean isAgreed) {
        loginHelper.dySdkApi.startLoginFlow(loginHelper.activity, loginHelper.autoLogin);
    }
}
