package com.tencent.android.pad.paranoid.ui;

import android.view.View;

/**
 * 链接文字被点击时回调用的接口
 */
public interface OnLinkClickListener {

	/**
	 * 链接被点击时的处理
	 * 
	 * @param view
	 *            该对象
	 * @param text
	 *            文字的内容
	 * @param extra
	 *            额外的信息
	 */
	public void onLinkClick(View view,final String text,final String extra);
}
