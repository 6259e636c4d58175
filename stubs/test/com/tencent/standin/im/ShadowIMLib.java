package com.tencent.standin.im;

import com.google.protobuf.ByteString;
import com.tencent.qplus.conn.ConfProtocol.ConfSubCmdMessage;
import com.tencent.qplus.conn.ConfProtocol.ConfSubCmdMessage.ConfInfoItem;
import com.tencent.qplus.conn.ConfProtocol.ConfSubCmdMessage.ConfMember;
import com.tencent.qplus.conn.ConfProtocol.ConfSubCmdMessage.ConfNameItem;
import com.tencent.qplus.conn.DiscussPacket;
import com.tencent.qplus.conn.IMLib;
import com.tencent.qplus.conn.ProtoOuterClass.Info;
import com.tencent.qplus.conn.ReceiveCMD;
import com.tencent.qplus.conn.SendFileParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the outside native IM engine (libqchameleon) behind IMLib: messages, discussion groups, files, group
 * masks and call signalling go to the stand-in IM server; what the server relays comes back through the IMLib.on*
 * callbacks (see Engine). Discussion replies are ConfProtocol messages, as IMFacade reads them.
 */
@Implements(IMLib.class)
public class ShadowIMLib {

	private static Engine online(int jniInstance) {
		Engine e = Engine.of(jniInstance);
		return e != null && e.loggedIn ? e : null;
	}

	@Implementation
	protected static int sendMsg(int jniInstance, int type, String to, byte[] content, String groupId, int mask) {
		Engine e = online(jniInstance);
		if (e == null) {
			return -1;
		}
		return e.callCode(Proto.op("msg", "type", type, "to", to, "data", Engine.b64(content), "gid",
				groupId == null ? "0" : groupId, "mask", mask));
	}

	@Implementation
	protected static int sendDGroupMsg(int jniInstance, DiscussPacket p) {
		Engine e = online(jniInstance);
		if (e == null) {
			return -1;
		}
		return e.callCode(Proto.op("dmsg", "conf", p.confuin, "data", Engine.b64(p.msgstr)));
	}

	@Implementation
	protected static int createDGroup(int jniInstance, DiscussPacket p) {
		Engine e = online(jniInstance);
		if (e == null) {
			return -1;
		}
		JSONObject answer = e.call(Proto.op("dcreate", "name", gbk(p.strnamebytes), "uins", uins(p.uinlist)));
		if (answer == null) {
			return -1;
		}
		int code = answer.optInt("code", -1);
		if (code == 0) {
			p.confuin = answer.optString("id");
			p.confnamestr = answer.optString("name");
		}
		return code;
	}

	@Implementation
	protected static int delAndAddMember(int jniInstance, DiscussPacket p) {
		Engine e = online(jniInstance);
		return e == null ? -1 : e.callCode(Proto.op("dadd", "conf", p.confuin, "uins", uins(p.uinlist)));
	}

	@Implementation
	protected static int getSingleDGroupInfo(int jniInstance, DiscussPacket p) {
		Engine e = online(jniInstance);
		if (e == null) {
			return -1;
		}
		try {
			long conf = Info.parseFrom(p.protobytes).getTimestamp();
			JSONObject answer = e.call(Proto.op("dinfo", "conf", conf));
			if (answer == null) {
				return -1;
			}
			int code = answer.optInt("code", -1);
			if (code != 0) {
				return code;
			}
			ConfInfoItem.ConfInfoBuilder info = ConfInfoItem.newBuilder().setConfId(answer.getLong("id"))
					.setConfOwner(answer.getLong("owner")).setConfName(ByteString.copyFrom(answer.getString("name"), "GBK"))
					.setInforSeq(answer.optInt("seq"));
			JSONArray members = answer.getJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				JSONObject m = members.getJSONObject(i);
				info.addMemInfoList(ConfMember.newBuilder().setMUin(m.getLong("u")).setMStat(m.optInt("s"))
						.setMNick(ByteString.copyFrom(m.getString("nick"), "GBK")).build());
			}
			p.protobytes = ConfSubCmdMessage.newBuilder().setSubCmd(2).setRspConfInfo(info.build()).build().toByteArray();
			p.confuin = answer.getString("id");
			p.confnamestr = answer.getString("name");
			return 0;
		} catch (Exception ex) {
			return -1;
		}
	}

	/** 80 when the account is in no discussion group. */
	@Implementation
	protected static int getDGroupList(int jniInstance, DiscussPacket p) {
		Engine e = online(jniInstance);
		if (e == null) {
			return -1;
		}
		JSONObject answer = e.call(Proto.op("dlist"));
		if (answer == null) {
			return -1;
		}
		int code = answer.optInt("code", -1);
		if (code != 0) {
			return code;
		}
		try {
			ConfSubCmdMessage.ConfSubCmdBuilder reply = ConfSubCmdMessage.newBuilder().setSubCmd(1);
			JSONArray list = answer.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject d = list.getJSONObject(i);
				reply.addRspConfNameList(ConfNameItem.newBuilder().setConfId(d.getLong("id"))
						.setConfName(ByteString.copyFrom(d.getString("name"), "GBK")).build());
			}
			p.protobytes = reply.build().toByteArray();
			return 0;
		} catch (Exception ex) {
			return -1;
		}
	}

	@Implementation
	protected static int modifyDGroupInfo(int jniInstance, DiscussPacket p) {
		Engine e = online(jniInstance);
		return e == null ? -1 : e.callCode(Proto.op("drename", "conf", p.confuin, "name", gbk(p.strnamebytes)));
	}

	@Implementation
	protected static int quitDGroup(int jniInstance, DiscussPacket p) {
		Engine e = online(jniInstance);
		return e == null ? -1 : e.callCode(Proto.op("dquit", "conf", p.confuin));
	}

	/**
	 * Offers a file to the peer; fills the session and where the file is to be put. cmdType 3 asks only for the group
	 * picture signature and key: the login's signature, and its MD5 as the key (what the file stand-in expects).
	 */
	@Implementation
	protected static int sendFile(int jniInstance, SendFileParams p) {
		Engine e = online(jniInstance);
		if (e == null) {
			p.resultcode = -1;
			p.errorinfo = "not logged in";
			return -1;
		}
		if (p.cmdType == 3) {
			p.signature = e.sig;
			p.key = com.tencent.standin.FileService.md5(e.sig);
			return p.resultcode = 0;
		}
		String name;
		try {
			name = p.filenameBuf == null ? "" : new String(p.filenameBuf, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			name = "";
		}
		JSONObject answer = e.call(Proto.op("file", "to", p.peerUin, "name", name, "size", p.fileLen, "type", p.type));
		p.resultcode = answer == null ? -1 : answer.optInt("code", -1);
		if (p.resultcode != 0) {
			p.errorinfo = answer == null ? "no answer" : "peer not reachable";
			return p.resultcode;
		}
		p.sessionId = answer.optInt("session");
		p.packSize = 64 * 1024;
		p.url = "http://files.messenger.example/" + e.user + "/" + p.peerUin + "/" + p.sessionId;
		p.key = e.sessionKey;
		p.signature = e.sig;
		return 0;
	}

	/** For a file offer the sender is told it was taken; fills where to fetch it (a picture: by its server path). */
	@Implementation
	protected static int acceptRecvFile(int jniInstance, ReceiveCMD cmd) {
		Engine e = online(jniInstance);
		if (e == null) {
			return -1;
		}
		if ((cmd.type == 0 || cmd.type == 3) && cmd.sessionId > 0) {
			JSONObject answer = e.call(Proto.op("faccept", "session", cmd.sessionId));
			if (answer == null || answer.optInt("code", -1) != 0) {
				return answer == null ? -1 : answer.optInt("code");
			}
		}
		cmd.lcid = String.valueOf(cmd.sessionId);
		cmd.serverIp = "0";
		cmd.serverPort = "0";
		cmd.url = "http://files.messenger.example/" + e.user + "/" + cmd.peerUin + "/" + cmd.sessionId
				+ (cmd.filePath == null ? "" : cmd.filePath); // a picture's path on the offline picture server
		return 0;
	}

	@Implementation
	protected static int refuseRecvFile(int jniInstance, ReceiveCMD cmd) {
		Engine e = online(jniInstance);
		return e == null ? -1 : e.callCode(Proto.op("frefuse", "session", cmd.sessionId));
	}

	@Implementation
	protected static int releaseHandle(int jniInstance, int type) {
		return Engine.of(jniInstance) == null ? -1 : 0;
	}

	@Implementation
	protected static int commitFileTransferResult(int jniInstance, int result, int curstat, int flag) {
		Engine e = online(jniInstance);
		if (e == null) {
			return -1;
		}
		// a send (1) given up (1): the offer of session curstat is cancelled
		return result == 1 && flag == 1 ? e.callCode(Proto.op("fcancel", "session", curstat)) : 0;
	}

	@Implementation
	protected static int sendMultiGroupMask(int jniInstance, String[] uins, String[] groupUins, int[] masks) {
		Engine e = online(jniInstance);
		if (e == null) {
			return -1;
		}
		for (int i = 0; i < uins.length; i++) {
			int code = e.callCode(Proto.op("mask", "group", uins[i], "mask", masks[i]));
			if (code != 0) {
				return code;
			}
		}
		return 0;
	}

	@Implementation
	protected static int sendGroupMask(int jniInstance, String uin, String groupUin, int mask) {
		Engine e = online(jniInstance);
		return e == null ? -1 : e.callCode(Proto.op("mask", "group", uin, "mask", mask));
	}

	@Implementation
	protected static int sendAVCmd(int jniInstance, int cmdType, int subType, long toUin, byte[] content) {
		Engine e = online(jniInstance);
		return e == null ? -1 : e.callCode(Proto.op("av", "to", toUin, "cmd", cmdType, "sub", subType, "data",
				Engine.b64(content)));
	}

	/** 0: the call session key (16 bytes), 1: the call signature (56 bytes), both from the login. */
	@Implementation
	protected static byte[] getBusinessKey(int jniInstance, int index) {
		Engine e = Engine.of(jniInstance);
		if (e == null) {
			return null;
		}
		return index == 0 ? e.sessionKey : e.sig;
	}

	/** A symmetric stream cipher keyed by pkey (the same call decrypts). */
	@Implementation
	protected static byte[] encryptMsg(byte[] input, byte[] pkey) {
		byte[] out = new byte[input.length];
		int state = 0x5a;
		for (int i = 0; i < input.length; i++) {
			state = (state * 31 + (pkey.length == 0 ? 7 : pkey[i % pkey.length]) + i) & 0xff;
			out[i] = (byte) (input[i] ^ state);
		}
		return out;
	}

	@Implementation
	protected static byte[] decryptMsg(byte[] input, byte[] pkey) {
		return encryptMsg(input, pkey);
	}

	private static String gbk(byte[] b) {
		try {
			return b == null ? "" : new String(b, "GBK");
		} catch (UnsupportedEncodingException e) {
			return new String(b);
		}
	}

	private static JSONArray uins(String[] uins) {
		JSONArray a = new JSONArray();
		if (uins != null) {
			for (String u : uins) {
				a.put(u);
			}
		}
		return a;
	}
}
