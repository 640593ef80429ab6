/*
 * Shows one news item from the starting intent: its HTML content in a WebView, its title and
 * formatted publish time, and a paged list of comments. Comments load through requestCommentList,
 * whose callback adds pages to mList and tracks the next page in pageIndex. Pull-to-refresh
 * restarts at page one, and load-more continues from the stored page. Sharing and posting a
 * comment need the logged-in state from GlobalCache; otherwise LoginActivity opens. A posted
 * comment is inserted at the top of the local list from the current account's nickname, without
 * reloading from the server.
 */
package com.cynerex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cynerex.BaseActivity;
import com.cynerex.R;
import com.cynerex.adapter.CommentAdapter;
import com.cynerex.http.HttpManager;
import com.cynerex.http.RequestCallback;
import com.cynerex.http.request.GetRequestParams;
import com.cynerex.http.request.HiNewsRequest;
import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.Utils;
import com.cynerex.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Comments requested per page; a reply shorter than this is treated as the last page.
     */
    private static final int PAGE_SIZE = 10;
    private ImageView mButtonShare;
    private Button mButtonSend;
    private EditText mEditText;
    /**
     * Trimmed comment text captured on send and reused by commentCallBack to build the local row.
     */
    private String comment;
    private XListView mListView;
    /**
     * Holds all loaded pages; the adapter is handed this list after each change.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    private CommentAdapter mAdapter;
    /**
     * HTML body from the intent, also used as the share text.
     */
    private String mContent;
    /**
     * Next page to request; it starts at 1 and grows only after a full page arrives.
     */
    private int pageIndex = 1;
    /**
     * True while a pull-to-refresh is pending, so the callback replaces mList instead of
     * appending.
     */
    private boolean isRefresh;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_news_detail);
        mContent = getIntent().getStringExtra("content");
        initViews();
        // isRefresh starts false, so clearing here makes the first load behave like a refresh of
        // page 1.
        mList.clear();
        requestCommentList();
    }
    
    private void initViews(){
        findViewById(R.id.imageview_back).setOnClickListener(this);
        mButtonShare = (ImageView)findViewById(R.id.button_share);
        mButtonSend = (Button)findViewById(R.id.button_send);
        mEditText = (EditText)findViewById(R.id.edit_comment);
        TextView mTextViewTitle = (TextView)findViewById(R.id.text_title);
        TextView mTextViewTime = (TextView)findViewById(R.id.text_time);
        mListView = (XListView)findViewById(R.id.listview);
        // Load-more starts off and is turned on by the callback only once a full page arrives.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        // The adapter starts empty; setmList supplies the list after each load.
        mAdapter = new CommentAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(reListener);
        WebView mWebView = (WebView)findViewById(R.id.webview);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The HTML loads with null base and history URLs, decoded as UTF-8 to match the default
        // encoding set above.
        mWebView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "UTF-8", null);
        mTextViewTitle.setText(getIntent().getStringExtra("title"));
        // The raw publish_time extra is turned into display text by Utils.getDate.
        mTextViewTime.setText(Utils.getDate(getIntent().getStringExtra("publish_time")));
        
        mButtonShare.setOnClickListener(this);
        mButtonSend.setOnClickListener(this);
        // Keeps exactly one of share and send visible, depending on whether the comment box has
        // focus.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mButtonShare.setVisibility(View.GONE);
                    mButtonSend.setVisibility(View.VISIBLE);
                }
                else{
                    mButtonShare.setVisibility(View.VISIBLE);
                    mButtonSend.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handler only reacts to button_left, so the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.imageview_back:
            finish();
            break;
        case R.id.button_share:
            // When not logged in, this opens login and returns without sharing; the user has to
            // tap again afterwards.
            if (!GlobalCache.getInstance().isLogin()) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            showShare();
            break;
        case R.id.button_send:
            if (!GlobalCache.getInstance().isLogin()) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            // Trimmed, so whitespace-only input counts as empty and gets a toast instead of a
            // request.
            comment = mEditText.getText().toString().trim();
            if(TextUtils.isEmpty(comment)){
                Toast.makeText(this, "请输入评论", Toast.LENGTH_SHORT).show();
            }else{
                requestComment();
            }
            break;
        }
    }
    
    private void showShare() {
     // The share SDK is initialised on each share before the one-key share dialog is built.
     ShareSDK.initSDK(this);
     OnekeyShare oks = new OnekeyShare();
     //关闭sso授权
     oks.disableSSOWhenAuthorize(); 

     // title标题
     oks.setTitle(getIntent().getStringExtra("title"));
     // titleUrl是标题的网络链接
     oks.setTitleUrl("https://open.weixin.qq.com/");
     // text是分享文本
     oks.setText(mContent);
     // url链接
     oks.setUrl("http://sharesdk.cn");
     // comment是我对这条分享的评论
     oks.setComment("我是测试评论文本");
     // site是分享此内容的网站名称
     oks.setSite(getString(R.string.app_name));
     // siteUrl是分享此内容的网站地址
     oks.setSiteUrl("http://sharesdk.cn");
     // Opens the share UI with the fields set above; its text is the article HTML from mContent.
     oks.show(this);
    }
    
    private void closeInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
         // Toggles the soft keyboard only while an input method is active; it is called after a
         // comment is sent to put the keyboard away.
         if(imm.isActive()){
         imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
         }
    }
    
    
    private final XListView.IXListViewListener reListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Restarts at page 1 and marks the load so the callback replaces the list.
            pageIndex = 1;
            isRefresh = true;
            requestCommentList();
        }

        @Override
        public void onLoadMore() {
            // Keeps pageIndex, which the callback already advanced after the last full page.
            isRefresh = false;
            requestCommentList();
        }
    };

    private void requestCommentList() {
        GetRequestParams params = new GetRequestParams();
        // The nid extra identifies the news item; page and pageSize come from pageIndex and
        // PAGE_SIZE.
        params.setParams("content_id", getIntent().getStringExtra("nid"));
        params.setParams("page", pageIndex);
        params.setParams("pageSize", PAGE_SIZE);
        HiNewsRequest request = HiNewsRequest.getInstance();
        request.setFunction("apinews/commentList/");
        request.setGetParams(params);
        HttpManager.getInstance().httpGet(this, request, commentListCallBack);

    }

    final RequestCallback commentListCallBack = new RequestCallback() {

        @Override
        public void onSuccess(Object data, boolean status, String message) {
            // An empty or non-list result changes nothing: the list, pageIndex and load-more state
            // stay as they were, even on refresh.
            if (data != null && data instanceof List<?>) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) data;
                if(!Utils.isNullOrEmpty(list)){
                    if(isRefresh){
                        mList.clear();
                    }
                    // Example: with pageIndex 1, a reply of 10 items moves it to 2 and enables
                    // load-more, while a reply of 7 disables load-more and leaves pageIndex at 1.
                    if(list.size() < PAGE_SIZE){
                        mListView.setPullLoadEnable(false);
                    }else{
                        pageIndex ++;
                        mListView.setPullLoadEnable(true);
                    }
                    // Unless a refresh just cleared mList, the new page is appended after the
                    // earlier ones, and the list view's height is then recomputed from its rows.
                    mList.addAll(list);
                    mAdapter.setmList(mList);
                    Utils.setListViewHeightBasedOnChildren(mListView);
                }

            }
        }

        @Override
        public void onFinished(Object data, boolean status, String message) {
            // Stops both the refresh and load-more indicators once the request finishes, whether
            // or not data arrived.
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    };
    
    /**
     * Posts the item id, the cached token and the trimmed comment; the dialog stays open until
     * commentCallBack's onFinished.
     */
    private void requestComment() {
        showProgressDialog();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("content_id", getIntent().getStringExtra("nid")));
        params.add(new BasicNameValuePair("token", GlobalCache.getInstance().getToken()));
        params.add(new BasicNameValuePair("content", comment));
        HiNewsRequest request = HiNewsRequest.getInstance();
        request.setFunction("apinews/saveComment/");
        request.setNewPostParams(params);
        HttpManager.getInstance().httpPost(this, request, commentCallBack);
    }
    
    final RequestCallback commentCallBack = new RequestCallback() {

        @Override
        public void onSuccess(Object data, boolean status, String message) {
            // The server message is shown for success and failure alike.
            Toast.makeText(NewsDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            if (status) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Builds the new comment's row locally: the nickname comes from the cached
                // account, and create_time is the current time in milliseconds as a string.
                map.put("nickname", GlobalCache.getInstance().getmCyneRexAccount().getNickname());
                map.put("create_time", String.valueOf(System.currentTimeMillis()));
                map.put("comment", comment);
                // Inserted at index 0 so the new comment shows first without a reload; the input
                // is then cleared and the keyboard closed.
                mList.add(0, map);
                mAdapter.setmList(mList);
                Utils.setListViewHeightBasedOnChildren(mListView);
                mEditText.setText("");
                closeInputMethod();
            }
        }

        @Override
        public void onFinished(Object data, boolean status, String message) {
            // Closes the dialog opened in requestComment once the request finishes.
            disMissProgressDialog();
        }
        
        @Override
        public void onError(boolean status, String msg) {
            super.onError(status, msg);
            // Errors only show the message; the typed comment stays in the box.
            Toast.makeText(NewsDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };
}
