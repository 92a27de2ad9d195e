package testing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.openapi.DyLoginResult;
import com.melvilia.gamesdk.openapi.DyPayResult;
import com.melvilia.gamesdk.openapi.IDyApi;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.melvilia.gamesdk.pro.bind.RealNameDialog;
import com.melvilia.gamesdk.pro.model.RoleInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import stub.server.StandInServer;

/** The channel SDK's screens as a game and its player meet them. */
public final class Screens {
    public static final String ADULT_ID = "110101199001011234";

    private Screens() {
    }

    /** The game's activity, the SDK set up for it as a game does (stand-in server up). */
    public static Activity startGame(IDyApi api) {
        StandInServer.start();
        api.init(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        api.onCreate(game);
        return game;
    }

    /** Starts the game's login; the array gets what the game is handed on success. */
    public static DyLoginResult[] login(IDyApi api, Activity game) {
        DyLoginResult[] result = new DyLoginResult[1];
        api.login(game, new OnLoginCallback() {
            @Override
            public void onLoginSuccess(DyLoginResult login) {
                result[0] = login;
            }

            @Override
            public void onLoginFailed(String code, String message) {
            }

            @Override
            public void onLogOut(String message) {
            }
        });
        return result;
    }

    /** A pay callback handing on what the game is told: "success <type> <order>" or "failure <code> <message>". */
    public static OnPayCallback payResult(Consumer<String> result) {
        return new OnPayCallback() {
            @Override
            public void onPaySuccess(DyPayResult payResult) {
                result.accept("success " + payResult.getPayType() + " " + payResult.getOrderNum());
            }

            @Override
            public void onPayFailure(String code, String message) {
                result.accept("failure " + code + " " + message);
            }
        };
    }

    /** Passes the real-name check a new account meets after login, as an adult, and waits for the game's result. */
    public static DyLoginResult certify(DyLoginResult[] result) {
        realName(shown(RealNameDialog.class), ADULT_ID);
        Await.until(() -> result[0] != null);
        return result[0];
    }

    /** The last dialog of this class that was shown, once it shows. */
    public static <T extends Dialog> T shown(Class<T> type) {
        Object[] found = new Object[1];
        Await.until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Gives 张三 with this id number on the real-name screen and presses its button. */
    public static void realName(Dialog realName, String idNumber) {
        type(realName, "username_et", "张三");
        type(realName, "password_et", idNumber);
        click(realName, "complete_verify_tv");
    }

    public static View view(Dialog dialog, String name) {
        return dialog.findViewById(ResUtils.getIdId(dialog.getContext(), name));
    }

    public static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    public static void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    public static void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
    }

    /** The code the stand-in channel server last sent to this phone, once sent. */
    public static String sentCode(String mobile) {
        String[] code = new String[1];
        Await.until(() -> {
            try {
                code[0] = StandIn.json("https://api.gamesdk.example/standin/outbox?mobile=" + mobile).getString("code");
                return true;
            } catch (Exception notYet) {
                return false;
            }
        });
        return code[0];
    }

    /** Waits until a find-account list holds this account (a row's roleId). */
    public static void untilListed(ListView list, String account) {
        Await.until(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (account.equals(((RoleInfo) list.getAdapter().getItem(i)).roleId)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Types the phone (spaces around it allowed), asks for a code and types the code the stand-in sent to it. */
    public static void smsCode(BaseDialog2 dialog, String mobile) {
        type(dialog, "telephone_et", mobile);
        click(dialog, "get_tel_verify_code_tv");
        type(dialog, "verify_code_et", sentCode(mobile.trim()));
    }
}
