/*
 * Shared string constants for the news server API: the base address, request parameter and
 * response field keys, function paths, and a few literal values.
 */
package com.cynerex.http;

public class HttpConstant {
	
	/**
	 * The function paths below have no leading slash and end in one, matching this address's
	 * trailing slash.
	 */
	public static final String HINEWS_SERVER_API = "https://m.news.example/api/do/";
	
	public static final String USER = "u";
	public static final String NID = "nid";
	/**
	 * These keys also name fields in parsed response maps; the news list fragment reads title,
	 * content and publish_time from each item map with them.
	 */
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String PUBLISH_TIME = "publish_time";
	public static final String PASSWORD = "p";
	public static final String USER_ACCOUNT = "user_account";
	public static final String PRI_MOBILE = "pri_mobile";
	public static final String NICKNAME = "nickname";
	public static final String AVATAR = "avatar";
	public static final String HOST = "host";
	public static final String COLID = "colId";
	public static final String TOKEN = "token";
	public static final String CONTENT_ID = "content_id";
	public static final String ID = "id";
	public static final String AUTHOR = "author";
	public static final String CREATE_TIME = "create_time";
	
	/**
	 * Function paths are given to a request through setFunction, as the news list fragment does
	 * with FUNCTION_GETNEWSLIST.
	 */
	public static final String FUNCTION_GETTEACHERS = "apinews/teacherList/";
	public static final String FUNCTION_GETCOMMENTLIST = "apinews/commentList/";
	public static final String FUNCTION_GETNEWSLIST = "apinews/newsList/";
	public static final String FUNCTION_SAVECOMMENT = "apinews/saveComment/";
	public static final String FUNCTION_LOGIN = "apiuser/login/";
	public static final String FUNCTION_GETUSERINFO = "apiuser/userinfo/";
	public static final String FUNCTION_UPFILE = "apiuser/saveInfo/";
	public static final String FUNCTION_FILEAVATAR = "file/apiuser/avatar/";
	public static final String FUNCTION_REGISTER = "apiuser/register/";
	public static final String FUNCTION_GETTOPTYPE = "apinews/colList/";

	/**
	 * Paging parameter keys; the news list sends page starting at 1 and a pageSize of 10.
	 */
	public static final String PAGE = "page";
	public static final String PAGESIZE = "pageSize";
	public static final String FALSE = "false";
	public static final String TRUE = "true";
	public static final String SUCCESS = "success";
	public static final String COMMENT = "comment";
}
