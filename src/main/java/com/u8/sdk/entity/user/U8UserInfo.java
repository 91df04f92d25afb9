/*
 * Holds the logged-in account's profile parsed from a JSON string, plus the list of third-party
 * platform bindings as PlatformInfo entries. The String constructor and updateData both read the
 * same snake_case keys and rebuild the platform list. toJsonObject writes those keys back,
 * together with username, userId and isUUID, which neither parser reads. Parsing always overwrites
 * userId with accountId and username with "", so a round trip through toJsonObject does not keep
 * those two values.
 */
package com.u8.sdk.entity.user;

import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain mutable holder with no synchronisation; the caller must keep one thread from calling
 * updateData while another reads or serialises the object.
 */
public class U8UserInfo {

	/**
	 * Starts at 0L, so a failed or partial parse still leaves a non-null id.
	 */
	private Long accountId = 0L;
	private Integer channelId;
	private String deviceId;
	private String extension;
	private Integer gameId;
	private String platformType;
	private Integer is_first_pay;
	private String username;
	private Long userId;
	private String wxUserData;
	private String token;
	/**
	 * -1 marks an object that was never parsed; both parsers store 0 when the "loginState" key is
	 * absent.
	 */
	private int loginState = -1;
	private boolean isBackHomePage = false;
	private String register_time;
	private String gl_id;
	private String platform;
	private Integer visitor;
	private String avatar;
	private String nickname;
	private int is_realname;
	private int age;
	private String realName;
	private String idCard;
	private String accessToken;
	/**
	 * Never null after either constructor, but setPlatformLists can store null.
	 */
	private List<PlatformInfo> platformLists;

	private long current_time;
	/**
	 * Not read from JSON: the constructor asks GUtils.isDeviceUUID(), while updateData tests the
	 * Android id string instead.
	 */
	private boolean isUUID;
	private String mcs_unique_id;
	private int mcs_report_type;
	private int is_reward;


	public int getMcsReportType() {
		return this.mcs_report_type;
	}

	public void setMcsReportType(int report_type) {
		this.mcs_report_type = report_type;
	}

	public int getIsReward() {
		return this.is_reward;
	}

	public void setIsReward(int isReward) {
		this.is_reward = isReward;
	}

	public long getCurrent_time() {
		return this.current_time;
	}

	public void setCurrent_time(long current_time) {
		this.current_time = current_time;
	}

	public boolean isUUID() {
		return this.isUUID;
	}

	public void setUUID(boolean isUUID) {
		this.isUUID = isUUID;
	}

	public String getMcsUniqueId() {
		return this.mcs_unique_id;
	}

	public void setMcsUniqueId(String mcs_unique_id) {
		this.mcs_unique_id = mcs_unique_id;
	}


	public int getIs_realname() {
		return is_realname;
	}

	public void setIs_realname(int is_realname) {
		this.is_realname = is_realname;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	/**
	 * Creates an empty list on demand, so callers get a list even after setPlatformLists(null).
	 */
	public List<PlatformInfo> getPlatformLists() {
		if (this.platformLists == null) {
			this.platformLists = new ArrayList<>();
		}
		return platformLists;
	}

	public void setPlatformLists(List<PlatformInfo> platformLists) {
		this.platformLists = platformLists;
	}

	/**
	 * One linked login platform, stored under the JSON keys platform_type, platform_id, avatar and
	 * nickname.
	 */
	public static class PlatformInfo {
		private String platform_type;
		private String platform_id;
		private String avatar;
		private String nickname;

		public String getPlatform_type() {
			return platform_type;
		}

		public void setPlatform_type(String platform_type) {
			this.platform_type = platform_type;
		}

		public String getPlatform_id() {
			return platform_id;
		}

		public void setPlatform_id(String platform_id) {
			this.platform_id = platform_id;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public PlatformInfo() {}

		/**
		 * Missing keys become ""; if the text is not a JSON object, the error is logged and all
		 * four fields stay null.
		 */
		public PlatformInfo(String data) {
			try {
				JSONObject json = new JSONObject(data);
				this.platform_type = json.optString("platform_type", "");
				this.platform_id = json.optString("platform_id", "");
				this.avatar = json.optString("avatar", "");
				this.nickname = json.optString("nickname", "");
			} catch (Exception e) {
				LogUtil.e("get platform info", e);
			}
		}

		/**
		 * Returns null instead of a partial object if a put fails.
		 */
		public JSONObject toJsonObject() {
			JSONObject json = new JSONObject();
			try {
				json.put("platform_type", this.platform_type);
				json.put("platform_id", this.platform_id);
				json.put("avatar", this.avatar);
				json.put("nickname", this.nickname);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return json;
		}

		/**
		 * Same parsing as the String constructor, but on an existing instance; on a parse failure
		 * the old values remain.
		 */
		public void updateData(String data) {
			try {
				JSONObject json = new JSONObject(data);
				this.platform_type = json.optString("platform_type", "");
				this.platform_id = json.optString("platform_id", "");
				this.avatar = json.optString("avatar", "");
				this.nickname = json.optString("nickname", "");
			} catch (Exception e) {
				LogUtil.e("update platform info", e);
			}
		}
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGl_id() {
		return gl_id;
	}

	public void setGl_id(String gl_id) {
		this.gl_id = gl_id;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getRegister_time() {
		return register_time;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	/**
	 * The list is created eagerly so toJsonObject can iterate it without a null check.
	 */
	public U8UserInfo() {
		this.platformLists = new ArrayList<>();
	}

	/**
	 * Any exception stops parsing at the failing step: earlier fields keep their parsed values,
	 * later ones keep defaults. The userId and username assignments at the end are then skipped.
	 */
	public U8UserInfo(String content) {
		this.platformLists = new ArrayList<>();
		try {
			JSONObject json = new JSONObject(content);

			// Each opt call supplies its own fallback, so absent keys give 0, 0L or "" rather than
			// null.
			setAccountId(json.optLong("account_id", 0L));
			setChannelId(json.optInt("channel_id", 0));
			setDeviceId(json.optString("device_id", ""));
			setExtension(json.optString("extension", ""));
			setGameId(json.optInt("game_id", 0));
			setPlatformType(json.optString("platform_type", ""));
			setVisitor(json.optInt("visitor", 0));
			setToken(json.optString("token", ""));
			setBackHomePage(json.optBoolean("isBackHomePage", false));
			setIs_first_pay(json.optInt("is_first_pay", 0));
			setRegister_time(json.optString("register_time", ""));
			setPlatform(json.optString("platform", ""));
			setGl_id(json.optString("gl_id", ""));
			setAvatar(json.optString("avatar", ""));
			setNickname(json.optString("nickname", ""));
			// A missing key gives 0 here, not the field's initial -1.
			setLoginState(json.optInt("loginState", 0));
			setIs_realname(json.optInt("is_realname", 0));
			setAge(json.optInt("age",0));
			setCurrent_time(json.optLong("current_time",0));
			// The value comes from the device, not from the JSON content.
			setUUID(GUtils.isDeviceUUID());
			setMcsUniqueId(json.optString("mcs_unique_id", ""));
			setRealName(json.optString("realname", ""));
			setIdCard(json.optString("id_card", ""));
			setAccessToken(json.optString("access_token", ""));
			// The only numeric field whose fallback is 1 rather than 0.
			setMcsReportType(json.optInt("mcs_report_type", 1));
			setIsReward(json.optInt("is_reward", 0));
			// A missing or non-array "platforms" value gives null and leaves the list empty after
			// the clear.
			JSONArray platforms = json.optJSONArray("platforms");
			this.platformLists.clear();
			if (platforms != null) {
				for (int i = 0; i < platforms.length(); i++) {
					// Each element is turned back into text and parsed again by PlatformInfo. An
					// element that is JSON null becomes the text "null", fails to parse, and adds
					// an entry with all fields null.
					PlatformInfo p = new PlatformInfo(platforms.opt(i).toString());
					this.platformLists.add(p);
				}
			}
			// userId always mirrors accountId after a successful parse; any "userId" or "username"
			// key in the input is ignored.
			this.userId = accountId;
			this.username = "";

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("构造方法 取值异常:" + e.getMessage());
		}
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public Integer getGameId() {
		return gameId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public String getPlatformType() {
		return platformType;
	}

	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}

	public Integer getVisitor() {
		return visitor;
	}

	public void setVisitor(Integer visitor) {
		this.visitor = visitor;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWxUserData() {
		return wxUserData;
	}

	public void setWxUserData(String wxUserData) {
		this.wxUserData = wxUserData;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getIs_first_pay() {
		return is_first_pay;
	}

	public void setIs_first_pay(Integer is_first_pay) {
		this.is_first_pay = is_first_pay;
	}

	public int getLoginState() {
		return loginState;
	}

	public void setLoginState(int loginState) {
		this.loginState = loginState;
	}

	public boolean isBackHomePage() {
		return isBackHomePage;
	}

	public void setBackHomePage(boolean backHomePage) {
		isBackHomePage = backHomePage;
	}


	/**
	 * Returns null if any put throws. That includes a NullPointerException from the loop below
	 * when platformLists was set to null.
	 */
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("account_id", this.accountId);
			json.put("channel_id", this.channelId);
			json.put("device_id", this.deviceId);
			json.put("extension", this.extension);
			json.put("game_id", this.gameId);
			json.put("platform_type", this.platformType);
			json.put("is_first_pay", this.is_first_pay);
			json.put("username", this.username);
			json.put("userId", this.userId);
			json.put("gl_id", this.gl_id);
			json.put("token", this.token);
			json.put("isBackHomePage", isBackHomePage);
			json.put("register_time", this.register_time);
			json.put("platform", this.platform);
			json.put("visitor", this.visitor);
			json.put("nickname", this.nickname);
			json.put("avatar", this.avatar);
			json.put("loginState", this.loginState);
			JSONArray platforms = new JSONArray();
			// Builds the same four keys that PlatformInfo.toJsonObject writes, but inline, so a
			// null entry's fields are never read through that method.
			for(PlatformInfo platform : this.platformLists) {
				JSONObject p = new JSONObject();
				p.put("platform_type", platform.getPlatform_type());
				p.put("platform_id", platform.getPlatform_id());
				p.put("avatar", platform.getAvatar());
				p.put("nickname", platform.getNickname());
				platforms.put(p);
			}
			json.put("platforms", platforms);
			json.put("is_realname", this.is_realname);
			json.put("age", this.age);

			// Written for output only; neither parser reads "isUUID", "username" or "userId" back.
			json.put("isUUID", this.isUUID);
			json.put("current_time", this.current_time);
			json.put("mcs_unique_id", this.mcs_unique_id);

			json.put("realname", this.realName);
			json.put("id_card", this.idCard);
			json.put("access_token", this.accessToken);

			json.put("mcs_report_type", this.mcs_report_type);
			json.put("is_reward", this.is_reward);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return json;
	}

	/**
	 * Overwrites the fields of an existing object from fresh JSON; wxUserData is not touched.
	 * org.json's opt methods without a fallback give 0, 0L or "" for absent keys. On an exception,
	 * fields already assigned keep their new values and the rest keep their old ones.
	 */
	public void updateData(String content) {
		try {
			LogUtil.d("开始解析");
			JSONObject json = new JSONObject(content);
			// A missing key sets accountId to 0, replacing any earlier id.
			this.accountId = json.optLong("account_id");
			this.channelId = json.optInt("channel_id");
			this.deviceId = json.optString("device_id");
			this.extension = json.optString("extension");
			this.gameId = json.optInt("game_id");
			this.platformType = json.optString("platform_type");
			this.visitor = json.optInt("visitor");
			this.token = json.optString("token");
			this.is_first_pay = json.optInt("is_first_pay");
			this.register_time = json.optString("register_time");
			this.platform = json.optString("platform");
			this.gl_id = json.optString("gl_id");
			this.avatar = json.optString("avatar");
			this.nickname = json.optString("nickname");
			this.loginState = json.optInt("loginState");
			this.is_realname = json.optInt("is_realname");
			this.age = json.optInt("age");
			this.current_time = json.optLong("current_time");
			// True when the Android id contains the twelve-zero run, for example an id of
			// "000000000000abcd". A null id or context makes this line throw, which the catch
			// below logs, ending the update at this point.
			this.isUUID = GUtils.getAndroidId(U8SDK.getInstance().getContext()).contains("000000000000");
			this.mcs_unique_id = json.optString("mcs_unique_id", "");
			this.realName = json.optString("realname", "");
			this.idCard = json.optString("id_card", "");
			this.accessToken = json.optString("access_token", "");
			this.mcs_report_type = json.optInt("mcs_report_type", 1);
			this.is_reward = json.optInt("is_reward", 0);

			JSONArray platforms = json.optJSONArray("platforms");
			// The list is cleared before refilling, so platforms dropped from the new JSON
			// disappear and duplicates do not build up.
			this.platformLists.clear();
			if (platforms != null) {
				for (int i = 0; i < platforms.length(); i++) {
					PlatformInfo p = new PlatformInfo(platforms.opt(i).toString());
					this.platformLists.add(p);
				}
			}
			// Same rule as the constructor: userId follows the newly parsed accountId.
			this.userId = accountId;
			this.username = "";

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("updateData 取值异常:" + e.getMessage());
		}
	}
}
