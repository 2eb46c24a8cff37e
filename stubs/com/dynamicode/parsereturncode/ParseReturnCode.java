/* Stand-in for the vendor SDK's answer class: the server's return code and description. */
package com.dynamicode.parsereturncode;

public class ParseReturnCode {
	private final String retcode;
	private final String retdesc;

	public ParseReturnCode(String retcode, String retdesc) {
		this.retcode = retcode;
		this.retdesc = retdesc;
	}
	public String getRetcode() {
		return retcode;
	}
	public String getRetdesc() {
		return retdesc;
	}
}
