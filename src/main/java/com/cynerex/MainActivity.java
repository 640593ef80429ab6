/*
 * Hosts three page fragments in R.id.container and switches among them with three bottom buttons.
 * Each click maps to an index into mFragments. showFragment adds the chosen page the first time,
 * shows it and hides the rest, so hidden pages keep their views and state instead of being
 * rebuilt.
 */
package com.cynerex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cynerex.fragment.MainFragment;
import com.cynerex.fragment.MessageFragment;
import com.cynerex.fragment.MineFragment;

/**
 * 主界面：底部三个按钮切换首页、消息和我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Indexes 0, 1 and 2 match the main, message and mine buttons in onClick.
     */
    private Fragment[] mFragments = { new MainFragment(), new MessageFragment(), new MineFragment() };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.button_main).setOnClickListener(this);
        findViewById(R.id.button_message).setOnClickListener(this);
        findViewById(R.id.button_mine).setOnClickListener(this);
        showFragment(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_main:
            showFragment(0);
            break;
        case R.id.button_message:
            showFragment(1);
            break;
        case R.id.button_mine:
            showFragment(2);
            break;
        default:
            break;
        }
    }

    /**
     * Example: showFragment(1) after showFragment(0) adds fragment 1 on first use, shows it and
     * hides fragment 0. Fragment 2 stays out until its button is pressed. An index outside 0..2
     * shows nothing and hides every added page.
     */
    private void showFragment(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                if (!mFragments[i].isAdded()) {
                    ft.add(R.id.container, mFragments[i]);
                }
                ft.show(mFragments[i]);
            } else if (mFragments[i].isAdded()) {
                ft.hide(mFragments[i]);
            }
        }
        // commit() runs the transaction later on the main thread, not here.
        ft.commit();
    }
}
