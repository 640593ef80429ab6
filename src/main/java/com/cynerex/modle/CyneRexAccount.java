/*
 * Keeps the signed-in user's profile in one shared instance. setAccountInfo copies five fields
 * from a map and then places the static account into GlobalCache. Two private helpers store and
 * read a user id in SafeSharePreferenceUtils.
 */
package com.cynerex.modle;

import android.text.TextUtils;

import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.SafeSharePreferenceUtils;

import java.util.Map;

/**
 * 用户信息
 * 
 */
public class CyneRexAccount  {


	
	/**
	 * Set by getInstance or setAccount. getAccount returns it as is, so it stays null until one of
	 * those runs.
	 */
	private static CyneRexAccount account = null;
	private String id;// 用户id
	private String user_account;// 邮箱
	private String nickname;// 姓名
	private String pri_mobile;// 手机号码
	private String avatar;// 头像

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static CyneRexAccount getInstance() {
		if (account == null) {
			account = new CyneRexAccount();
		}
		return account;
	}
	public static CyneRexAccount getAccount() {
		return account;
	}
	public static void setAccount(CyneRexAccount account) {
		CyneRexAccount.account = account;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getUser_account() {
		return user_account;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPri_mobile() {
		return pri_mobile;
	}
	public void setPri_mobile(String pri_mobile) {
		this.pri_mobile = pri_mobile;
	}

	/**
	 *   private String id;// 用户id
	 *   private String user_account;// 邮箱
	 *   private String pri_mobile;// 手机号码
	 *   private String avatar;// 头像
	 *   private String nickname;// 姓名
	 * @param map
	 */

	public void setAccountInfo(Map<String,Object> map ){
		// A missing key sets the field to null, and a non-String value throws ClassCastException.
		setId((String)map.get("id"));
		setUser_account((String)map.get("user_account"));
		setNickname((String)map.get("nickname"));
		setPri_mobile((String)map.get("pri_mobile"));
		setAvatar((String)map.get("avatar"));
		//客户信息存入缓存，方便在需要的地方得到使用
		GlobalCache.getInstance().setmCyneRexAccount(getAccount());
	}
	private void  saveUserId(String userId){
		// Empty or null ids are not saved, so saveUserId("") keeps the earlier stored value.
		if(!TextUtils.isEmpty(userId)) {
			SafeSharePreferenceUtils.saveString(
					"ielts_userid", userId);
		}
	}
	private String  getLocalUserId(){
		// Returns "" when nothing has been saved.
		return SafeSharePreferenceUtils.getString(
				"ielts_userid", "");

	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
