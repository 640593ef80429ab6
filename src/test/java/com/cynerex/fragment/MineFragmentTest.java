/*
 * Tests the mine tab. It covers the account name, the cache row that opens system settings, the
 * network-choice dialog stored as "wifi_setting", logout confirmation, and picking up a login made
 * after the tab was opened. It also covers avatar upload from the camera and the gallery,
 * including a result delivered to a recreated activity. open() logs in through stored credentials
 * and shows the tab. assertSaved() checks that the toast, the cached account, the chat profile and
 * the server's copy of the image all agree. Media stands in for the device media store under the
 * "media" authority.
 */
package com.cynerex.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerex.MainActivity;
import com.cynerex.R;
import com.cynerex.TestSupport;
import com.cynerex.activity.LoginActivity;
import com.cynerex.activity.LoginActivityTest;
import com.cynerex.constant.HKNconstant;
import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.SafeSharePreferenceUtils;
import com.cynerex.utils.UpImageFileUtils;
import com.hx.DemoHelper;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineFragmentTest {

    /**
     * activity is the screen that lookups use. controller is kept so the activity can be
     * recreated. server is the base taken from the hinews.server property.
     */
    private MainActivity activity;
    private ActivityController<MainActivity> controller;
    private String server;

    /** A registered account is stored, so the app logs in by itself at start; then the mine tab opens. */
    private void open(String name) throws Exception {
        TestSupport.setUp();
        server = System.getProperty("hinews.server");
        LoginActivityTest.register(name, "pw");
        SafeSharePreferenceUtils.saveString("u", name);
        SafeSharePreferenceUtils.saveString("p", "pw");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestSupport.waitFor(() -> GlobalCache.getInstance().getmCyneRexAccount() != null);
        // The avatar is set to the server's img/me.png before the tab opens, so the head view has
        // a real picture to load. The URL is built by replacing "api/do/" in the server base.
        GlobalCache.getInstance().getmCyneRexAccount().setAvatar(server.replace("api/do/", "img/me.png"));
        showMine(activity);
    }

    /**
     * Makes main the current screen for text() and click(), then taps the mine button and idles so
     * the fragment is shown.
     */
    private void showMine(MainActivity main) {
        activity = main;
        activity.findViewById(R.id.button_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks only in the most recently shown dialog, so it must be called right after the click
     * that opens that dialog.
     */
    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void mineShowsAccountSetsNetworkAndLogsOut() throws Exception {
        open("MineFragmentTest_a");
        assertEquals("MineFragmentTest_a", text(R.id.text_account));
        assertEquals("12M", text(R.id.text_cleancache));
        ImageView head = activity.findViewById(R.id.icon_head);
        // Waits until the head image is loaded and shown through CircleBitmapDisplayer's round
        // drawable.
        TestSupport.waitFor(() -> head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        activity.findViewById(R.id.layout_cache).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cynerex", settings.getDataString());

        // button2 and buttoncance both leave "任何网络" with false stored. button1 gives "仅WiFi" with
        // true stored. The order ends on the WiFi-only choice, which the restart check below
        // relies on. Because getBoolean falls back to true, a false result proves a false value
        // was stored.
        for (int button : new int[] { R.id.button2, R.id.buttoncance, R.id.button1 }) {
            activity.findViewById(R.id.layout_liuliang).performClick();
            click(button);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(button == R.id.button1 ? "仅WiFi" : "任何网络", text(R.id.text_liuliang));
            assertEquals(button == R.id.button1, SafeSharePreferenceUtils.getBoolean("wifi_setting", true));
        }

        // cancle keeps the login, sure logs out
        for (int button : new int[] { R.id.negativeButton, R.id.positiveButton }) {
            assertTrue(GlobalCache.getInstance().isLogin());
            assertEquals("MineFragmentTest_a", SafeSharePreferenceUtils.getString("u", null));
            activity.findViewById(R.id.text_loout).performClick();
            assertEquals(activity.getString(R.string.title_activity_submit_exit),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText());
            click(button);
        }
        assertFalse(GlobalCache.getInstance().isLogin());
        // The concatenation is "" only if both "u" and "p" are gone or empty.
        assertEquals("", SafeSharePreferenceUtils.getString("u", "") + SafeSharePreferenceUtils.getString("p", ""));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // 重启后网络标签仍是存下的选择
        showMine(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("仅WiFi", text(R.id.text_liuliang));
    }

    /** 未登录时打开过我的，在消息页登录后再回到我的，显示该账号 */
    @Test
    public void mineShowsTheAccountLoggedInAfterItWasOpened() throws Exception {
        TestSupport.setUp();
        LoginActivityTest.register("MineFragmentTest_c", "pw");
        showMine(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("未登录", text(R.id.text_account));
        activity.findViewById(R.id.button_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While logged out, radiomsg starts LoginActivity. The test builds that screen from the
        // started intent and submits the registered account through it.
        activity.findViewById(R.id.radiomsg).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        LoginActivityTest.submit(login, "MineFragmentTest_c", "pw");
        TestSupport.waitFor(() -> login.isFinishing());
        // Showing mine again on the same activity must reflect the later login, so the tab reads
        // the account when it is shown, not only when it is created.
        showMine(activity);
        assertEquals("MineFragmentTest_c", text(R.id.text_account));
    }

    @Test
    public void cameraAndGalleryAvatarsAreUploadedAndSaved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");
        open("MineFragmentTest_b");
        // A 1200x800 landscape JPEG whose EXIF data says to rotate it by 90 degrees.
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        Intent camera = choose(R.id.button1, MediaStore.ACTION_IMAGE_CAPTURE);
        // the camera writes the photo to EXTRA_OUTPUT (Robolectric on Java 17 can't close the media descriptor)
        Files.copy(photo.toPath(), activity.getContentResolver()
                .openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        File small = new File(HKNconstant.RESOURCE_DIRECTORY + "image/headpath.jpg");
        // Deleting the small copy first means the decode below can only read a file made by this
        // result.
        small.delete();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap turned = BitmapFactory.decodeStream(new FileInputStream(small));
        // After the rotation, 1200x800 becomes portrait, so width is less than height. The height
        // must also be under 1200, so the image was scaled down.
        assertTrue(turned.getWidth() < turned.getHeight() && turned.getHeight() < 1200);
        // The server's copy must match the original photo byte for byte.
        assertSaved(photo);

        Intent pick = choose(R.id.button2, Intent.ACTION_PICK);
        // The picked item's query row now holds the small file's path, so that file is what gets
        // uploaded.
        Media.path = small.getPath();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Media.ITEM));
        assertSaved(small);

        // a file uri has no cursor: its path is the file
        pick = choose(R.id.button2, Intent.ACTION_PICK);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertSaved(photo);

        // an item with no row has no file to decode
        Media.path = null;
        // With path null, the query returns an empty cursor, and decodeFile returns null.
        assertNull(UpImageFileUtils.decodeFile(Media.ITEM, activity, "none", 600));

        // the system drops the app while the camera is open: the photo comes back to the new screen
        camera = choose(R.id.button1, MediaStore.ACTION_IMAGE_CAPTURE);
        Files.copy(photo.toPath(), activity.getContentResolver()
                .openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // The request code is taken from the camera intent just started. The result is then
        // delivered by hand to the activity that controller.recreate() builds.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        shadowOf(controller.recreate().get()).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
        assertSaved(photo);
    }

    /**
     * Taps the head image, picks button1 (camera) or button2 (gallery) in the dialog, and checks
     * the action of the intent that was started.
     */
    private Intent choose(int button, String action) {
        activity.findViewById(R.id.icon_head).performClick();
        click(button);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** The server's userinfo serves the uploaded image; the cached account and the chat profile have it. */
    private void assertSaved(File image) throws Exception {
        // The toast is reset after it is seen, so the next call waits for a new "保存成功" rather than
        // the old one.
        TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        String avatar = GlobalCache.getInstance().getmCyneRexAccount().getAvatar();
        assertEquals(avatar, DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo().getAvatar());
        // Asks the server for the user info with the current token. The avatar URL it returns must
        // equal the server base with "api/do/" replaced by the relative avatar path, and the image
        // bytes must equal the local file.
        URL info = new URL(server + "apiuser/userinfo/?token=" + GlobalCache.getInstance().getToken());
        String url = new JSONObject(new String(info.openStream().readAllBytes(), "UTF-8"))
                .getJSONObject("data").getString("avatar");
        assertEquals(server.replace("api/do/", avatar), url);
        assertArrayEquals(Files.readAllBytes(image.toPath()), new URL(url).openStream().readAllBytes());
    }

    /** The device's media store: one image ITEM, the scanned or picked file, its path in the DATA column (no row without one). */
    public static class Media extends ContentProvider {
        /**
         * The single item URI. call() returns it, and the tests use it as the gallery pick result.
         */
        static final Uri ITEM = Uri.parse("content://media/external/images/media/1");
        /**
         * Static, so the tests and every provider instance share it. Null means the query has no
         * row.
         */
        static String path;

        /**
         * Records the file argument as path whatever the method name is, and returns ITEM under
         * EXTRA_STREAM.
         */
        public Bundle call(String method, String file, Bundle extras) {
            path = file;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ITEM);
            return out;
        }

        /**
         * Ignores the uri and opens the file at path in the requested mode.
         */
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The row holds only the path value. With path null the cursor is empty.
         */
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (path != null) {
                cursor.addRow(new Object[] { path });
            }
            return cursor;
        }

        /**
         * The remaining provider methods do nothing: creation succeeds, and inserts, deletes and
         * updates change no row.
         */
        public boolean onCreate() { return true; }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues v) { return null; }

        public int delete(Uri uri, String s, String[] a) { return 0; }

        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
