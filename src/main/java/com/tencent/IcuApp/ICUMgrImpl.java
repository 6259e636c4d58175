/*
 * Exposes the native video/audio engine to Java as static JNI entry points. The static block loads
 * both native libraries when the class is first used, video first, so any first call or reference
 * that initialises the class depends on both loading. The enums translate engine codes:
 * SessionEvent by ordinal, and SessionRefuseReason by an explicit value. ICUDelegateImpl drives
 * the calls in order: Init with itself as delegate, then key setup and OnCmdRecv for each received
 * message, and RefuseSession or StopSession when a session must end.
 */
package com.tencent.IcuApp;

import android.view.View;

public class ICUMgrImpl {
	static {
		System.loadLibrary("icu_video");
		System.loadLibrary("icu_audio");
	};
	/**
	 * 会话状态
	 */
	public static enum SessionEvent {
		/**
		 * 会话收到服务被动器端接受
		 */
		SESSION_EVENT_ACCEPT,
		/**
		 * 会话收到服务被动器端拒绝
		 */
		SESSION_EVENT_REFUSE,
		/**
		 * 会话被主动取消
		 */
		SESSION_EVENT_CANCEL,
		/**
		 * 会话建立成功
		 */
		SESSION_EVENT_SUCCEED,
		/**
		 * 会话建立失败
		 */
		SESSION_EVENT_FAIL,
		/**
		 * 自动拒绝
		 */
		SESSION_EVENT_AUTO_REFUCE,
		SESSION_EVENT_REFUSE_FOR_CAB;
	}

	/**
	 * 拒绝会话的原因
	 */
	public enum SessionRefuseReason {

		UNDEFINE(-1),
		/**
		 * 请求冲突
		 */
		SESSION_REFUSE_REQUEST_CONFILICT(0),
		/**
		 * 连接失败
		 */
		SESSION_REFUSE_CONN_FAILED(1),
		/**
		 * 占用
		 */
		SESSION_REFUSE_INUSE(2),
		/**
		 * 停止
		 */
		SESSION_REFUSE_STOPPED_BY_USER(3),
		/**
		 * 拒绝
		 */
		SESSION_REFUSE_REFUSED_BY_USER(4),
		/**
		 * 对方或自己为3G网络
		 */
		SESSION_REFUSE_IS_3G(5),
		/**
		 * 本地能力过低
		 */
		SESSION_REFUSE_LOCAL_LOW_CAP(6),
		/**
		 * 对方能力过低
		 */
		SESSION_REFUSE_REMOTE_LOW_CAP(7),
		/**
		 * 网络超时
		 */
		SESSION_REFUSE_NET_TIMEOUT(8);

		private int value;

		private SessionRefuseReason(int _value) {
			value = _value;
		}

		public int getValue() {
			return value;
		}

	};

	/**
	 * 视频错误类型
	 */
	public static enum VideoErrorType {
		/**
		 * 请求冲突
		 */
		REQUEST_CONFILICT,
		CAP_FAIL;
	}

	// / 命令接收回调
	// ///
	// / @param peerUin 对端的uin
	// / @param data 传递的请求内容字节流
	public static native void OnCmdRecv(long peerUin, int cmd, short nCmd,
			byte[] data, int iFlag);

	/**
	 * The delegate passed here is the object given to the native side; ICUDelegateImpl passes
	 * itself along with ICUAudioImpl's receiver.
	 */
	public static native boolean Init(IcuSystemConfig sysconfig,
			IcuDelegate delegate, int iLocalSSRC);


	
	public static native void Uninit();

	public static native void Start();

	public static native void Capture(long lPeerUin, byte[] _data,
			long _dwWidth, long _dwHeight, long _dwChanelWidth);

	/** 
	 * 设置分辨率接口
	 * @param dwWidth  宽
	 * @param dwHeight 高
	 */
	public static native void ResetResolution(long lPeerUin, long dwWidth,
			long dwHeight);

	/**
	 * 设置显示的view
	 * @param view  view
	 */
	public static native void SetDisplayView(long lPeerUin, View view);

	public static native void SetCameraParam(int param, int[] value,
			int[] defaultValue);

	public static native void SetSessionConfig(long nQQUin,
			IcuSessionConfig config);
	
	/**
	 * 获取当前状态
	 * @param
	 * 				stats 取状态的对象
	 */
	public static native boolean GetVideoState(long nQQUin, VideoStats stats);

	public static native boolean GetSessionConfig(long nQQUin,
			IcuSessionConfig config);

	public static native void SetTestConfig(long nQQUin,
			IcuTestOption option);

	public static native boolean StartSession(long nQQUin, short nPeerType,
			IcuSessionConfig config, boolean ischarge, long nSessionId);

	/**
	 * 处理拒绝连接
	 * @param
	 * 				_reason 拒绝的原因
	 *
	 */
	public static native boolean RefuseSession(long nQQUin, short _reason);

	/**
	 * 接受会话
	 * @param
	 * 				nQQUin 接受视频请求的人的qq号
	 *
	 */
	public static native boolean AcceptSession(long nQQUin);
	/**
	 * 停止与对方聊天
	 * @param
	 * 				nQQUin 与对方聊天的QQ号码
	 *
	 */
	public static native void StopSession(long nQQUin);

	public static native void SetIcuLoginNetProtocol(int protoType);

	public static native void SetIcuLoginInetIp(int inetIp);

	public static native void SetIcuLoginInetPort(short inetPort);

	public static native void SetIcuLoginConnType(int ConnType);

	public static native void SetIcuSignatureKey(byte[] key);

	public static native void SetIcuSessionKey(byte[] key);

	public static native void SetIcuC2CKey(long lPeerUin, byte[] key);

	public static native void SendAudioPacket(long peerUin, byte[] buff);

	public static native void SendAudioRTCPPacket(long peerUin, byte[] buff);

	/**
	 * Its result is given to ICUAudioImpl.Init, so it is read after Init has run.
	 */
	public static native int GetAudioSender();

	public static native boolean IsStartActivity();
	public static native void AVStateChanged(long fuin,boolean state,boolean isvideo);
	/**
	 * In the portrait screen, 0 selects the software peer view, and any other value is passed to
	 * the GLES peer view.
	 */
	public static native int GetDeviceGLESVersion();
	
	int state = 1;
}
