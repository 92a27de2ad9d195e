/*
 * Sends a signed POST to games/play_heart carrying the session's game_id and userKey, read from
 * UserSession at call time, and hands the reply to the caller's callback.
 */
package com.melvilia.gamesdk.pro.realname;

import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.request.HttpRequests;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a play heartbeat for the current user and game.
 */
public class PlayHeartSender {
	
	public void sendPlayHeart(ResponseCallback callback) {
		String userKey = UserSession.getInstance().getUserKey();
		String gameId = UserSession.getInstance().getGameId();
		Map<String, String> params = new HashMap<>();
		params.put("game_id", gameId);
		params.put("userKey", userKey);
		
		HttpRequests.postSigned(params, "games/play_heart", callback);
	}
}
