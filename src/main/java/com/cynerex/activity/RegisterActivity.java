/*
 * Registers a new account and then logs straight in with it. A tap on the OK button runs nextCheck
 * over the three text fields, and only when it passes does requestRegister post the account and
 * password. The register callback then starts requestLogin and an HX registration. The login
 * callback stores the login state and credentials and, when the reply carries a token, fetches
 * user info with it; the user-info callback fills CyneRexAccount, closes the progress dialog and
 * finishes the activity. The account and password fields are shared state: nextCheck writes them,
 * and every later request and callback reads them, so nextCheck must run first.
 */
package com.cynerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cynerex.BaseActivity;
import com.cynerex.R;
import com.cynerex.http.HttpManager;
import com.cynerex.http.RequestCallback;
import com.cynerex.http.request.GetRequestParams;
import com.cynerex.http.request.HiNewsRequest;
import com.cynerex.modle.CyneRexAccount;
import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.SafeSharePreferenceUtils;
import com.hx.HXManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends BaseActivity {

    public RegisterActivity() {
        super();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_register);
        setTitle("注册");
        initViews();
    }

    private EditText mEditTextAccount;
    private EditText mEditTextPassWord;
    private EditText mEditTextPassWord2;

    /**
     * Copied from the EditTexts by nextCheck. The requests and callbacks read these copies, not
     * the live field text, so edits made after the tap do not change what is sent or saved.
     */
    private String account;
    private String password;
    private String password2;

    private void initViews() {
        mEditTextAccount = (EditText) findViewById(R.id.edit_account);
        mEditTextPassWord = (EditText) findViewById(R.id.edit_password);
        mEditTextPassWord2 = (EditText) findViewById(R.id.edit_password2);

        // The activity itself is the listener for both views; onClick tells them apart by view id
        // after BaseActivity's own handling runs.
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.imageview_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imageview_back:// 返回键
                finish();
                break;
            case R.id.button_ok:
                if (nextCheck()) {
                    requestRegister();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in a fixed order (account, password, confirmation, then equality) and toasts only the
     * first failure. For example, an empty account with mismatched passwords shows only the
     * account prompt. Whitespace counts as input, because TextUtils.isEmpty only tests for null or
     * zero length.
     */
    private boolean nextCheck() {
        boolean isNext = false;
        account = mEditTextAccount.getText().toString();
        password = mEditTextPassWord.getText().toString();
        password2 = mEditTextPassWord2.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password2)) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
        } else if (!password.equals(password2)) {
            Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            isNext = true;
        }
        return isNext;
    }

    /**
     * On a true status it logs in with the same account and password and also registers with HX.
     * It leaves the progress dialog up so that the login and user-info steps can close it.
     * onFinished is empty here, so the chain moves on only through onSuccess or onError.
     */
    final RequestCallback registerCallBack = new RequestCallback() {
        @Override
        public void onSuccess(Object obj, boolean status, String msg) {
            if (status) {
                requestLogin();
                HXManager.getInstance().registerHX(RegisterActivity.this, account, password);
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished(Object obj, boolean isSuccess, String msg) {
        }

        @Override
        public void onError(boolean status, String msg) {
            // Base error handling runs before the toast and the dialog dismissal.
            super.onError(status, msg);
            Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            disMissProgressDialog();
        }
    };
    /**
     * Shows the progress dialog before posting; it is dismissed later, by an onError handler or by
     * userInfoCallBack.onFinished. The account goes as parameter u and the password as p to
     * apiuser/register/.
     */
    private void requestRegister() {
        showProgressDialog();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("u", account));
        parameters.add(new BasicNameValuePair("p", password));
        HiNewsRequest request = HiNewsRequest.getInstance();
        request.setFunction("apiuser/register/");
        request.setNewPostParams(parameters);
        HttpManager.getInstance().httpPost(this, request, registerCallBack);
    }

    /**
     * A token is stored, and user info requested, only when obj is a Map; else the chain ends as
     * userInfoCallBack ends it. HX login runs either way.
     */
    final RequestCallback loginCallBack = new RequestCallback() {
        @Override
        public void onSuccess(Object obj, boolean status, String msg) {

            if (status) {
                GlobalCache.getInstance().setLogin(status);
                // Credentials are saved under the same keys, u and p, that the requests use as
                // parameter names.
                SafeSharePreferenceUtils.saveString("u", account);
                SafeSharePreferenceUtils.saveString("p", password);
                if (obj != null && obj instanceof Map) {
                    @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) obj;
                    // A reply without a token key yields null, which is still cached and then sent
                    // by requestUserInfo.
                    String token = (String) map.get("token");
                    GlobalCache.getInstance().setToken(token);
                    requestUserInfo();
                } else {
                    // Status is true on this branch, so the result extra set in onFinished is true
                    // even though no user info was fetched.
                    userInfoCallBack.onFinished(obj, status, msg);
                }
                HXManager.getInstance().loginHX(account, password);
            }
        }

        @Override
        public void onFinished(Object obj, boolean isSuccess, String msg) {
        }

        @Override
        public void onError(boolean status, String msg) {
            super.onError(status, msg);
            Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            disMissProgressDialog();
            // The result code is RESULT_OK even on failure. The outcome is the boolean extra under
            // apiuser/login/, so callers must read the extra rather than the code.
            setResult(Activity.RESULT_OK, new Intent().putExtra("apiuser/login/", status));
            finish();
        }
    };

    /**
     * Shows no progress dialog of its own, because it runs while the one from requestRegister is
     * still up.
     */
    private void requestLogin() {
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("u", account));
        parameters.add(new BasicNameValuePair("p", password));
        HiNewsRequest request = HiNewsRequest.getInstance();
        request.setFunction("apiuser/login/");
        request.setNewPostParams(parameters);
        HttpManager.getInstance().httpPost(this, request, loginCallBack);
    }

    /**
     * onSuccess only stores account info. Dismissing, setting the result and finishing happen in
     * onFinished, which loginCallBack also calls directly when no token came back.
     */
    final RequestCallback userInfoCallBack = new RequestCallback() {
        @Override
        public void onSuccess(Object obj, boolean status, String msg) {
            if (status && obj != null && obj instanceof Map) {
                @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) obj;
                CyneRexAccount acc = CyneRexAccount.getInstance();
                acc.setAccountInfo(map);
            }
        }

        @Override
        public void onFinished(Object obj, boolean isSuccess, String msg) {
            disMissProgressDialog();
            setResult(Activity.RESULT_OK, new Intent().putExtra("apiuser/login/", isSuccess));
            finish();
        }
    };

    /**
     * Relies on loginCallBack having cached the token just before. The token is sent as a GET
     * parameter to apiuser/userinfo/.
     */
    private void requestUserInfo() {
        GetRequestParams params = new GetRequestParams();
        params.setParams("token", GlobalCache.getInstance().getToken());
        HiNewsRequest request = HiNewsRequest.getInstance();
        request.setFunction("apiuser/userinfo/");
        request.setGetParams(params);
        HttpManager.getInstance().httpGet(this, request, userInfoCallBack);
    }
}
