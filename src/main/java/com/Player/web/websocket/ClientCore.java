/*
 * Connects the app to a cloud service. It first picks a stream server, either a record cached for
 * the day in shared preferences and probed for reachability, or a fresh one fetched through the
 * post client. It then starts the native stream client against that server and sends account,
 * device-list, alarm and push requests as text, handing parsed replies back as Android Handler
 * messages. Most work runs on one single-thread executor, so requests, probes, preconnects and
 * local-list edits run strictly one after another; only the fresh-server fetch gets its own
 * thread. setupHost must come first, then getCurrentBestServer, because sendRequst refuses to send
 * until server selection has built the post client. In local-list mode the device-list calls read
 * and write a JSON file instead.
 */
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Player.Core.PlayerClient;
import com.Player.Source.LogOut;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevListBody;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseServer1;
import com.Player.web.response.ResponseServerBody1;
import com.alibaba.fastjson.JSON;
import com.stream.NewAllStreamParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClientCore {
	public static final int CLIENT_MESSAGE_GET_SERVER = 41001;
	private Context context;
    /**
     * These are the Message.what values of every handler reply. 200 means a reply arrived and was
     * parsed, though its own header may still carry an error code. -101 means no usable reply
     * came.
     */
    public static final int SERVER_RESPONSE_SUCCEED = 200;
    public static final int SERVER_CONNECT_FAILED = -101;

	public static final String WebSdkApi_Error ="WebSdkApi_Error";
	/**
	 * Set only after a successful login and sent with most requests.
	 */
	public String userName = "";
	/**
	 * Address for the post client when no auth_ip is known; the cached server record must also
	 * carry this host to be reused.
	 */
	public String aHost;
    public int aPort=0;
	public String aClientId = "";
	public int aLangId = 0;
	public String aCustomFlag = "";
	public String aClientVer = "";
	public String aClientTime = "";
	/**
	 * Sent as the client type with the login request.
	 */
	public int aClientType =3;

	/**
	 * Built in the constructor; CLTStartClient rebuilds it if it is ever null.
	 */
	NewAllStreamParser Newstreamparser =null;

	/**
	 * Empty until setContext or setSaveDirName sets it; the local-list file is read from and
	 * written to this path.
	 */
	private String localFilePath = "";

	static ClientCore clientCore;
	/**
	 * Shared by requests, server probes, preconnects and local-list edits, so each of them waits
	 * for the ones queued before it.
	 */
	ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	public ClientCore() {
		Newstreamparser = new NewAllStreamParser();
	}

	/**
	 * Lazy singleton without synchronisation; concurrent first calls can each build an instance.
	 */
	public static ClientCore getInstance() {
		if (clientCore == null) {
			clientCore = new ClientCore();
		}
		return clientCore;
	}

	/**
	 * Returns "" when there is no parser; otherwise the parser's log text for that level.
	 */
	public String CLTLogData(int Loglevel) {
		if(Newstreamparser == null) {
			return "";
		}
		return Newstreamparser.CLTGetLogData(Loglevel);
	}

	/**
	 * Passes back whatever RTS_CreateClient returns; the cached-server path counts 0 as a failed
	 * start.
	 */
	public long CLTStartClient(ResponseServer1 responseServer) {
		if(Newstreamparser == null) {
			Newstreamparser = new NewAllStreamParser();
		}
		// Returns -1 without creating a client when there is no body or no ust_ip.
		if (responseServer.b==null || TextUtils.isEmpty(responseServer.b.ust_ip)){
			return -1;
		}
		return Newstreamparser.RTS_CreateClient(responseServer.b.ust_ip, responseServer.b.ust_port);
	}

	/**
	 * Unlike the overload above, this one does no check on the address before creating the client.
	 */
	public long CLTStartClient(String serIP, int port) {
		if(Newstreamparser == null) {
			Newstreamparser = new NewAllStreamParser();
		}
		return Newstreamparser.RTS_CreateClient(serIP,port);
	}

	/**
	 * Returns -1 when no parser exists, otherwise the result of destroying the client.
	 */
	public int CLTStopClient() {

		if(Newstreamparser != null){
			return Newstreamparser.RTS_DestroyClient();
		}
		return -1;
	}

	/**
	 * Null until the first server selection builds it.
	 */
	PostClient1 postClient;

	/**
	 * The post client is built only once; later calls ignore ip and reset only the cached
	 * best-server values.
	 */
	private void InitePostClient(String ip) {
		if (postClient==null){
			if (TextUtils.isEmpty(ip)) {
				postClient = new PostClient1(aHost);
			} else {
				postClient = new PostClient1(ip);
			}
			// The flag, id and version are copied at build time, so setupHost must run before the
			// first selection; later changes to them do not reach an existing post client.
			postClient.setPara(aCustomFlag, aClientId, aClientVer);
		}else {
			postClient.bestServerUrl ="";
			postClient.bestWSServer = "";
		}
	}

	/**
	 * Holds the ust_ip of the chosen server. It is set to "" when the auth reply has no body and
	 * left unchanged when the auth server cannot be reached.
	 */
	public String serverAddress = "";


	/**
	 * Passes an empty path.
	 */
	public void getCurrentBestServer(Context context, Handler handler) {
		getCurrentBestServer(context, "",handler);
	}



	/**
	 * Must run before getCurrentBestServer: it sets the host that the cache check compares and the
	 * values the post client is built with.
	 */
	public void setupHost(Context context, String aHost, int aPort, String aClientId, int aLangId, String aCustomFlag, String aClientVer, String aClientTime) {
		setContext(context);
		this.aHost = aHost;
		this.aPort = aPort;
		this.aClientId = aClientId;
		this.aLangId = aLangId;
		this.aCustomFlag = aCustomFlag;
		this.aClientVer = aClientVer;
		this.aClientTime = aClientTime;
	}

	/**
	 * The context must be non-null, since its package name is read. Calling this after
	 * setSaveDirName replaces the folder chosen there.
	 */
	public void setContext(Context context) {
		this.context = context;
		// Fixes the cache path under the app's private data directory; must run before anything
		// uses localFilePath.
		this.localFilePath = "//data//data//"+context.getPackageName()+"//localFile.data";
	}


	/**
	 * Stores a server address as today's record for aHost, so that the next getCurrentBestServer
	 * call on the same date probes it first. Returns whether the preferences write succeeded.
	 */
	public boolean setCurrentBestServer(Context context,String ust_ip,int ust_port) {
		ResponseServer1 responseServer1 = SharedPrefsUtil.getLoginInfo1(context,"loginInfo");
		if(responseServer1 == null){
			responseServer1 = new ResponseServer1();
			Header header = new Header();
			header.e = SERVER_RESPONSE_SUCCEED;
			responseServer1.h = header;
			ResponseServerBody1 b = new ResponseServerBody1();
			b.ust_ip = ust_ip;
			b.ust_port = ust_port;
			responseServer1.b = b;
			responseServer1.isSelect = true;
			responseServer1.userName = "";
			responseServer1.host = aHost;
		}else {
			// Reuses the stored record and overwrites only the address, host and date; other
			// stored fields stay as they were.
			responseServer1.b.ust_ip = ust_ip;
			responseServer1.b.ust_port = ust_port;
			responseServer1.host = aHost;
		}
		long nowTime= System.currentTimeMillis();
		// Only month and day are stored, not the year, so a record from the same date in an
		// earlier year still counts as current.
		SimpleDateFormat sd=new SimpleDateFormat("MM-dd");
		// For example, on 5 March this formats "03-05", and the split gives month 3 and day 5.
		String s=sd.format(new Date(nowTime));
		String [] split=s.split("-");
		if(split !=null && split.length ==2){
			responseServer1.month = Integer.parseInt(split[0]);
			responseServer1.day =Integer.parseInt(split[1]);
		}
		return SharedPrefsUtil.setLoginInfo1(context,"loginInfo",responseServer1);
	}

	/**
	 * Takes one of three paths: with no stored record it fetches afresh; with a record from
	 * another day or another host it also fetches afresh; otherwise it probes the stored address
	 * and falls back to a fresh fetch only if that address cannot be reached.
	 */
	public void getCurrentBestServer(Context context, String path, Handler handler) {
		ResponseServer1 responseServer1 = SharedPrefsUtil.getLoginInfo1(context,"loginInfo");
		if (responseServer1== null) {
			authUstServer(context, handler);
		}else{
			long nowTime= System.currentTimeMillis();
			SimpleDateFormat sd=new SimpleDateFormat("MM-dd");
			String s=sd.format(new Date(nowTime));
			String [] split=s.split("-");
			// Despite their names, hour and min receive today's month and day, and these are
			// compared with the stored record.
			int hour =0;
			int min =0;
			if(split !=null && split.length ==2){
				hour=Integer.parseInt(split[0]);
				min =Integer.parseInt(split[1]);
			}
			// the saved server is reused only on the day it was stored and for the same host
			if (hour != responseServer1.month || min != responseServer1.day || TextUtils.isEmpty(aHost)|| !aHost.equals(responseServer1.host)) {
				LogOut.i("getCurrentBestServer", "读取到" + responseServer1.month + "-" + responseServer1.day + ",保存记录超过一天，重新获取ust服务器");
				// A stale record, or any call while aHost is empty, ends here, so the probe below
				// never runs for it.
				authUstServer(context, handler);
				return;
			}
			// The cached address is probed on the single-thread executor, so probes from repeated
			// calls run one after another; the caller's handler gets the result only after the
			// probe replies.
			singleThreadExecutor.execute(new HostConnectableRunable(responseServer1.b.ust_ip, responseServer1.b.ust_port, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// A what of 1 is taken as reachable; any other value abandons the cached
					// record.
					if (msg.what == 1) {
						LogOut.i("getCurrentBestServer","读取到" + responseServer1.month + "-" + responseServer1.day+"号保存记录："+responseServer1.b.ust_ip);
						// serverAddress changes only once the probe has succeeded.
						serverAddress = responseServer1.b.ust_ip;
						// A blank auth_ip makes the post client fall back to aHost; an existing
						// post client keeps its address and only has its best-server fields
						// cleared.
						InitePostClient(responseServer1.b.auth_ip);
						long clientnum = CLTStartClient(responseServer1);
						// A return of 0 from client creation counts as failure; CLTStartClient
						// also returns -1 when the body or ust_ip is empty, which this check
						// treats as success.
						if (clientnum != 0) {
							// The message object is the stored record, including its host, month
							// and day.
							handler.sendMessage(Message.obtain(handler, SERVER_RESPONSE_SUCCEED, responseServer1));
						}else{
							handler.sendEmptyMessage(SERVER_CONNECT_FAILED);
							LogOut.e(WebSdkApi_Error, "启动客户端失败");
						}
					} else {
						LogOut.e("getCurrentBestServer", "读取到保存记录："+responseServer1.b.ust_ip+",该服务器无法连接，正在重新获取ust服务器");
						// If this fresh fetch succeeds, it overwrites the stored record with the
						// new address.
						authUstServer(context, handler);
					}
					super.handleMessage(msg);
				}
			}));
		}
	}


	/**
	 * Starts a new thread on every call, outside the shared executor, so two quick calls can fetch
	 * at the same time.
	 */
	private void authUstServer(Context context, Handler handler) {
		// On first use this builds the post client with aHost; later it only clears the client's
		// cached best-server fields before asking again.
		InitePostClient("");
		new Thread() {

			@Override
			public void run() {
				// The post client's responseServer is read only when the client reports it is
				// connected.
				if (postClient.isServerConnected()) {
					ResponseServer1 responseServer = postClient.responseServer;
					if (responseServer != null &&responseServer.b != null) {
						serverAddress = responseServer.b.ust_ip;
						// The fresh server is saved with today's month and day, so the next call
						// on the same day for the same host can skip the auth round trip.
						setCurrentBestServer(context,responseServer.b.ust_ip,responseServer.b.ust_port);
						InitePostClient(responseServer.b.auth_ip);
						// Here the client-start result is only logged; success is reported
						// whatever it returned, whereas the cached path checks it for 0.
						long clientnum = CLTStartClient(responseServer);
						LogOut.i("getCurrentBestServer","获取到新的认证服务器："+responseServer.b.ust_ip+",启动客户端："+clientnum);
						handler.sendMessage(Message.obtain(handler, SERVER_RESPONSE_SUCCEED, responseServer));
					}else{
						serverAddress = "";
						LogOut.e("getCurrentBestServer","获取到新的ust服务器失败,启动局域网连接，外网不可访问！！！");
						// With no usable server body the native client is still started against a
						// fixed address so local-network use keeps working, but the caller is told
						// the connection failed.
						CLTStartClient("8.8.8.8", 8300);
						handler.sendEmptyMessage(SERVER_CONNECT_FAILED);
					}
				} else {
					// This branch posts a message whose object is null, so handlers must not
					// assume msg.obj is set for SERVER_CONNECT_FAILED.
					handler.sendMessage(Message.obtain(handler, SERVER_CONNECT_FAILED, null));
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Returns "" without sending when the post client has not been built or the request is empty;
	 * the call helper then passes that "" on to the parser.
	 */
	public String sendRequst(String item){
		if(postClient == null){
			LogOut.e("sendRequst","未初始化postClient");
			return "";
		}
		if(TextUtils.isEmpty(item)){
			LogOut.e("sendRequst","请求参数为空");
			return "";
		}
		return postClient.sendRequst(item);
	}

	// ---- account, device list, alarms and push on the cloud (requests: see TextRequest) ----

	public static boolean isAppointServer = false;
	public static boolean isSuportLocalAlarmPush = false;
	/**
	 * Static, so one value set by setClientCustomFlag applies to every instance; it goes out with
	 * the login request.
	 */
	static String clientCustomFlag = "";
	static int clientCustomFlagNum = 0;
	/**
	 * Kept in memory after login and sent with most later requests.
	 */
	private String password = "";
	/**
	 * Set only by a successful login and cleared by a successful logout or account deletion.
	 */
	private boolean isLogin = false;
	/**
	 * When true, login, logout and the node-list calls never contact the server.
	 */
	private boolean isLocalList = false;

	public static void setClientCustomFlag(String flag, int num) {
		clientCustomFlag = flag;
		clientCustomFlagNum = num;
	}

	/** The local device list is kept in this folder. */
	public void setSaveDirName(String dir) {
		// For example, the folder "/sdcard/app" gives "/sdcard/app/localFile.data".
		this.localFilePath = new File(dir, "localFile.data").getPath();
	}

	public boolean IsLogin() {
		return isLogin;
	}

	/** With a local list the device list lives in a file on the phone and login needs no server. */
	public boolean isLocalList() {
		return isLocalList;
	}

	public void setLocalList(boolean localList) {
		this.isLocalList = localList;
	}

	/**
	 * In local-list mode any name and password succeed at once. Otherwise the name and password
	 * are stored, and isLogin set, only when the reply header is 200.
	 */
	public void loginServerAtUserId(Context context, String user, String pwd, Handler handler) {
		if (isLocalList) {
			userName = user;
			password = pwd;
			isLogin = true;
			reply(handler, succeed());
			return;
		}
		call(TextRequest.login(202, user, pwd, aCustomFlag, aClientType, String.valueOf(aLangId), clientCustomFlag),
				ResponseCommon.class, handler, () -> {
					userName = user;
					password = pwd;
					isLogin = true;
				});
	}

	/**
	 * Creates the account only; it neither logs in nor changes the stored name or password.
	 */
	public void registeredUser(String user, String pwd, String email, String mobile, String language, String clientType,
							   int pushOnOff, int isDisable, Handler handler) {
		call(TextRequest.request(201, user, pwd, "email", email, "mobile", mobile, "language", language,
				"client_type", clientType, "push", pushOnOff, "is_disable", isDisable), ResponseCommon.class, handler, null);
	}

	public void queryUserInfo(Context context, String user, Handler handler) {
		// Sends the user name with no password.
		call(TextRequest.queryUserInfo(208, user, null, 0, String.valueOf(aLangId)), ResponseQueryUserInfo.class, handler, null);
	}

	public void modifyUserPassword(String oldPwd, String newPwd, Handler handler) {
		// The old password is given explicitly; the stored one is replaced only when the reply
		// header is 200, so later requests use the new password.
		call(TextRequest.request(204, userName, oldPwd, "new_pwd", newPwd), ResponseCommon.class, handler, () -> password = newPwd);
	}

	/** The cloud sends the user a way to set a new password (type: by e-mail or phone). */
	public void resetUserPassword(String user, int type, Handler handler) {
		call(TextRequest.request(212, user, null, "type", type), ResponseCommon.class, handler, null);
	}

	/**
	 * In local-list mode only the flag is cleared; the stored name and password stay.
	 */
	public void logoutServer(int pushOnOff, Handler handler) {
		if (isLocalList) {
			isLogin = false;
			reply(handler, succeed());
			return;
		}
		call(TextRequest.request(203, userName, password, "push", pushOnOff), ResponseCommon.class, handler, () -> isLogin = false);
	}

	/** Deletes the account with its devices on the cloud. */
	public void logoutUserAccount(Handler handler) {
		call(TextRequest.request(205, userName, password), ResponseCommon.class, handler, () -> isLogin = false);
	}

	/**
	 * In local-list mode nodeType, start and reserve are ignored and the whole file is returned.
	 */
	public void getNodeList(int nodeType, int start, int reserve, Handler handler) {
		if (isLocalList) {
			localList(handler, null);
			return;
		}
		call(TextRequest.request(221, userName, password, "node_type", nodeType, "start", start, "reserve", reserve),
				ResponseDevList.class, handler, null);
	}

	public void addNodeInfo(String nodeName, int parentId, int nodeType, int connMode, int vendorId, String umid, String ip,
							int port, String devUser, String devPwd, int chNum, int chNo, int streamNo, String customParam,
							Handler handler) {
		// The node is built with node_id 0 under parentId.
		DevItemInfo node = FileUtils.toDevItemInfo(nodeName, parentId, nodeType, connMode, vendorId, 0, umid, ip, port,
				devUser, devPwd, chNum, chNo, streamNo, customParam);
		if (isLocalList) {
			// Adding to the local list always reports success.
			localList(handler, list -> {
				list.add(node);
				return true;
			});
			return;
		}
		call(TextRequest.request(222, userName, password, "node", node), ResponseCommon.class, handler, null);
	}

	/** reserve is passed on as is; the node keeps its type, parent and connection mode. */
	public void modifyNodeInfo(String nodeId, String nodeName, int nodeType, int reserve, int vendorId, String umid, String ip,
							   int port, String devUser, String devPwd, int chNo, int streamNo, String customParam, Handler handler) {
		// nodeId is parsed on the calling thread, so a non-numeric id throws NumberFormatException
		// before anything is queued. Parent, connection mode and channel count are sent as 0.
		DevItemInfo node = FileUtils.toDevItemInfo(nodeName, 0, nodeType, 0, vendorId, Integer.parseInt(nodeId), umid, ip, port,
				devUser, devPwd, 0, chNo, streamNo, customParam);
		if (isLocalList) {
			// The result of modify decides whether the reply is 200 or 404.
			localList(handler, list -> list.modify(node.node_id, node));
			return;
		}
		call(TextRequest.request(223, userName, password, "node_id", node.node_id, "reserve", reserve, "node", node),
				ResponseCommon.class, handler, null);
	}

	public void deleteNodeInfo(String nodeId, int nodeKind, int idType, Handler handler) {
		if (isLocalList) {
			// nodeKind and idType are used only in the request to the server.
			localList(handler, list -> list.delete(Integer.parseInt(nodeId)));
			return;
		}
		call(TextRequest.request(224, userName, password, "node_id", Integer.parseInt(nodeId), "node_kind", nodeKind,
				"id_type", idType), ResponseCommon.class, handler, null);
	}

	/** Sets a device's channel count; its channel nodes follow. */
	public void modifyDevNum(String nodeId, String devId, int num, Handler handler) {
		if (isLocalList) {
			localList(handler, list -> {
				// If no node has that id the change reports false, so the reply carries 404 and
				// the file is left untouched.
				DevItemInfo dev = list.find(Integer.parseInt(nodeId));
				if (dev != null) list.setChannels(dev, num);
				return dev != null;
			});
			return;
		}
		call(TextRequest.request(225, userName, password, "node_id", Integer.parseInt(nodeId), "dev_id", devId, "num", num),
				ResponseCommon.class, handler, null);
	}

	/** Opens and closes a connection to each of the first max cloud devices, so that playing them later starts sooner. */
	public void preConnectDev(List<DevItemInfo> nodes, int max) {
		// Runs on the shared executor, so requests queued after this wait until every connect has
		// finished.
		singleThreadExecutor.execute(() -> {
			// A single PlayerClient serves all the nodes in turn.
			PlayerClient client = new PlayerClient();
			int count = 0;
			for (DevItemInfo node : nodes) {
				if (count >= max) break;
				// Only devices reached through the cloud count toward max. For example, with max 2
				// and folders listed first, the folders are skipped without being counted and the
				// first two cloud devices are still tried.
				if (node.node_type != 1 || node.conn_mode != 2) continue;
				count++;
				// Disconnect runs only when the camera was created and the connect returned a
				// positive value; the camera is destroyed in every case.
				if (client.PlayerClient_RTS_CreateCameraOfCloud(node.vendor_id, node.umid, node.dev_user, node.dev_passaword,
						0, node.dev_stream_no) != 0 && client.Newstreamparser.Camera_Connect() > 0) {
					client.Newstreamparser.Camera_Disconnect();
				}
				client.Newstreamparser.RTS_DestroyCamera();
			}
		});
	}

	public void getDevState(List<String> umids, Handler handler) {
		// Sends the user name and the umid list, with no password.
		call(TextRequest.getDevStateContent(237, userName, umids), ResponseDevState.class, handler, null);
	}

	public void setUserPush(int pushOnOff, int language, String token, int bAlarm, int msgc, String os, String appVer,
							String pushPlatform, Handler handler) {
		call(TextRequest.request(279, userName, password, "push", pushOnOff, "language", language, "token", token,
				"b_alarm", bAlarm, "msgc", msgc, "os", os, "appv", appVer, "platform", pushPlatform),
				ResponseCommon.class, handler, null);
	}

	/** Switches push for an account that is not logged in, by its name and password. */
	public void setUserPushWithNoLogin(int pushOnOff, String token, String pwd, String user, Handler handler) {
		// Uses the given name and password, not the stored ones.
		call(TextRequest.request(280, user, pwd, "push", pushOnOff, "token", token), ResponseCommon.class, handler, null);
	}

	public void queryAlarmList(Handler handler) {
		call(TextRequest.request(241, userName, password), ResponseQueryAlarm.class, handler, null);
	}

	/** Alarms of a device in a time range ("yyyy-MM-dd HH:mm:ss"); alarm types (time_nums) null means all, alarm_event 0 all events. */
	public void queryAlarm(int anyFilter, int alarmEvent, String alarmType, String devId, int[] alarmTypes, String startTime,
						   String endTime, Handler handler) {
		call(TextRequest.request(242, userName, password, "filter", anyFilter, "alarm_event", alarmEvent, "alarm_type", alarmType,
				"dev_id", devId, "time_nums", alarmTypes, "start_time", startTime, "end_time", endTime),
				ResponseQueryAlarm.class, handler, null);
	}

	public void deleteAlarm(String alarmId, Handler handler) {
		call(TextRequest.request(243, userName, password, "alarm_id", alarmId), ResponseCommon.class, handler, null);
	}

	public void deleteAllAlarm(Handler handler) {
		call(TextRequest.request(244, userName, password), ResponseCommon.class, handler, null);
	}

	/** Sets which alarm types of the device are pushed to the phone with push id usrId, or turns push off. */
	public void alarmSettingsEx(int mode, String usrId, int[] alarmTypes, int disableNotify, Handler handler, String devId) {
		call(TextRequest.request(251, userName, password, "mode", mode, "usr_id", usrId, "time_nums", alarmTypes,
				"disable_notify", disableNotify, "dev_id", devId), ResponseCommon.class, handler, null);
	}

	public void queryAlarmSettings(String devId, Handler handler) {
		call(TextRequest.request(252, userName, password, "dev_id", devId), ResponseQueryAlarmSettings.class, handler, null);
	}

	/** Posts the request on the worker thread and hands the parsed reply (null when none came) to the handler. */
	private <T> void call(String request, Class<T> type, Handler handler, Runnable onSucceed) {
		singleThreadExecutor.execute(() -> {
			// The request is sent and parsed on the worker thread, never on the caller's thread.
			T response = TextResponse.parse(sendRequst(request), type);
			if (onSucceed != null && response instanceof ResponseCommon && ((ResponseCommon) response).h != null
					&& ((ResponseCommon) response).h.e == SERVER_RESPONSE_SUCCEED) {
				onSucceed.run();
			}
			// The handler is told only after onSucceed has run, so it already sees the updated
			// login state or password.
			reply(handler, response);
		});
	}

	/**
	 * The message type depends only on whether a reply object exists, so handlers must still check
	 * h.e. With a null handler the result is dropped.
	 */
	private void reply(Handler handler, Object response) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, response == null ? SERVER_CONNECT_FAILED : SERVER_RESPONSE_SUCCEED, response));
		}
	}

	/**
	 * Builds a fresh object each time, so setting 404 on one reply never affects another.
	 */
	private static ResponseCommon succeed() {
		ResponseCommon response = new ResponseCommon();
		response.h = new Header();
		response.h.e = SERVER_RESPONSE_SUCCEED;
		return response;
	}

	/** Runs a change on the local list file, or with no change answers the list. */
	private void localList(Handler handler, Predicate<NodeList> change) {
		singleThreadExecutor.execute(() -> {
			// A missing or empty file yields an empty list.
			String json = FileUtils.readFile(localFilePath);
			List<DevItemInfo> nodes = TextUtils.isEmpty(json) ? new ArrayList<>() : JSON.parseArray(json, DevItemInfo.class);
			int next = 1;
			// The next id starts one past the highest stored id: ids 2 and 5 give 6, and an empty
			// list gives 1.
			for (DevItemInfo n : nodes) next = Math.max(next, n.node_id + 1);
			// NodeList wraps the same nodes list, so changes made through it are exactly what gets
			// written back.
			NodeList list = new NodeList(nodes, new AtomicInteger(next));
			if (change == null) {
				ResponseDevList response = new ResponseDevList();
				response.h = succeed().h;
				response.b = new ResponseDevListBody();
				response.b.nodes = nodes;
				reply(handler, response);
				return;
			}
			ResponseCommon response = succeed();
			// A failed change answers 404 and leaves the file as it was; a successful one rewrites
			// the whole list.
			if (!change.test(list)) response.h.e = 404;
			else FileUtils.writeFile(localFilePath, JSON.toJSONString(nodes));
			reply(handler, response);
		});
	}

}
