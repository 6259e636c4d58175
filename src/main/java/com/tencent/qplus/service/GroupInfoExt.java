/*
 * Group record that parses two kinds of JSON reply into itself, picking the kind from the first
 * params entry. With "cggi" it reads the group details and rebuilds the member list from "mi". Any
 * other value applies group cards, state codes and client types to members already present.
 * parseStream returns this in both cases, onResult is empty, and getSizes reports the seq from the
 * last "cggi" parse. GroupBuddyExt is the member type created here and has its own single-member
 * text parser.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.http.LongArrayParser;
import com.tencent.qplus.http.TextParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoExt extends GroupInfo implements LongArrayParser<GroupInfoExt> {
	/**
	 * Set only by a "cggi" parse; getSizes returns it.
	 */
	private long seq = 0;
	/**
	 * Read and set by checkAndSetInitialized; setInitialized can reset it to false.
	 */
	private boolean initialized = false;

	public GroupInfoExt(String groupUin, String groupCode, int flag, String name) {
		super(groupUin, groupCode, flag, name);
	}

	public void setInitialized(boolean value) {
		initialized = value;
	}

	/**
	 * Test-and-set. When the flag is false this call sets it and returns false, and later calls
	 * return true, so a false result marks the first caller, which can run one-time setup.
	 */
	public boolean checkAndSetInitialized() {
		if (!initialized) {
			initialized = true;
			return false;
		}
		return true;
	}

	private void addGroupBuddy(GroupBuddy buddy) {
		groupBuddyList.add(buddy);
	}

	@Override
	@SuppressWarnings("unchecked")
	public GroupInfoExt parseStream(InputStream inStream, String... params)
			throws Exception {
		JsonResponse parser = new JsonResponse(inStream);
		// Null or empty params fall through to the second branch, as does any first entry other
		// than "cggi".
		if (params != null && params.length > 0 && "cggi".equals(params[0])) {
			// 以下是解析<获取群资料接口>
			HashMap<String, Object> result = parser.getObject("result");
			HashMap<String, Object> gi = (HashMap<String, Object>) result
					.get("gi");
			// These reads come before the clear below, so a missing s, gi or gf fails before the
			// member list is touched.
			seq = ((Number) result.get("s")).longValue();
			String guin = "" + gi.get("g");
			String gcode = "" + gi.get("gc");
			int gflag = ((Number) gi.get("gf")).intValue();

			// From here the member list is rebuilt from mi; an exception partway leaves the list
			// partly filled.
			this.groupBuddyList.clear();

			this.onwerUin = "" + gi.get("o");
			this.groupLevel = ((Number) gi.get("l")).intValue();
			this.faceid = ((Number) gi.get("fc")).intValue();
			this.memo = (String) gi.get("m");

			ArrayList<Object> minfo = (ArrayList<Object>) result.get("mi");
			for (int i = 0; i < minfo.size(); i++) {
				HashMap<String, Object> member = (HashMap<String, Object>) minfo
						.get(i);

				String uin = "" + member.get("u");
				String nickString = (String) member.get("n");

				// 已存在的成员只更新昵称
				GroupBuddyExt groupBuddy = (GroupBuddyExt) getGroupBuddy(uin);
				// A uin that getGroupBuddy already returns only has its nickname updated, so the
				// loop adds no second entry for it.
				if (groupBuddy != null) {
					groupBuddy.setNickName(nickString);
				} else {
					this.addGroupBuddy(new GroupBuddyExt(uin, nickString, null));
				}
			}
			return this;
		} else {
			// 群成员的群名片
			HashMap<String, Object> result = parser.getObject("result");
			// ca and st are each optional and change only members already in the list; uins with
			// no member are ignored.
			ArrayList<Object> carray = (ArrayList<Object>) result.get("ca");
			if (carray != null) {
				for (int i = 0; i < carray.size(); i++) {
					HashMap<String, Object> cdesc = (HashMap<String, Object>) carray
							.get(i);
					if (cdesc == null) {
						continue;
					}
					// Concatenation turns a numeric uin into its decimal string, the same form the
					// "cggi" branch stores.
					String mCode = "" + cdesc.get("u");
					String cCardString = (String) cdesc.get("c");

					GroupBuddyExt groupBuddy = (GroupBuddyExt) getGroupBuddy(mCode);
					if (groupBuddy != null) {
						groupBuddy.setGroupCard(cCardString);
					}
				}
			}

			// 在线状态和客户端
			ArrayList<Object> stateArray = (ArrayList<Object>) result.get("st");
			if (stateArray != null) {
				for (int i = 0; i < stateArray.size(); i++) {
					HashMap<String, Object> state = (HashMap<String, Object>) stateArray
							.get(i);
					String stateUin = "" + state.get("u");
					int onLine = ((Number) state.get("s")).intValue();

					// A state without client_type is treated as code 1.
					int clientType = 1;
					if (state.containsKey("client_type")) {
						clientType = ((Number) state.get("client_type"))
								.intValue();
					}

					GroupBuddyExt groupBuddy = (GroupBuddyExt) getGroupBuddy(stateUin);

					// 群里在线以及离线状态
					switch (onLine) {
					// Codes 10 and 60 store 100, codes 30, 50 and 70 store 101, and any other code
					// stores 0; for example s=70 gives 101.
					case 10:
					case 60:
						if (groupBuddy != null) {
							groupBuddy.setOnlineState(100);
						}
						break;
					case 30:
					case 50:
					case 70:
						if (groupBuddy != null) {
							groupBuddy.setOnlineState(101);
						}
						break;
					default:
						if (groupBuddy != null) {
							groupBuddy.setOnlineState(0);
						}
						break;
					}

					// 群里客户端种类
					if (groupBuddy != null) {
						// Codes 1, 21, 41 and 42 each pick their own enum constant; any other code
						// falls back to the same constant as code 1.
						switch (clientType) {
						case 1:
							groupBuddy.setClientType(BuddyInfo.ClientType.PCQQ);
							break;
						case 21:
							groupBuddy.setClientType(BuddyInfo.ClientType.PhoneQQ);
							break;
						case 41:
							groupBuddy.setClientType(BuddyInfo.ClientType.WebQQ);
							break;
						case 42:
							groupBuddy.setClientType(BuddyInfo.ClientType.PADQQ);
							break;
						default:
							groupBuddy.setClientType(BuddyInfo.ClientType.PCQQ);
							break;
						}
					}
				}
			}

			return this;
		}
	}

	/**
	 * Sets the inherited isBuddyInit flag; nothing in this class clears it.
	 */
	public void markBuddyInited() {
		isBuddyInit = true;
	}

	/**
	 * Member record with setters that let the group parser update fields in place.
	 */
	public class GroupBuddyExt extends GroupBuddy implements
			TextParser<GroupBuddyExt> {
		public GroupBuddyExt(String uin, String nickName, String groupCard) {
			super(uin, nickName, groupCard);
		}

		@Override
		public GroupBuddyExt parse2(String text, String... params)
				throws Exception {
			String uin;
			String nickName;
			String groupCard;

			// result must be an array of uin (a number), nickname and group card, in that order;
			// for example [123,"a","b"] gives uin "123". parse2 builds a new instance, and
			// onResult copies its three fields into this one.
			JSONArray jsonArray = new JSONObject(text).getJSONArray("result");
			uin = Long.toString(jsonArray.getLong(0));
			nickName = (String) jsonArray.getString(1);
			groupCard = (String) jsonArray.getString(2);

			return new GroupInfoExt.GroupBuddyExt(uin, nickName, groupCard);
		}

		@Override
		public void onResult(GroupBuddyExt other, String... params) {
			this.uin = other.uin;
			this.nickName = other.nickName;
			this.groupCard = other.groupCard;
		}

		public void setOnlineState(int onlineState) {
			this.onlineState = onlineState;
		}

		@Override
		public void setUin(String uin) {
			this.uin = uin;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setGroupCard(String groupCard) {
			this.groupCard = groupCard;
		}

		public void setClientType(BuddyInfo.ClientType clientType) {
			this.clientType = clientType;
		}
	}

	@Override
	public void onResult(GroupInfoExt other, String... params) {
	}

	public void setOwnerUin(String onwerUin) {
		this.onwerUin = onwerUin;
	}

	public void setGroupLevel(int groupLevel) {
		this.groupLevel = groupLevel;
	}

	public void setFaceId(int faceid) {
		this.faceid = faceid;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setGroupUin(String guin) {
		this.uin = guin;
	}

	public void setGroupCode(String gcode) {
		this.groupCode = gcode;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Only a "cggi" call reports seq; every other call returns a one-element array holding 0.
	 */
	@Override
	public long[] getSizes(String... params) {
		if (params != null && params.length > 0 && "cggi".equals(params[0])) {
			return new long[] { seq };
		}
		return new long[1];
	}
}
