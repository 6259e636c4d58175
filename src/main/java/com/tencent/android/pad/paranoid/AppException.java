/*
 * Unchecked exception that carries an integer error code and an optional extra object alongside
 * the message. toString builds its text from three parts: the message, the extra when it is a
 * String, and a fixed suffix chosen by the code.
 */
package com.tencent.android.pad.paranoid;

public class AppException extends RuntimeException {

	public static final int NETWORK_ERROR = -1;
	public static final int PARSE_ERROR = -2;
	public static final int CAPTCHA_REQUIRED = -3;
	public static final int SERVER_ERROR = -4;
	public static final int QQ_NOT_LOGGED_IN = 100;

	private int errorCode;

	/**
	 * Set after construction; only a String value takes part in toString.
	 */
	private Object extra;

	public AppException(int errorCode, String msg, Throwable cause) {
		super(msg, cause);
		this.errorCode = errorCode;
	}

	public AppException(int errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	@Override
	public String toString() {
		String msg = "";
		String m = getMessage();
		if (extra instanceof String) {
			m += (String) extra;
		}
		// The case labels are literals, so they match the constants above only while those keep
		// their values. A code with no case, such as SERVER_ERROR, makes toString return an empty
		// string. Example: code -2 with message "a" and extra "b" gives "ab" followed by the
		// parse-error text.
		switch (getErrorCode()) {
		case -1:
			msg = m + "网络通信错误";
			break;
		case -2:
			msg = m + "数据解析错误";
			break;
		case -3:
			msg = m + "需要验证码";
			break;
		case 100:
			msg = m + "qq未登录";
			break;
		case 101:
			msg = m + "查询参数不足";
			break;
		case 102:
			msg = m + "含有非法关键字";
			break;
		case 1021:
			msg = m + "没有实现的接口";
			break;
		case 1022:
			msg = m + "函数出错";
			break;
		case 1023:
			msg = m + "发生异常";
			break;
		case 201000:
			msg = m + "客户端号码错误";
			break;
		default:
			break;
		}
		return msg;
	}

}
