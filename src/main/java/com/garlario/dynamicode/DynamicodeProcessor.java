/*
 * Wraps a shared client for a dynamic password server and turns its replies into ReturnInfo
 * results. Every constructor stores the connection settings and calls initServer, which builds the
 * static Standard only once under a lock, so later instances reuse the first configuration.
 * resetServer rebuilds it from new settings for all instances. Each operation passes fixed
 * language, application and factory values and maps the reply through processReturn.
 */
package com.garlario.dynamicode;

import com.dynamicode.invoked.Standard;
import com.dynamicode.parsereturncode.ParseReturnCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicodeProcessor {
	
	private String host;
	private String port = "2008";
	private String key = "20080808";
	
	private final String langFlag = "zh_CN";
	private final int appId = 57;
	private final int factoryId = 1;
	private static final String RET_SUCCESS = "0";
	/**
	 * Shared by all instances and null until the first constructor runs, so operations rely on
	 * construction having succeeded.
	 */
	private static Standard standard;
	private static Object lock = new Object();
	
	
	public DynamicodeProcessor(String host, String port, String key) throws Exception {
		this.host = host;
		this.port = port;
		this.key = key;
		initServer();
	}
	
	public DynamicodeProcessor(String host, String port) throws Exception {
		this.host = host;
		this.port = port;
		initServer();
	}
	
	public DynamicodeProcessor(String host) throws Exception {
		this.host = host;
		initServer();
	}
	
	/**
	 * 动态密码绑定
	 * @param userName
	 * @param tokensn
	 */
	public ReturnInfo tokenBind(String userName, String tokensn) throws Exception {
		ParseReturnCode returnMsg = standard.tokenBind(langFlag, appId, userName, factoryId, tokensn);
		return processReturn(returnMsg);
	}
	
	/**
	 * 动态密码解绑
	 * @param userName
	 */
	public ReturnInfo tokenUnbind(String userName) throws Exception {
		ParseReturnCode returnMsg = standard.tokenUnbind(langFlag, appId,userName);
		return processReturn(returnMsg);
	}
	
	/**
	 * 根据动态密码卡序列号进行动态密码验证
	 * @param tokensn
	 * @param dynamicpass
	 * @return
	 */
	public ReturnInfo checkDynamicPwd(String tokensn, String dynamicpass) throws Exception {
		ParseReturnCode returnMsg = standard.checkDynamicPwd(langFlag, factoryId, tokensn, dynamicpass);
		return processReturn(returnMsg);
	}
	
	/**
	 * 根据用户名进行动态密码验证
	 * @param userName
	 * @param dynamicpass
	 * @return
	 */
	public ReturnInfo checkDynamicPwdByUser(String userName, String dynamicpass) throws Exception {
		ParseReturnCode returnMsg = standard.checkDynamicPwdByUser(langFlag, appId, userName, dynamicpass);
		return processReturn(returnMsg);
	}
	
	private void initServer() throws Exception {
		initServer(false);
	}
	
	/**
	 * With isReset false, an existing client is kept even if this instance's host, port or key
	 * differ. The single-entry server list is built from this instance's fields.
	 */
	private void initServer(boolean isReset) throws Exception {
		synchronized(lock) {
			if(standard != null && isReset == false) {
				return;
			}
			
			List<HashMap<String, String>> serverList = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> server = new HashMap<String, String>();
	        server.put("host", host);
	        server.put("port", port);
	        server.put("key", key);
	        serverList.add(server);
			standard = new Standard(serverList);
		}
	}
	
	/**
	 * 当验证服务器的IP、端口或KEY有更改后，须调此方法重置
	 * @param host
	 * @param port
	 * @param key
	 * @return
	 * @throws Exception 
	 */
	public ReturnInfo resetServer(String host, String port, String key) throws Exception {
			
		// The fields are updated before the rebuild, so they keep the new values even when it
		// fails.
		this.host = host;
		this.port = port;
		this.key = key;
		
		ReturnInfo ret = new ReturnInfo();
		try {
			initServer(true);
			ret.setSuccess(true);
			ret.setRetMsg("重置成功");
		} catch(Exception e) {
			ret.setSuccess(false);
			ret.setRetMsg(e.getMessage());
		}
		
		return ret;
	}
	
	private ReturnInfo processReturn(ParseReturnCode returnMsg) {
		ReturnInfo ret = new ReturnInfo();
		// Success only when the return code is exactly "0". A null code gives false rather than an
		// exception.
		ret.setSuccess(RET_SUCCESS.equals(returnMsg.getRetcode()));
		ret.setRetMsg(returnMsg.getRetdesc());
		return ret;
	}
}
