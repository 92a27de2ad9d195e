/*
 * Exercises the account, SMS, registration, certification and error flows through IDyApi. Each
 * test starts a game with consent already submitted and a callback that records the last reported
 * login, the last failure as "code:message" and a count of logouts. The helpers poll Robolectric's
 * dialog and toast shadows instead of sleeping. shown waits for a dialog of the exact class to be
 * latest and showing. loggedIn waits for the report and then for the xUtils HTTP pool and the main
 * looper to stay quiet. Screens are chained by clicking view ids looked up by name, so each step
 * needs the previous screen's dialog to be the latest one.
 */
package com.melvilia.gamesdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.ADULT_ID;
import static testing.Screens.click;
import static testing.Screens.smsCode;
import static testing.Screens.text;
import static testing.Screens.type;
import static testing.Screens.view;
import static testing.StandIn.register;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.account.FindAccountDialog;
import com.melvilia.gamesdk.pro.account.FindDialog;
import com.melvilia.gamesdk.pro.account.ForgetPasswordDialog;
import com.melvilia.gamesdk.pro.account.PhoneLoginDialog;
import com.melvilia.gamesdk.pro.bind.BindPhoneDialog;
import com.melvilia.gamesdk.pro.bind.QuickRegisterDialog;
import com.melvilia.gamesdk.pro.bind.RealNameDialog;
import com.melvilia.gamesdk.pro.bind.RegisterPhoneDialog;
import com.melvilia.gamesdk.pro.bind.RegisterSuccessDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.model.GameInfo;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.realname.RealNameTipsDialog;
import com.melvilia.gamesdk.pro.storage.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import testing.Await;
import testing.Screens;

/** The login and account screens, from DyApiImpl to OnLoginCallback, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {

    /**
     * An ID number the server certifies as a minor's; the certification test checks only that the
     * reported age is under 18, not a fixed age.
     */
    private static final String MINOR_ID = "110101201501011234";

    private final IDyApi api = DyApiImpl.getDyApi();
    private Activity game;
    /**
     * Holds the last reported login until loggedIn hands it out and sets it back to null.
     */
    private DyLoginResult result;
    /**
     * Only the most recent failure is kept, as errorCode + ":" + errorMsg, so a check sees the
     * latest failed login only.
     */
    private String failure;
    /**
     * Counts onLogOut calls; both tests that check it expect exactly one.
     */
    private int logouts;

    @Before
    public void setUp() {
        game = Screens.startGame(api);
        // Consent is submitted before every test so login goes straight to the login dialogs;
        // without it, as ChannelInitTest shows, login opens the protocol page instead.
        api.submitUserProtocol(true);
        api.setLoginCallback(new OnLoginCallback() {
            @Override
            public void onLoginSuccess(DyLoginResult dyLoginResult) {
                result = dyLoginResult;
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                failure = errorCode + ":" + errorMsg;
            }

            @Override
            public void onLogOut(String msg) {
                logouts++;
            }
        });
    }

    /** The dialog of exactly this class once it is the latest one showing. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // Comparing getClass() with == instead of instanceof means a subclass does not satisfy the
        // wait, so shown(Dialog.class) matches only a plain Dialog such as the welcome overlay or
        // a confirm box.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == type
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static void agree(Dialog dialog, String id) {
        ((CheckBox) view(dialog, id)).setChecked(true);
    }

    /** Types into a field, presses the screen's login button and waits for the message. */
    private static void enter(Dialog dialog, String field, String value, String message) {
        // Each call waits until the latest toast reads the given message; two calls in a row
        // expecting the same text would both pass on the first toast.
        type(dialog, field, value);
        click(dialog, "play_game_tv");
        toast(message);
    }

    private static void toast(String message) {
        // The toast text is only compared for equality, so the message must match exactly,
        // including any "(code)" prefix from the server.
        Await.until(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The login reported to the game, once the checks after it (update, member/init, poster) have
     * run: no request in flight and nothing queued, so a next login does not race them.
     */
    private DyLoginResult loggedIn() throws Exception {
        Await.until(() -> result != null);
        // Reads the private static HTTP_EXECUTOR by reflection to reach the thread pool that
        // HttpTask requests run on; get(null) works because the field is static.
        Field field = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor pool = ((PriorityExecutor) field.get(null)).getThreadPoolExecutor();
        int[] quiet = new int[1];
        // The counter must reach 3 consecutive polls with no active or queued request and an idle
        // main looper; any busy poll resets it to 0. For example, the polls idle, idle, busy,
        // idle, idle, idle finish on the sixth.
        Await.until(() -> (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle() ? ++quiet[0] : (quiet[0] = 0)) > 2);
        DyLoginResult login = result;
        // Cleared after being taken so that the next loggedIn waits for a fresh report instead of
        // returning this one again.
        result = null;
        return login;
    }

    /** Fills the real-name screen and waits for the login it lets through. */
    private DyLoginResult certify(String idNumber) throws Exception {
        // The login is reported only after the real-name form is filled, so callers wait on
        // certify instead of on loggedIn alone.
        Screens.realName(shown(RealNameDialog.class), idNumber);
        return loggedIn();
    }

    @Test
    public void accountLoginBindsPhoneThenLogsInAgainByTokenAndKeepsTheAccountList() throws Exception {
        // The account is created on the server before the dialog opens, so the typed name and
        // password log in directly.
        register("player_saved", "secret12");
        api.login(game, true);
        AccountLoginDialog accounts = shown(AccountLoginDialog.class);
        type(accounts, "username_et", "player_saved");
        type(accounts, "password_et", "secret12");
        agree(accounts, "agree_ck");
        click(accounts, "play_game_tv");
        DyLoginResult first = certify(ADULT_ID);
        assertEquals("player_saved", first.getUsername());
        assertEquals(1, first.getIsCert());
        assertTrue(first.getAge() >= 18);

        // member/init asks a player without a phone to bind one
        BindPhoneDialog bind = shown(BindPhoneDialog.class);
        smsCode(bind, "13500000001 ");
        click(bind, "bind_tv");
        // The bind result shows only as this toast, after which the bind dialog is expected
        // closed.
        toast("绑定成功");
        assertFalse(bind.isShowing());

        // the next login goes by the saved token, behind the welcome overlay
        api.login(game, true);
        // With a saved token the login shows a plain Dialog, the welcome overlay, instead of
        // AccountLoginDialog.
        Dialog overlay = shown(Dialog.class);
        assertEquals("欢迎您,player_saved", text(overlay, "welcome_tv"));
        // Advances the main looper's clock by 700 ms so the overlay's delayed work runs without
        // real waiting; the test then expects the overlay gone and a welcome-back dialog showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Await.until(() -> !overlay.isShowing() && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Hi，player_saved 欢迎回来！", text(ShadowDialog.getLatestDialog(), "message_tv"));
        // A further 500 ms lets the work posted after the welcome-back message run, so that
        // loggedIn below sees the token login reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(first.getUserId(), loggedIn().getUserId());

        // switching account on the overlay logs out; the login screen then offers the saved account
        api.login(game, true);
        // switch_tv is clicked on the overlay before its delay runs out, so the token login does
        // not proceed and exactly one logout is reported.
        click(shown(Dialog.class), "switch_tv");
        assertEquals(1, logouts);
        api.login(game, true);
        accounts = shown(AccountLoginDialog.class);
        // Both the name and the stored password come back from the saved account list, so the
        // player only ticks the agreement box.
        assertEquals("player_saved", text(accounts, "username_et"));
        assertEquals("secret12", text(accounts, "password_et"));
        agree(accounts, "agree_ck");
        click(accounts, "play_game_tv");
        assertEquals(first.getUserId(), loggedIn().getUserId());
    }

    @Test
    public void smsLoginThenFindTheAccountAndResetItsPassword() throws Exception {
        api.login(game, true);
        click(shown(AccountLoginDialog.class), "phone_login_tv");
        PhoneLoginDialog phone = shown(PhoneLoginDialog.class);
        smsCode(phone, "13700000002 ");
        agree(phone, "agreen_protrocal_ck");
        click(phone, "play_game_tv");
        DyLoginResult first = certify(ADULT_ID);
        // The reported username is the phone number masked: the first two digits, eight stars and
        // the last digit, eleven characters in all.
        assertEquals("13********2", first.getUsername());

        // the accounts this device used, then a new password by SMS
        api.loginOut();
        api.login(game, true);
        click(shown(AccountLoginDialog.class), "forget_password_tv");
        click(shown(FindDialog.class), "find_account_layout");
        FindAccountDialog find = shown(FindAccountDialog.class);
        ListView found = (ListView) view(find, "list_view");
        // The find-account list shows the number unmasked, and untilListed waits for it, since the
        // list fills after a request.
        Screens.untilListed(found, "13700000002");
        click(find, "back_iv");
        click(shown(AccountLoginDialog.class), "forget_password_tv");
        click(shown(FindDialog.class), "find_password_layout");
        ForgetPasswordDialog reset = shown(ForgetPasswordDialog.class);
        smsCode(reset, "13700000002");
        type(reset, "password_et", "newpass1");
        click(reset, "register_tv");
        // The confirm box names the phone number whose password was reset; ok_tv then returns to
        // AccountLoginDialog pre-filled with that number and the new password.
        Dialog done = shown(Dialog.class);
        assertTrue(text(done, "message_tv").contains("13700000002"));
        click(done, "ok_tv");

        // the saved phone account now carries the new password, and it logs in
        AccountLoginDialog accounts = shown(AccountLoginDialog.class);
        assertEquals("13700000002", text(accounts, "username_et"));
        assertEquals("newpass1", text(accounts, "password_et"));
        agree(accounts, "agree_ck");
        click(accounts, "play_game_tv");
        assertEquals(first.getUserId(), loggedIn().getUserId());
    }

    @Test
    public void registerByPhoneAndQuickRegisterBothReportTheLogin() throws Exception {
        // RegisterPhoneDialog is opened directly rather than through api.login, so no login dialog
        // lies beneath it.
        RegisterPhoneDialog.show(game);
        RegisterPhoneDialog register = shown(RegisterPhoneDialog.class);
        smsCode(register, "13600000003 ");
        type(register, "password_et", "phonepw1");
        agree(register, "agree_ck");
        click(register, "register_tv");
        assertEquals("13********3", certify(ADULT_ID).getUsername());

        // the same phone again: already registered, with a way to its password
        RegisterPhoneDialog.show(game);
        register = shown(RegisterPhoneDialog.class);
        type(register, "telephone_et", "13600000003");
        click(register, "get_tel_verify_code_tv");
        // A server error is toasted as "(code)message"; here the number is the one taken by the
        // first registration.
        toast("(10007)该手机号已注册");
        assertEquals(View.VISIBLE, view(register, "find_password_tv").getVisibility());
        click(register, "find_password_tv");
        // The find-password link carries the typed number into ForgetPasswordDialog, which is then
        // dismissed by hand to clear it.
        assertEquals("13600000003", text(shown(ForgetPasswordDialog.class), "telephone_et"));
        ShadowDialog.getLatestDialog().dismiss();

        // quick register: the success screen's button reports the registration as the login
        RegisterPhoneDialog.show(game);
        click(shown(RegisterPhoneDialog.class), "quick_register_tv");
        QuickRegisterDialog quick = shown(QuickRegisterDialog.class);
        // The quick-register screen proposes the username itself, so it is read back to compare
        // with the success screen and the reported login.
        String username = text(quick, "username_et");
        agree(quick, "agree_ck");
        click(quick, "quick_register_tv");
        RegisterSuccessDialog success = shown(RegisterSuccessDialog.class);
        assertEquals(username, text(success, "username_tv"));
        // failure stays null across registration, so neither the success screen nor its button
        // reports a failed or cancelled login, unlike closing RegisterPhoneDialog in the error
        // test.
        assertNull(failure);
        click(success, "play_game_tv");
        assertEquals(username, certify(ADULT_ID).getUsername());
        assertNull(failure);

        // this account has no phone: deleted from the drop-down list, it leaves the database and
        // the file, and the game's next onCreate does not bring it back
        api.loginOut();
        api.login(game, true);
        AccountLoginDialog accounts = shown(AccountLoginDialog.class);
        type(accounts, "username_et", username);
        click(accounts, "arrow_down_iv");
        ListView list = (ListView) view(accounts, "list_view");
        int row = 0;
        // GameInfo rows keep the account name in getAppIcon, so the loop stops at the first row
        // whose getAppIcon equals the quick-registered username.
        while (!username.equals(((GameInfo) list.getAdapter().getItem(row)).getAppIcon())) {
            row++;
        }
        // The delete button lives in the row view, so the adapter builds that row and the click
        // goes to its clear_username_iv.
        list.getAdapter().getView(row, null, list).findViewById(ResUtils.getIdId(game, "clear_username_iv")).performClick();
        Dialog confirm = shown(Dialog.class);
        assertEquals("你确定要删除账号\n" + username, text(confirm, "message_tv"));
        click(confirm, "ok_tv");
        assertEquals("", text(accounts, "username_et"));
        // onCreate runs again before the check, so an account reloaded at start-up would show up
        // among the three sources gathered below.
        api.onCreate(game);
        List<GameInfo> left = UserDao.getInstance(game).queryAllAccounts(null);
        // left collects the database rows, the saved-accounts file and the drop-down rows, and the
        // loop requires the deleted name in none of them.
        left.addAll(CommonUtils2.getSavedAccounts(game));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            left.add((GameInfo) list.getAdapter().getItem(i));
        }
        for (GameInfo each : left) {
            assertFalse(username.equals(each.getAppIcon()));
        }
    }

    @Test
    public void certificationThroughDyApiAndTheTipsModes() throws Exception {
        String[] answer = new String[1];
        OnCertificationCallback callback = new OnCertificationCallback() {
            @Override
            public void onCertificationSuccess(int status, int age) {
                answer[0] = status + "/" + age;
            }

            @Override
            public void onCertificationFailure(String code, String message) {
                answer[0] = code + ":" + message;
            }
        };
        // With no session both calls answer at once with code -1, which is why their assertions
        // need no wait.
        UserSession.getInstance().clear();
        api.getCertificationInfo(game, callback);
        assertEquals("-1:没有登录", answer[0]);
        api.showCertificationDialog(game, callback);
        assertEquals("-1:请先登录", answer[0]);

        String reply = register("player_certif", "secret12");
        // Making the registered account the session directly gives the certification calls a
        // logged-in user; the callback then reads 0/0 before certification and 1/age after it.
        UserSession.getInstance().updateFromResponse(reply, "secret12", "1");
        answer[0] = null;
        api.getCertificationInfo(game, callback);
        Await.until(() -> "0/0".equals(answer[0]));

        // opened by the game, "next" only closes it
        api.showCertificationDialog(game, callback);
        RealNameDialog realName = shown(RealNameDialog.class);
        click(realName, "next_verify_tv");
        assertFalse(realName.isShowing());
        assertFalse(game.isFinishing());

        api.showCertificationDialog(game, callback);
        realName = shown(RealNameDialog.class);
        // Each complete_verify_tv click is checked by its toast: a missing name is caught locally,
        // and a bad ID number comes back from the server as code 10001.
        click(realName, "complete_verify_tv");
        toast("请输入您的真实姓名");
        type(realName, "username_et", "李四");
        type(realName, "password_et", "12345");
        click(realName, "complete_verify_tv");
        toast("(10001)请输入正确的姓名和身份证号");
        type(realName, "password_et", MINOR_ID);
        click(realName, "complete_verify_tv");
        // The callback formats "status/age", so substring(2) drops "1/" and leaves the age.
        Await.until(() -> answer[0].startsWith("1/"));
        int age = Integer.parseInt(answer[0].substring(2));
        assertTrue(age < 18);
        answer[0] = null;
        api.getCertificationInfo(game, callback);
        Await.until(() -> ("1/" + age).equals(answer[0]));

        // a minor's login is reported, then the tips dialog only lets them leave
        DySdkApi.getInstance().processLoginResult(reply);
        assertEquals(age, certify(MINOR_ID).getAge());
        RealNameTipsDialog tips = shown(RealNameTipsDialog.class);
        // After a minor's login the tips dialog's button exits, which counts one logout and leaves
        // the session logged out.
        assertEquals("退出游戏", text(tips, "confirm_tv"));
        click(tips, "confirm_tv");
        assertEquals(1, logouts);
        assertFalse(UserSession.getInstance().isLoggedIn());

        // The message is rendered from HTML, so the text read back has its tags stripped; in
        // MODE_CLOSE the button only dismisses, while in MODE_VERIFY it opens RealNameDialog.
        tips = RealNameTipsDialog.show(game, RealNameTipsDialog.MODE_CLOSE, "请先<b>实名</b>");
        assertEquals("请先实名", text(tips, "message_tv"));
        assertEquals("确认", text(tips, "confirm_tv"));
        click(tips, "confirm_tv");
        assertFalse(tips.isShowing());
        tips = RealNameTipsDialog.show(game, RealNameTipsDialog.MODE_VERIFY, "请先实名");
        assertEquals("立即认证", text(tips, "confirm_tv"));
        click(tips, "confirm_tv");
        shown(RealNameDialog.class);
    }

    @Test
    public void emptyFieldsWrongCodesAndStaleTokensGiveTheirMessages() {
        api.login(game, true);
        AccountLoginDialog accounts = shown(AccountLoginDialog.class);
        // The local checks run in this order: empty name, empty password, then a password shorter
        // than 6. All three fire before the agreement box is ticked.
        enter(accounts, "username_et", "", "请输入用户名");
        enter(accounts, "username_et", "nobody", "请输入密码");
        enter(accounts, "password_et", "12345", "密码至少需要6位以上");
        agree(accounts, "agree_ck");
        // A server rejection shows twice: as a toast "(code)message" and as onLoginFailed with
        // "code:message".
        enter(accounts, "password_et", "wrongpw1", "(10002)账号或密码错误");
        Await.until(() -> "10002:账号或密码错误".equals(failure));

        click(accounts, "phone_login_tv");
        PhoneLoginDialog phone = shown(PhoneLoginDialog.class);
        enter(phone, "telephone_et", "1370000", "请输入正确的手机号码！");
        enter(phone, "telephone_et", "13700000009", "请输入短信验证码！");
        agree(phone, "agreen_protrocal_ck");
        enter(phone, "verify_code_et", "000000", "(10003)验证码错误");
        Await.until(() -> "10003:验证码错误".equals(failure));

        // closing a register screen reports a cancelled login
        RegisterPhoneDialog.show(game);
        shown(RegisterPhoneDialog.class).cancel();
        // Cancelling a register screen is reported through onLoginFailed with code -1.
        Await.until(() -> "-1:登录取消".equals(failure));

        // a token the server no longer knows: the message, a failed login, and no token kept
        SpUtils.putString(game, "last_login_token", "stale-token");
        api.login(game, true);
        shown(Dialog.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Await.until(() -> "10005:登录已失效".equals(failure));
        toast("(10005)登录已失效");
        // After the rejection the stored token reads back empty, so a further login would not try
        // it again.
        assertEquals("", SpUtils.getString(game, "last_login_token", ""));

        // from no loading dialog: one closed with the back key on an activity that then finishes is
        // not reused, the next one shows on the game
        LoadingUtils2.showLoading(game);
        LoadingUtils2.dismissLoading();
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingUtils2.showLoading(closed);
        ShadowDialog.getLatestDialog().onBackPressed();
        closed.finish();
        LoadingUtils2.showLoading(game);
        assertSame(game, ((BaseDialog2) ShadowDialog.getLatestDialog()).getActivity());
        LoadingUtils2.dismissLoading();
    }
}
