/*
 * Exercises the dynamic password client end to end: it builds one processor, then binds a card to
 * a user, verifies a code by card serial, resets the server settings, verifies by user name and
 * unbinds, printing each result.
 */
package com.garlario.dynamicode;

public class DcTest {

	public static void main(String[] args) {
		String host = System.getProperty("dynamicode.host", "192.168.20.77");
		String port = "2008";
		String key = "20080808";
        String userName = "username";//用户名
        String tokensn = "4150541680";//动态密码卡序列号
        String dynamicpass = "313452";//动态密码
        
		DynamicodeProcessor test = null;
		ReturnInfo ret = null;
		// Any exception skips the remaining steps, and its stack trace is printed instead.
		try {
			test = new DynamicodeProcessor(host);
			
	        ret = test.tokenBind(userName, tokensn);
	        displayRet(ret);
	        
	        ret = test.checkDynamicPwd(tokensn, dynamicpass);
	        displayRet(ret);
	        
	        ret = test.resetServer(host, port, key);
	        displayRet(ret);
	        
	        ret = test.checkDynamicPwdByUser(userName, dynamicpass);
	        displayRet(ret);
	        
	        ret = test.tokenUnbind(userName);
	        displayRet(ret);
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void displayRet(ReturnInfo ret) {
		System.out.println("status: " + ret.isSuccess());
		System.out.println("msg: " + ret.getRetMsg());
	}
}
