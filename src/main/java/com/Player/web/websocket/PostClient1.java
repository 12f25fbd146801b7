/*
 * Client for a JSON-over-HTTP API in which every call first makes sure a best server address is
 * known, then posts a body built by TextRequest and parses the reply with TextResponse or
 * fastjson. isServerConnected is the gate: it resolves serverUrl on port 8888 through NetTool,
 * asks that host for the best server, and caches the resulting HTTP and WebSocket URLs in
 * bestServerUrl and bestWSServer. While bestServerUrl is non-empty the lookup is skipped, so later
 * calls reuse the cached address. setPara should run before the first lookup, because its values
 * go into the lookup request. One shared instance is kept in postClient.
 */
package com.Player.web.websocket;

import android.text.TextUtils;

import com.Player.Source.LogOut;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseServer1;
import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class PostClient1 {
    /**
     * Shared instance created by getInstanse; once set, later calls return it unchanged.
     */
    public static PostClient1 postClient = null;
    public String serverUrl = "";
    public ResponseServer1 responseServer;
    public String bestServerUrl = "";
    public String bestWSServer = "";

    String client_id;
    String client_ver;
    int client_type;
    String custom_flag;
    /**
     * Holds h.e from the last refused lookup reply, and is reset to 0 at the start of each lookup
     * that actually runs.
     */
    public int returnState = 0;
    public static int TIME_OUT = 10 * 1000;

    public void setPara(String custom_flag, String client_id, String client_ver) {
        this.custom_flag = custom_flag;
        this.client_id = client_id;
        this.client_ver = client_ver;
    }

    public PostClient1(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Only the first call creates the instance; the serverUrl passed on later calls is ignored, so
     * setServerUrl is the way to change it.
     */
    public static PostClient1 getInstanse(String serverUrl) {
        if (postClient == null) {
            postClient = new PostClient1(serverUrl);
        }
        return postClient;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }


    /**
     * 获取有效的服务器地址，和长连接地址
     */
    public boolean isServerConnected() {
        // A cached best server short-circuits the lookup, so a new serverUrl has no effect until
        // bestServerUrl is emptied.
        if (!TextUtils.isEmpty(bestServerUrl))
            return true;
        if (TextUtils.isEmpty(serverUrl)) {
            LogOut.e("serverUrl", "serverUrl is NULL, calll setServerUrl(String serverUrl)");
            return false;
        }

        String result = "";
        returnState = 0;


        // The string NetTool returns for the host and port 8888 becomes the host of the lookup
        // URL, and an empty result ends the lookup with false.
        String mResolveIP = NetTool.HostConnectable(serverUrl, 8888);
        if (TextUtils.isEmpty(mResolveIP)) {
            LogOut.e("serverUrl", "没有解析到可用IP地址");
            return false;
        }

        String reqJson = TextRequest.getServer1(ClientCore.CLIENT_MESSAGE_GET_SERVER, custom_flag, client_id, client_type, client_ver);
        LogOut.d("serverUrl", "查询最优服务器：" + reqJson);
        // The lookup goes to the resolved IP rather than to serverUrl's host name, on the fixed
        // path umeye_api, and an empty reply counts as failure.
        result = httpPost("http://" + mResolveIP + ":8888/umeye_api", reqJson);
        if (TextUtils.isEmpty(result)) return false;
        LogOut.d("serverUrl", "查询最优服务器返回：" + result);
        responseServer = TextResponse.getServer1(ClientCore.CLIENT_MESSAGE_GET_SERVER, result);
        if (responseServer != null) {
            if (responseServer.b != null && responseServer.h.e == ClientCore.SERVER_RESPONSE_SUCCEED) {
                bestServerUrl = "http://" + responseServer.b.auth_ip + ":8888/umeye_api";
                bestWSServer = "ws://" + responseServer.b.auth_ip + ":8888/umeye_ws_api";
                LogOut.d("getServer", "bestServerUrl=" + bestServerUrl + ",bestWSServer=" + bestWSServer);
                return true;
            } else {
                if (responseServer.h != null) {
                    // Keeps the server's code so a caller can tell a refused lookup from a network
                    // failure, in which case returnState stays 0.
                    returnState = responseServer.h.e;
                }
                return false;
            }
        }

        return false;
    }

    /**
     * Returns null when no server can be found or the reply is empty, and otherwise the parsed
     * common response. The custom_flag argument goes into the login body and is separate from the
     * field set by setPara.
     */
    public ResponseCommon Login(String username, String passwd, String appName, int lg_type, String language, String custom_flag) {
        String result = "";
        String reqJson = "";
        if (!isServerConnected()) {
            LogOut.e("serverUrl", "未连接服务器");
            return null;
        }
        ResponseCommon result1 = null;
        reqJson = TextRequest.login(202, username, passwd, appName, lg_type, language, custom_flag);
        result = httpPost(bestServerUrl, reqJson);
        if (!TextUtils.isEmpty(result)) {
            LogOut.d("Login", ":" + result);
            result1 = TextResponse.responseWithNoData(result);
        }
        return result1;
    }

    public ResponseCommon setMobilePush(int iPushAble, String pushMsg, int language, String token, int appType,
            String apptag, String appName) {
        String result = "";
        String reqJson = "";
        if (!isServerConnected()) {
            LogOut.e("serverUrl", "未连接服务器");
            return null;
        }
        ResponseCommon result1 = null;
        // Only iPushAble, token, language, appType, apptag, pushMsg and appName come from the
        // caller, and the remaining arguments are fixed here.
        reqJson = TextRequest.setUserPush(279, iPushAble, token, language, appType, apptag, pushMsg, 1, 0, false, "", "", appName);
        LogOut.i("Login", "requestjson:" + reqJson);
        result = httpPost(bestServerUrl, reqJson);
        if (!TextUtils.isEmpty(result)) {
            LogOut.d("Login", ":" + result);
            result1 = TextResponse.responseWithNoData(result);
        }
        return result1;
    }

    public ResponseCommon resetPassword(String username, String passwd) {
        String result = "";
        String reqJson = "";
        if (!isServerConnected()) {
            LogOut.e("serverUrl", "未连接服务器");
            return null;
        }
        ResponseCommon result1 = null;
        reqJson = TextRequest.resetPasswordContent(212, username, passwd);
        result = httpPost(bestServerUrl, reqJson);
        if (!TextUtils.isEmpty(result)) {
            LogOut.d("resetPassword", ":" + result);
            // Unlike Login, the reply is mapped onto ResponseCommon directly by fastjson, matching
            // JSON keys to its fields by name.
            result1 = JSON.parseObject(result, ResponseCommon.class);
        }
        return result1;
    }

    public ResponseQueryUserInfo queryUserInfo(String username, String passwd, int type, String language) {
        String result = "";
        String reqJson = "";
        if (!isServerConnected()) {
            LogOut.e("serverUrl", "未连接服务器");
            return null;
        }
        ResponseQueryUserInfo result1 = null;
        reqJson = TextRequest.queryUserInfo(208, username, passwd, type, language);
        result = httpPost(bestServerUrl, reqJson);
        if (!TextUtils.isEmpty(result)) {
            LogOut.d("Login", ":" + result);
            result1 = TextResponse.queryUserInfo(result);
        }
        return result1;
    }

    /**
     * Null means no server was found or the reply was empty; otherwise fastjson maps the reply
     * straight onto ResponseDevState.
     */
    public com.Player.web.response.ResponseDevState getDevState(String username, List<String> devids) {
        String result = "";
        String reqJson = "";
        if (!isServerConnected()) {
            LogOut.e("serverUrl", "未连接服务器");
            return null;
        }

        com.Player.web.response.ResponseDevState result1 = null;

        reqJson = TextRequest.getDevStateContent(237, username, devids);
        LogOut.i("getDevState", "requestjson:" + reqJson);
        result = httpPost(bestServerUrl, reqJson);
        if (!TextUtils.isEmpty(result)) {
            LogOut.d("getDevState", ":" + result);
            result1 = JSON.parseObject(result, com.Player.web.response.ResponseDevState.class);
        }
        return result1;
    }

    /**
     * Posts a prebuilt body unchanged, and unlike the typed calls it returns an empty string
     * rather than null on every failure.
     */
    public String sendRequst(String requestMsg) {
        String result = "";
        String reqJson = "";
        if (!isServerConnected()) {
            LogOut.e("serverUrl", "未连接服务器");
            return result;
        }

        reqJson = requestMsg;
        LogOut.i("sendRequst", "requestjson:" + reqJson);
        result = httpPost(bestServerUrl, reqJson);
        if (!TextUtils.isEmpty(result)) {
            LogOut.d("sendRequst", ":" + result);
        }
        return result;
    }

    /**
     * Returns the body with its line breaks removed, because readLine strips them and the lines
     * are joined directly. Any I/O error gives an empty string, and a non-success HTTP status
     * still returns whatever body the server sent.
     */
    public String httpPost(String url, String content) {
        String result = "";
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new StringEntity(content, "UTF-8"));
            // A new client is built on every call, with 20-second connect and read limits applied
            // to it.
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000); //设置连接超时
            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000); //设置读取超时
            HttpResponse httpResponse = httpclient.execute(httpPost);
            if (httpResponse == null) {
                return result;
            }
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream;
            try {
                inputStream = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    result = result + line;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
