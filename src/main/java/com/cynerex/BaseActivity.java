/*
 * Base activity that wraps each subclass screen in a shared frame: a title bar with a left image
 * button and two right-side buttons, above a content area. Subclasses put their own layout into
 * that content area through addView. On KitKat and later it makes the status bar translucent and
 * tints it before the base layout is set. It also owns one progress dialog, which
 * showProgressDialog replaces and disMissProgressDialog closes, and it reports resume and pause to
 * the MobclickAgent analytics agent. Subclasses call super.onCreate first so the frame and its
 * view fields exist before they add content.
 */
package com.cynerex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Public alias of the platform's translucent-status window flag, used by setTranslucentStatus.
     */
    public static final int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    private LinearLayout mLayoutContent;
    private RelativeLayout mLayoutTitle;
    private ImageButton mLeftButton;
    private Button mRightButton;
    private Button mAlignRightButton;
    private TextView mTextViewTitle;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag and the tint manager need API 19, so older devices keep the default
        // status bar. This runs before setContentView, so the flag is already set when the base
        // layout is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.holo_red_light);
        }

        // Subclass content goes into the view with id view inside this layout. The layout must
        // hold every id that initViews looks up; a missing one leaves a field null and the
        // listener calls below throw.
        setContentView(R.layout.activity_base);
        initViews();
    }

    /**
     * Reads the window attributes, ORs the bit in when on is true or ANDs it with its complement
     * when false, then writes them back. Other flags are untouched, and nothing changes until
     * setAttributes runs.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initViews() {
        // The layouttop view is always hidden; the visible title bar is layout_title.
        findViewById(R.id.layouttop).setVisibility(View.GONE);
        mLayoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        mLayoutContent = (LinearLayout) findViewById(R.id.view);
        mLeftButton = (ImageButton) findViewById(R.id.button_left);
        mRightButton = (Button) findViewById(R.id.button_right);
        mAlignRightButton = (Button) findViewById(R.id.button_alignright);
        mTextViewTitle = (TextView) findViewById(R.id.textview_title);

        // All three buttons route to onClick, which subclasses override; they must call
        // super.onClick for the left button to still close the screen.
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mAlignRightButton.setOnClickListener(this);
    }

    /**
     * A zero resource id is skipped, so passing 0 adds nothing; the inflated view has no parent
     * and gets its layout params in the View overload.
     */
    public void addView(int resource) {
        if (resource != 0) {
            View v = View.inflate(this, resource, null);
            addView(v);
        }
    }

    /**
     * Each added view gets MATCH_PARENT in both directions, and a second view is stacked after the
     * first. Nothing happens for a null view or before initViews has run.
     */
    public void addView(View view) {
        if (view != null && mLayoutContent != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLayoutContent.addView(view, layoutParams);
        }
    }

    public void hiddenTitleBar(boolean hidden) {
        if (mLayoutTitle != null) {
            if (hidden) {
                mLayoutTitle.setVisibility(View.GONE);
            } else {
                mLayoutTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only hides: passing false leaves the button as it is, so this cannot bring back a hidden
     * button.
     */
    public void hiddenLeftButton(boolean hidden) {
        if (hidden) {
            mLeftButton.setVisibility(View.GONE);
        }
    }

    /**
     * Writes to the custom title TextView, not the window title. By Java overload rules, a call
     * whose argument is typed as CharSequence rather than String goes to Activity.setTitle
     * instead.
     */
    public void setTitle(String title) {
        if (mTextViewTitle != null) {
            mTextViewTitle.setText(title);
        }
    }

    /**
     * Makes the button visible and replaces its background with resid, with the text drawn over
     * it; setAlignRightButton does the same for the other right-side button.
     */
    public void setRightButton(String text, int resid) {
        if(mRightButton != null){
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setBackgroundResource(resid);
            mRightButton.setText(text);
        }
    }

    public void setAlignRightButton(String text, int resid){
        if(mAlignRightButton != null){
            mAlignRightButton.setVisibility(View.VISIBLE);
            mAlignRightButton.setBackgroundResource(resid);
            mAlignRightButton.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // button_right falls through to default, so the base class ignores both right-side buttons
        // and leaves them to subclasses.
        switch (v.getId()) {
        case R.id.button_left:
            finish();
            break;
        case R.id.button_right:
        default:
            break;
        }
    }

    /**
     * Any dialog still showing is dismissed before a new one is built, so repeated calls leave one
     * visible dialog, tracked by mProgressDialog.
     */
    public void showProgressDialog() {
        disMissProgressDialog();
        createProgressDialog();
    }

    public void disMissProgressDialog() {
        // The field is cleared only when the dialog was showing; a dialog already hidden keeps its
        // reference until createProgressDialog overwrites it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void createProgressDialog() {
        View v = View.inflate(this, R.layout.progress_dialog, null);
        mProgressDialog = new AlertDialog.Builder(this).create();
        // show() comes before setting the window content because AlertDialog installs its own
        // content when shown, which would replace a view set earlier.
        mProgressDialog.show();
        mProgressDialog.getWindow().setContentView(v);
        WindowManager.LayoutParams lp = mProgressDialog.getWindow().getAttributes();
        mProgressDialog.getWindow().setAttributes(lp);
        // Touching outside does not close the dialog; back can still cancel it, since
        // setCancelable is left at its default.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics agent sees each visible period of
        // every subclass screen.
        MobclickAgent.onResume(this);
      }
     
      @Override
      protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
      }

}
