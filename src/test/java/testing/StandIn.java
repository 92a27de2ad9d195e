package testing;

import static org.junit.Assert.assertTrue;

import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/** The stand-in servers as tests reach them: a GET of their state, and the channel's member calls. */
public final class StandIn {

    private StandIn() {
    }

    /** The body a stand-in answers to a GET of this URL. */
    public static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static JSONObject json(String url) {
        try {
            return new JSONObject(get(url));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one request and waits for the reply its callback gets (an error as {code,message}). */
    public static String call(Consumer<ResponseCallback<String>> request) {
        String[] reply = new String[1];
        request.accept(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                reply[0] = ErrorFormatter.toJsonError(error);
            }
        });
        Await.until(() -> reply[0] != null);
        return reply[0];
    }

    /** Registers a channel account; answers the reply. */
    public static String register(String username, String password) {
        String reply = call(cb -> new MemberApi().register(username, password, cb));
        assertTrue(JsonUtils.isSuccess(reply));
        return reply;
    }

    /** Logs in by account, as AccountLoginCallback does with the reply; answers it. */
    public static String login(String username, String password) {
        String reply = call(cb -> new MemberApi().loginByAccount(username, password, cb));
        UserSession.getInstance().updateFromResponse(reply, password, "2");
        return reply;
    }

    /** A new account logged in as an adult who gave the real name. */
    public static void adult(String username) {
        register(username, "secret1");
        login(username, "secret1");
        call(cb -> new MemberApi().submitRealName("张三", Screens.ADULT_ID, cb));
        login(username, "secret1");
    }
}
