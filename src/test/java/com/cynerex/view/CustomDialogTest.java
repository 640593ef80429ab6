/*
 * Checks that CustomDialog.Builder puts the given message into the dialog's message view. It also
 * checks that the positive and negative buttons call their listeners, in click order, with the
 * dialog itself and the matching DialogInterface button constant.
 */
package com.cynerex.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.cynerex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void buttonsCallTheirListenersWithTheDialog() {
        final List<Integer> clicks = new ArrayList<Integer>();
        // A one-element array lets the lambda read the dialog, which is only built after the
        // listener already exists.
        final CustomDialog[] dialog = new CustomDialog[1];
        DialogInterface.OnClickListener listener = (d, which) -> {
            // The listener must receive the very dialog that create returned, not some other
            // DialogInterface.
            assertEquals(dialog[0], d);
            clicks.add(which);
        };
        dialog[0] = new CustomDialog.Builder(Robolectric.setupActivity(Activity.class)).setTitle("提示")
                .setMessage("确定要退出登录吗？").setPositiveButton("确定", listener)
                .setNegativeButton("取消", listener).create();
        dialog[0].show();
        assertEquals("确定要退出登录吗？", ((TextView) dialog[0].findViewById(R.id.message)).getText().toString());
        dialog[0].findViewById(R.id.positiveButton).performClick();
        dialog[0].findViewById(R.id.negativeButton).performClick();
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
    }
}
