/*
 * Holds the outcome of one call: a success flag and the server's or exception's message.
 */
package com.garlario.dynamicode;

public class ReturnInfo {
	private boolean isSuccess;
	private String retMsg;
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getRetMsg() {
		return retMsg;
	}
	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}
}
