/*
 * Turns a reply body into a model object in two steps: head reads result and msg into the Msg base
 * and returns the data object, then each parser copies its named fields from it. Missing fields
 * never throw: optString gives an empty string and optBoolean gives false, so a reply without data
 * yields all-empty fields. Only a body that is not a JSON object raises JSONException to the
 * caller.
 */
package com.jl.sdk.httpnew;

import com.jl.sdk.model.CodeMsg;
import com.jl.sdk.model.InitMsg;
import com.jl.sdk.model.LoginMessage;
import com.jl.sdk.model.Msg;
import com.jl.sdk.model.UpdateApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's replies: {"result":bool,"msg":"...","data":{...}}, "data" holding the fields
 * the model's getters name.
 */
public class JSONParse {

    public static InitMsg parseInitMsg(String response) throws JSONException {
        InitMsg msg = new InitMsg();
        JSONObject data = head(msg, response);
        msg.setSessid(data.optString("sessid"));
        msg.setToken(data.optString("token"));
        msg.setQq(data.optString("qq"));
        msg.setPhone(data.optString("phone"));
        msg.setFpwd(data.optString("fpwd"));
        msg.setUserfloat(data.optString("userfloat"));
        msg.setServicefloat(data.optString("servicefloat"));
        msg.setLibaofloat(data.optString("libaofloat"));
        msg.setTuijianfloat(data.optString("tuijianfloat"));
        msg.setServicenew(data.optString("servicenew"));
        msg.setLibaonew(data.optString("libaonew"));
        msg.setTermsofservice(data.optString("termsofservice"));
        msg.setZlgy(data.optString("zlgy"));
        return msg;
    }

    public static UpdateApp parseUpdateApp(String response) throws JSONException {
        UpdateApp msg = new UpdateApp();
        JSONObject data = head(msg, response);
        // optBoolean also accepts the strings true and false; any other value gives false.
        msg.setNewversion(data.optBoolean("newversion"));
        msg.setUpdatetype(data.optString("updatetype"));
        msg.setVersionurl(data.optString("versionurl"));
        msg.setUpdatecontent(data.optString("updatecontent"));
        return msg;
    }

    public static Msg parseLoginout(String response) throws JSONException {
        Msg msg = new Msg();
        // The data part is ignored; a logout reply is judged by result and msg only.
        head(msg, response);
        return msg;
    }

    public static CodeMsg parseRequestSMS(String response) throws JSONException {
        CodeMsg msg = new CodeMsg();
        // The code comes from data, not from the top level, so
        // {"result":true,"data":{"code":"1234"}} yields code 1234.
        msg.setCode(head(msg, response).optString("code"));
        return msg;
    }

    /**
     * Register and Login answer the same account fields.
     */
    public static LoginMessage parseRegister(String response) throws JSONException {
        LoginMessage msg = new LoginMessage();
        JSONObject data = head(msg, response);
        // optString turns a number into text, so {"uid":42} gives "42".
        msg.setUid(data.optString("uid"));
        msg.setUname(data.optString("uname"));
        msg.setPwd(data.optString("pwd"));
        msg.setGametoken(data.optString("gametoken"));
        msg.setTime(data.optString("time"));
        msg.setUserurl(data.optString("userurl"));
        msg.setOrderurl(data.optString("orderurl"));
        msg.setLibaourl(data.optString("libaourl"));
        msg.setServiceurl(data.optString("serviceurl"));
        msg.setTuijianurl(data.optString("tuijianurl"));
        msg.setValid(data.optString("valid"));
        return msg;
    }

    /**
     * Fills result and msg; answers "data", empty when the reply has none.
     */
    private static JSONObject head(Msg msg, String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        // A missing or non-boolean result becomes false, so such replies read as failures.
        msg.setResult(object.optBoolean("result"));
        msg.setMsg(object.optString("msg"));
        JSONObject data = object.optJSONObject("data");
        // Handing back an empty object instead of null lets every parser call optString on data
        // without a check.
        return data == null ? new JSONObject() : data;
    }
}
