/*
 * Protocol callback that, on any result, starts the login flow with the task's activity and
 * auto-login flag, whatever isAgreed holds.
 */
package com.melvilia.gamesdk.pro.main;

class AutoLoginCallback implements ProtocolCallback {

    final LoginTask loginTask;

    AutoLoginCallback(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onResult(boolean isAgreed) {
        loginTask.dySdkApi.startLoginFlow(loginTask.activity, loginTask.autoLogin);
    }
}
