/*
 * Shared constants: a thumbnail size, a resource directory built at class load from the external
 * storage root plus "/hkn/", a relative image cache folder name, list-item identifiers, and string
 * keys for message attributes, maps and preferences.
 */
package com.cynerex.constant;

import android.os.Environment;

/**
 * Holds only static final fields and is not meant to hold state.
 */
public class HKNconstant {
	
	//thumbnail图片的大小
	public static final int IMAGE_THBSIZE = 600;				
	
	//资源目录
	public static final String RESOURCE_DIRECTORY           =Environment.getExternalStorageDirectory()+"/hkn/";
	
	//网络image缓存目录
	public static final String CACHE_IMAGE_DIR= "image/";
	
	// 新的朋友
	public final static String NEW_FRIENDS_USERNAME = "item_new_friends";
	//群聊
	public final static String GROUP_USERNAME = "item_groups";
	// 聊天室
	public final static String CHAT_ROOM = "item_chatroom";
	// 机器人
	public final static String CHAT_ROBOT = "item_robots";
	
	public static final String  APPID_WEIXIN                = "";
	public static final String  APPSECRET_WEIXIN            = "";
	
	/**
	 * The voice-call and video-call keys are distinct strings, so both can be set on one message
	 * without clashing.
	 */
	public static final String  MESSAGE_ATTR_IS_VOICE_CALL  = "is_voice_call";
	public static final String  MESSAGE_ATTR_IS_VIDEO_CALL  = "is_video_call";
	
	public static final String  ACCOUNT_REMOVED             = "account_removed";
	
	public static final String WIFI_SETTING="wifi_setting";
	
	/**
	 * The text and tag keys differ only in their suffix; keep them distinct so both can sit in one
	 * map.
	 */
	public static final String MAP_KEY_TABLE_TEXT="map_key_table_text";
	public static final String MAP_KEY_TABLE_TAG="map_key_table_tag";
	
	/**
	 * The key string must match between the code that writes the preference and the code that
	 * reads it.
	 */
	public static final String SHAREPREFERENCE_KEY_TABLE="sharepreference_key_table";
	/**
	 * 机器人属性表请求或者响应格式字段标识
	 * 
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE   = "msgtype";

}
