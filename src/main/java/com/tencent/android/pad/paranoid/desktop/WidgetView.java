package com.tencent.android.pad.paranoid.desktop;

/**
 * <code>DesktopActivity</code>中显示的独立widget
 */
public interface WidgetView{

	/**
	 * 通知widget已经显示出来了
	 */
	public void show();
	/**
	 * 通知widget已经被隐藏了
	 */
	public void hide();
	/**
	 * 通知widget释放所持有的资源
	 */
	public void release();
	
	/**
	 * 返回widget当前是否是激活状态
	 * @return 目前是否激活
	 */
	public boolean isActive();
	
	/**
	 * 设定widget是否可与用户交互
	 * @param interactive 是否可交互
	 */
	public void setInteractive(boolean interactive);

	/**
	 * 通知界面已切换到前台(true)或已离开前台(false)
	 * @param foreground 界面是否在前台
	 */
	public void setForeground(boolean foreground);

	/**
	 * 返回键先交给widget处理：展开时收起并返回true
	 * @return 是否已处理返回键
	 */
	public boolean handleBackPressed();
}
