/*
 * Protocol callback set by LoginTask that resumes login after the protocol screen, passing the
 * task's activity and auto-login flag.
 */
package com.melvilia.gamesdk.pro.main;

class ProtocolAgreedCallback implements ProtocolCallback {

    final LoginTask loginTask;

    ProtocolAgreedCallback(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onResult(boolean isAgreed) {
        loginTask.dySdkApi.startLoginFlow(loginTask.activity, loginTask.autoLogin);
    }
}
