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

	/*
	 * The app screens reach appState through the names below; each maps to the calls above.
	 */

	/**
	 * 返回键先交给widget处理：展开时收起并返回true
	 */
	public default boolean handleBack() {
		return isActive();
	}

	public default boolean handleBackPressed() {
		return handleBack();
	}

	public default boolean isLocked() {
		return handleBack();
	}

	/**
	 * True when the widget does not take the back key, so the screen handles it itself.
	 */
	public default boolean isRootScreen() {
		return !handleBack();
	}

	public default void setActive(boolean active) {
		if (active) {
			show();
		} else {
			hide();
		}
	}

	public default void setForeground(boolean foreground) {
		setActive(foreground);
	}

	public default void setVideoActive(boolean active) {
		setActive(active);
	}

	/**
	 * 界面恢复后重新布局
	 */
	public default void reset() {
		release();
	}

	/**
	 * Focus back on an app screen lays the widget out again; losing it needs nothing.
	 */
	public default void setFocusLost(boolean lost) {
		if (!lost) {
			release();
		}
	}
}
