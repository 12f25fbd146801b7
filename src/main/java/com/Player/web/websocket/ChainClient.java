package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Player.Source.LogOut;
import com.Player.web.response.ResponseServer1;
import com.Player.web.response.ResponseServerBody1;
import com.stream.NewAllStreamParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChainClient {
	public static final int CLIENT_MESSAGE_GET_SERVER = 41001;
	private Context context;
    public static final int SERVER_RESPONSE_SUCCEED = 200;
    public static final int SERVER_CONNECT_FAILED = -101;

	public static final String WebSdkApi_Error ="WebSdkApi_Error";
	public String userName = "";
	public String aHost;
    public int aPort=0;
	public String aClientId = "";
	public int aLangId = 0;
	public String aCustomFlag = "";
	public String aClientVer = "";
	public String aClientTime = "";
	public int aClientType =3;

	NewAllStreamParser Newstreamparser =null;

	private String localFilePath = "";

	static ChainClient clientCore;
	ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	public ChainClient() {
		Newstreamparser = new NewAllStreamParser();
	}

	/**
	 * Lazy singleton without synchronisation; concurrent first calls can each build an instance.
	 */
	public static ChainClient getInstance() {
		if (clientCore == null) {
			clientCore = new ChainClient();
		}
		return clientCore;
	}

	public String CLTLogData(int Loglevel) {
		if(Newstreamparser == null) {
			return "";
		}
		return Newstreamparser.CLTGetLogData(Loglevel);
	}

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

	public long CLTStartClient(String serIP, int port) {
		if(Newstreamparser == null) {
			Newstreamparser = new NewAllStreamParser();
		}
		return Newstreamparser.RTS_CreateClient(serIP,port);
	}

	public int CLTStopClient() {

		if(Newstreamparser != null){
			return Newstreamparser.RTS_DestroyClient();
		}
		return -1;
	}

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
			postClient.setPara(aCustomFlag, aClientId, aClientVer);
		}else {
			postClient.bestServerUrl ="";
			postClient.bestWSServer = "";
		}
	}

	public String serverAddress = "";


	public void getCurrentBestServer(Context context, Handler handler) {
		getCurrentBestServer(context, "",handler);
	}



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

	public void setContext(Context context) {
		this.context = context;
		// Fixes the cache path under the app's private data directory; must run before anything
		// uses localFilePath.
		this.localFilePath = "//data//data//"+context.getPackageName()+"//localFile.data";
	}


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
		String s=sd.format(new Date(nowTime));
		String [] split=s.split("-");
		if(split !=null && split.length ==2){
			responseServer1.month = Integer.parseInt(split[0]);
			responseServer1.day =Integer.parseInt(split[1]);
		}
		return SharedPrefsUtil.setLoginInfo1(context,"loginInfo",responseServer1);
	}

	public void getCurrentBestServer(Context context, String path, Handler handler) {
		ResponseServer1 responseServer1 = SharedPrefsUtil.getLoginInfo1(context,"loginInfo");
		if (responseServer1== null) {
			authUstServer(context, handler);
		}else{
			long nowTime= System.currentTimeMillis();
			SimpleDateFormat sd=new SimpleDateFormat("MM-dd");
			String s=sd.format(new Date(nowTime));
			String [] split=s.split("-");
			int hour =0;
			int min =0;
			if(split !=null && split.length ==2){
				hour=Integer.parseInt(split[0]);
				min =Integer.parseInt(split[1]);
			}
			// the saved server is reused only on the day it was stored and for the same host
			if (hour != responseServer1.month || min != responseServer1.day || TextUtils.isEmpty(aHost)|| !aHost.equals(responseServer1.host)) {
				LogOut.i("getCurrentBestServer", "读取到" + responseServer1.month + "-" + responseServer1.day + ",保存记录超过一天，重新获取ust服务器");
				authUstServer(context, handler);
				return;
			}
			// The cached address is probed on the single-thread executor, so probes from repeated
			// calls run one after another; the caller's handler gets the result only after the
			// probe replies.
			singleThreadExecutor.execute(new HostConnectableRunable(responseServer1.b.ust_ip, responseServer1.b.ust_port, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						LogOut.i("getCurrentBestServer","读取到" + responseServer1.month + "-" + responseServer1.day+"号保存记录："+responseServer1.b.ust_ip);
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
							handler.sendMessage(Message.obtain(handler, SERVER_RESPONSE_SUCCEED, responseServer1));
						}else{
							handler.sendEmptyMessage(SERVER_CONNECT_FAILED);
							LogOut.e(WebSdkApi_Error, "启动客户端失败");
						}
					} else {
						LogOut.e("getCurrentBestServer", "读取到保存记录："+responseServer1.b.ust_ip+",该服务器无法连接，正在重新获取ust服务器");
						authUstServer(context, handler);
					}
					super.handleMessage(msg);
				}
			}));
		}
	}


	private void authUstServer(Context context, Handler handler) {
		InitePostClient("");
		new Thread() {

			@Override
			public void run() {
				if (postClient.isServerConnected()) {
					ResponseServer1 responseServer = postClient.responseServer;
					if (responseServer != null &&responseServer.b != null) {
						serverAddress = responseServer.b.ust_ip;
						// The fresh server is saved with today's month and day, so the next call
						// on the same day for the same host can skip the auth round trip.
						setCurrentBestServer(context,responseServer.b.ust_ip,responseServer.b.ust_port);
						InitePostClient(responseServer.b.auth_ip);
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



}
