/*
 * Login screen that collects an account and password and posts them to the login endpoint. On
 * success it saves them, keeps the returned token and fetches the user's profile before closing.
 * Two callbacks run in order: loginCallBack stores the token and starts requestUserInfo, and
 * userInfoCallBack fills the shared account object and finishes the activity. The progress dialog
 * opened in requestLogin stays up across both requests. It is closed by the user-info callback's
 * onFinished, or earlier on a login error or when the login data is not a map. Registration is
 * started for a result, and a positive result also ends this screen.
 */
package com.cynerex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class LoginActivity extends BaseActivity {

    private EditText mEditTextAccount;
    private EditText mEditTextPassWord;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    private RelativeLayout mLayoutHand;
    private CheckBox mCheckBox;

    /**
     * Last values read from the inputs; loginCallBack saves these, so they must not change between
     * requestLogin and its callback.
     */
    private String account;
    private String password;

    /**
     * Swaps the hand overlay and the two side images depending on which input gains focus; losing
     * focus changes nothing.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (view == mEditTextAccount) {
                    mLayoutHand.setVisibility(View.VISIBLE);
                    mImageViewLeft.setVisibility(View.INVISIBLE);
                    mImageViewRight.setVisibility(View.INVISIBLE);
                } else if (view == mEditTextPassWord) {
                    mLayoutHand.setVisibility(View.GONE);
                    mImageViewLeft.setVisibility(View.VISIBLE);
                    mImageViewRight.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the login layout into the base content area; initViews must come after it
        // because the ids it looks up live in that layout.
        addView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        mEditTextAccount = (EditText) findViewById(R.id.edit_account);
        mEditTextPassWord = (EditText) findViewById(R.id.edit_password);
        findViewById(R.id.imageview_back).setOnClickListener(this);
        findViewById(R.id.button_login).setOnClickListener(this);
        findViewById(R.id.button_register).setOnClickListener(this);
        mImageViewLeft = (ImageView) findViewById(R.id.imageview_back);
        // Saved credentials prefill the account input; the stored password is only kept in the
        // password member and is not put in its input.
        account = SafeSharePreferenceUtils.getString("u", "");
        password = SafeSharePreferenceUtils.getString("p", "");
        mEditTextAccount.setText(account);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the base title-bar handling still applies.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.button_register:
            // Request code 1001 is matched again in onActivityResult.
            startActivityForResult(new Intent(this, RegisterActivity.class), 1001);
            break;
        case R.id.button_login:
            if (nextCheck()) {
                requestLogin();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Reads both inputs into the members and returns true only if neither is empty. The account is
     * checked before the password, and only the first empty one gets a toast. Text is not trimmed,
     * so whitespace-only input passes.
     */
    private boolean nextCheck() {
        boolean result = false;
        account = mEditTextAccount.getText().toString();
        password = mEditTextPassWord.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    private void requestLogin() {
        // The dialog opens before the request is sent and is not closed here; the callbacks close
        // it.
        showProgressDialog();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Credentials are sent under the same keys, u and p, used for local storage.
        params.add(new BasicNameValuePair("u", account));
        params.add(new BasicNameValuePair("p", password));
        HiNewsRequest request = HiNewsRequest.getInstance();
        request.setFunction("apiuser/login/");
        request.setNewPostParams(params);
        HttpManager.getInstance().httpPost(this, request, loginCallBack);
    }

    final RequestCallback loginCallBack = new RequestCallback() {

        @Override
        public void onSuccess(Object data, boolean status, String message) {
            if (status) {
                GlobalCache.getInstance().setLogin(status);
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                // Credentials are saved only after a successful login, overwriting the values
                // loaded in initViews.
                SafeSharePreferenceUtils.saveString("u", account);
                SafeSharePreferenceUtils.saveString("p", password);
                // With map data, the token is cached and the profile request continues the flow,
                // keeping the dialog open for userInfoCallBack to close. Any other data ends the
                // flow here and closes the dialog.
                if (data != null && data instanceof Map<?, ?>) {
                    Map<String, Object> map = (Map<String, Object>) data;
                    GlobalCache.getInstance().setToken((String) map.get("token"));
                    requestUserInfo();
                } else {
                    disMissProgressDialog();
                }
                //环信登录
                HXManager.getInstance().loginHX(account, password);
            }
        }

        @Override
        public void onFinished(Object data, boolean status, String message) {
        }

        @Override
        public void onError(boolean status, String msg) {
            // On failure the dialog closes and the error message is shown; no credentials are
            // saved.
            super.onError(status, msg);
            disMissProgressDialog();
            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sends the cached token as a GET parameter, so it must run after setToken in loginCallBack.
     */
    private void requestUserInfo() {
        GetRequestParams params = new GetRequestParams();
        params.setParams("token", GlobalCache.getInstance().getToken());
        HiNewsRequest request = HiNewsRequest.getInstance();
        request.setFunction("apiuser/userinfo/");
        request.setGetParams(params);
        HttpManager.getInstance().httpGet(this, request, userInfoCallBack);
    }

    final RequestCallback userInfoCallBack = new RequestCallback() {

        @Override
        public void onSuccess(Object data, boolean status, String message) {

            // Only a successful status with map data fills CyneRexAccount and closes the screen;
            // otherwise the activity stays open.
            if (status) {
                if (data != null && data instanceof Map<?, ?>) {
                    Map<String, Object> map = (Map<String, Object>) data;
                    CyneRexAccount account = CyneRexAccount.getInstance();
                    account.setAccountInfo(map);
                    finish();
                }
            }
        }

        @Override
        public void onFinished(Object data, boolean status, String message) {
            // Closes the dialog opened in requestLogin once this request finishes, whether or not
            // the profile was filled.
            disMissProgressDialog();
        }

        @Override
        public void onError(boolean status, String msg) {
            super.onError(status, msg);
            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the registration request started in onClick. A true boolean extra under the key
        // apiuser/login/ ends this screen too; a false or missing extra, a cancelled result or
        // null data leaves it open.
        if (requestCode == 1001 && resultCode == RESULT_OK
                && data != null) {
            boolean ok = data.getBooleanExtra("apiuser/login/", false);
            if (ok) {
                finish();
            }
        }
    }
}
