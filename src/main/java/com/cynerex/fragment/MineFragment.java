/*
 * Profile screen: shows the cached account name and avatar, a memory figure, a WiFi-only
 * preference, a logout prompt, and lets the user replace the avatar. The avatar change is a chain:
 * showUpFileDialog starts the camera (request 1001) or the gallery (1002), and onActivityResult
 * turns the result into a File for uploadHead. uploadCallBack stores the server map in result and
 * calls updateHead with its avatar path. updateCallBack then reads host and avatar from that same
 * result to update the cached account and the image. updateHead therefore only makes sense after a
 * successful upload, and fileName must outlive re-creation while the camera is open.
 */
package com.cynerex.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerex.R;
import com.cynerex.activity.LoginActivity;
import com.cynerex.constant.HKNconstant;
import com.cynerex.http.HttpManager;
import com.cynerex.http.RequestCallback;
import com.cynerex.http.request.HiNewsRequest;
import com.cynerex.modle.CyneRexAccount;
import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.SafeSharePreferenceUtils;
import com.cynerex.utils.UpImageFileUtils;
import com.cynerex.utils.Utils;
import com.cynerex.view.CustomDialog;
import com.hx.DemoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	private Activity mActivity;

	private ImageView mImageViewHead;

	private TextView mTextViewLiuLiang, mTextViewAccount;

	/**
	 * Full path of the pending camera image. It is set just before the camera starts, written to
	 * the saved state, and read back when request 1001 returns.
	 */
	private String fileName;

	/**
	 * Last successful upload response; written by uploadCallBack and read later by updateCallBack.
	 */
	private Map<String, Object> result;

	/**
	 * Folder on external storage for camera shots; the camera button creates it when it is
	 * missing.
	 */
	private String imageDir = Environment.getExternalStorageDirectory()
			+ "/hknew/userhead/";

	public MineFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera path only when the fragment is being re-created.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fileName", fileName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_mine, container, false);
		mImageViewHead = (ImageView) mView.findViewById(R.id.icon_head);
		mTextViewAccount = (TextView) mView.findViewById(R.id.text_account);
		mTextViewLiuLiang = (TextView) mView.findViewById(R.id.text_liuliang);
		TextView mTextViewCache = (TextView) mView
				.findViewById(R.id.text_cleancache);
		mView.findViewById(R.id.layout_cache).setOnClickListener(this);
		mView.findViewById(R.id.layout_liuliang).setOnClickListener(this);
		mView.findViewById(R.id.layout_feedback).setOnClickListener(this);
		mView.findViewById(R.id.text_loout).setOnClickListener(this);
		mImageViewHead.setOnClickListener(this);
		// dalvikPrivateDirty is reported in kilobytes, so integer division gives whole megabytes
		// rounded down: 5000 shows as "4M".
		mTextViewCache.setText(getDalvikPrivateDirty() / 1024 + "M");
		// The label is replaced only when the preference is on; otherwise the layout's own text
		// stays.
		if (SafeSharePreferenceUtils.getBoolean("wifi_setting", false)) {
			mTextViewLiuLiang.setText("仅WiFi");
		}
		showAccount();
		return mView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Refreshes the account views whenever the fragment is shown again, so changes made
			// while it was hidden appear.
			showAccount();
		}
	}

	/**
	 * With no cached account both views are left as they are; an empty account name keeps the old
	 * text, and the avatar falls back to the placeholder drawable.
	 */
	private void showAccount() {
		CyneRexAccount mCyneRexAccount = GlobalCache.getInstance()
				.getmCyneRexAccount();
		if (mCyneRexAccount != null) {
			if (!TextUtils.isEmpty(mCyneRexAccount.getUser_account())) {
				mTextViewAccount.setText(mCyneRexAccount.getUser_account());
			}
			Utils.DisplayCircleImgImage(mCyneRexAccount.getAvatar(),
					mImageViewHead, R.drawable.holdimg_avator_user);
		}
	}

	/**
	 * Returns 0 when the process list is empty; otherwise it measures one process and returns its
	 * Dalvik private dirty memory.
	 */
	private int getDalvikPrivateDirty() {
		ActivityManager mActivityManager = (ActivityManager) mActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		int dalvikPrivateDirty = 0;
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager
				.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcessesList
				.iterator();
		// only the first listed process is measured
		if (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator
					.next();
			// 进程ID号
			int pid = runningAppProcessInfo.pid;
			// 占用的内存
			int[] pids = new int[] { pid };
			Debug.MemoryInfo[] memoryInfo = mActivityManager
					.getProcessMemoryInfo(pids);
			dalvikPrivateDirty = memoryInfo[0].dalvikPrivateDirty;
		}
		return dalvikPrivateDirty;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_cache:
			Intent i = new Intent();
			// Opens the system settings page for this package, built with the "package:" URI form.
			i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.setData(Uri.parse("package:" + mActivity.getPackageName()));
			startActivity(i);
			break;

		case R.id.layout_liuliang:
			showLiuLiangDialog();
			break;

		case R.id.text_loout:
			showlogOutDialog();
			break;

		case R.id.icon_head:
			showUpFileDialog();
			break;

		default:
			break;
		}
	}

	private void showUpFileDialog() {
		// Reuses the traffic dialog layout, retitled, with its two buttons relabelled for camera
		// and gallery.
		View mView = View.inflate(mActivity, R.layout.dialog_liuliang, null);
		TextView textTitle = (TextView) mView.findViewById(R.id.textview_title);
		textTitle.setText("选择上传方式");
		final TextView mTextView1 = (TextView) mView.findViewById(R.id.button1);
		final TextView mTextView2 = (TextView) mView.findViewById(R.id.button2);
		TextView mTextViewClose = (TextView) mView
				.findViewById(R.id.buttoncance);
		mTextView1.setText("相机");
		mTextView2.setText("图库");
		// 底部滑出
		final CustomDialog dialog = new CustomDialog.Builder(mActivity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(mView);
		// Window size, animation and gravity are set after show, making the dialog full width and
		// anchored at the bottom of the screen.
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.bottom_dialog);
		window.setGravity(Gravity.BOTTOM);
		mTextViewClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		mTextView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
				// The name is a timestamp to the second, so two captures in the same second share
				// a file and the second overwrites the first.
				String name = DateFormat.format("yyyyMMdd_HHmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
				File fileDir = new File(imageDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// Kept in a field, and in the saved state, because the camera result does not carry
				// the path.
				// onActivityResult for 1001 reads this file back.
				fileName = imageDir + name;
				i.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(fileName)));
				startActivityForResult(i, 1001);
			}
		});

		mTextView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The picked image comes back under request 1002.
				startActivityForResult(intent, 1002);
			}
		});
	}

	private void showLiuLiangDialog() {
		View mView = View.inflate(mActivity, R.layout.dialog_liuliang, null);
		final TextView mTextView1 = (TextView) mView.findViewById(R.id.button1);
		final TextView mTextView2 = (TextView) mView.findViewById(R.id.button2);
		TextView mTextViewClose = (TextView) mView
				.findViewById(R.id.buttoncance);
		// 底部滑出
		final CustomDialog dialog = new CustomDialog.Builder(mActivity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(mView);
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.bottom_dialog);
		window.setGravity(Gravity.BOTTOM);
		mTextViewClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		mTextView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The label is copied from the pressed button, so the screen text always matches
				// the saved choice.
				SafeSharePreferenceUtils.saveBoolean("wifi_setting", true);
				mTextViewLiuLiang.setText(mTextView1.getText().toString()
						.trim());
			}
		});

		mTextView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
				SafeSharePreferenceUtils.saveBoolean("wifi_setting", false);
				mTextViewLiuLiang.setText(mTextView2.getText().toString()
						.trim());
			}
		});
	}

	/**
	 * The negative button only closes the prompt. The positive one clears the login flag, removes
	 * the stored values under keys "u" and "p", and opens LoginActivity.
	 */
	public void showlogOutDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
		builder.setMessage(getResources().getString(
				R.string.title_activity_submit_exit));
		builder.setTitle(getResources().getString(
				R.string.dialog_tittle_notice));
		builder.setNegativeButton(getResources().getString(R.string.cancle),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

						dialog.dismiss();

					}
				});

		builder.setPositiveButton(getResources().getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (null != dialog) {
							dialog.dismiss();

						}
						GlobalCache.getInstance().setLogin(false);
						SafeSharePreferenceUtils
								.clearDataByKey(mActivity, "u", "p");
						mActivity.startActivity(new Intent(mActivity,
								LoginActivity.class));
					}
				});
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the camera capture and 1002 is the gallery pick.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The upload is started first. The same file is then passed to decodeFile
					// under the "headpath" key with the thumbnail size.
					File headFile = new File(fileName);
					uploadHead(headFile);
					Uri uri = Uri.fromFile(new File(fileName));
					if (uri != null) {
						UpImageFileUtils.decodeFile(uri, mActivity, "headpath",
								HKNconstant.IMAGE_THBSIZE);
					}
				} else {
					Toast.makeText(mActivity, "SD卡不存在，请先插入",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mActivity, "打开摄像头失败", Toast.LENGTH_LONG)
						.show();
			}
		} else if (requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing intent or URI ends the gallery path with nothing uploaded.
				if (data != null) {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						// Converts the picked content URI to a file path through the DATA column.
						// If the query gives no cursor, the URI's path is used.
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = mActivity
								.getContentResolver().query(originalUri, proj,
										null, null, null);
						String img_path = null;
						if (actualimagecursor != null) {
							int actual_image_column_index = actualimagecursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (actualimagecursor.moveToFirst()) {
								img_path = actualimagecursor
										.getString(actual_image_column_index);
							}
							actualimagecursor.close();
						} else {
							img_path = originalUri.getPath();
						}

						// A picked item with no row or no file path has nothing to upload.
						if (img_path != null) {
							File headFile = new File(img_path);
							uploadHead(headFile);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the upload function and image on the getInstance request and uploads it; the reply goes
	 * to uploadCallBack.
	 */
	private void uploadHead(File headFile) {
		HiNewsRequest hiNewsRequest = HiNewsRequest.getInstance();
		hiNewsRequest.setFunction("file/apiuser/avatar/");
		hiNewsRequest.setImageFile(headFile);
		HttpManager.getInstance().upLoadImage(mActivity, hiNewsRequest,
				uploadCallBack);
	}

	final RequestCallback uploadCallBack = new RequestCallback() {

		@Override
		public void onSuccess(Object data, boolean status, String msg) {
			// The chain to updateHead continues only when status is true, the data is a map and
			// its avatar entry is non-empty.
			if (status && data != null && data instanceof Map) {
				result = (Map<String, Object>) data;
				String headUrl = (String) result.get("avatar");
				if (!TextUtils.isEmpty(headUrl)) {
					updateHead(headUrl);
				}
			}
		}

		@Override
		public void onFinished(Object data, boolean status, String msg) {

		}

		@Override
		public void onError(boolean status, String msg) {
			super.onError(status, msg);
			// Upload failures show the server's message.
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Posts the new avatar path together with the current nickname and token. The cached account
	 * must exist here, because getNickname is called on it directly.
	 */
	private void updateHead(String url) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("avatar", url));
		mList.add(new BasicNameValuePair("nickname", GlobalCache.getInstance()
				.getmCyneRexAccount().getNickname()));
		mList.add(new BasicNameValuePair("token", GlobalCache.getInstance()
				.getToken()));
		HiNewsRequest hiNewsRequest = HiNewsRequest.getInstance();
		hiNewsRequest.setFunction("apiuser/saveInfo/");
		hiNewsRequest.setNewPostParams(mList);
		HttpManager.getInstance()
				.httpPost(mActivity, hiNewsRequest, updateCallBack);
	}

	final RequestCallback updateCallBack = new RequestCallback() {

		@Override
		public void onSuccess(Object data, boolean status, String msg) {
			if (status) {
				// Both values come from the earlier upload's result; the displayed image URL is
				// host plus avatar, so host "h/" and avatar "a.jpg" give "h/a.jpg".
				String host = (String) result.get("host");
				String headUrl = (String) result.get("avatar");
				CyneRexAccount account = GlobalCache.getInstance()
						.getmCyneRexAccount();
				if (account != null) {
					// The cached account keeps the avatar path without the host, exactly as the
					// upload returned it.
					account.setAvatar(headUrl);
					GlobalCache.getInstance().setmCyneRexAccount(account);
				}
				// An empty host falls back to a fixed base address.
				if (TextUtils.isEmpty(host)) {
					host = "http://m.host.example/nana/do/";
				}
				Utils.DisplayCircleImgImage(host + headUrl, mImageViewHead,
						R.drawable.holdimg_avator_user);
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				// 设置用户信息
				DemoHelper.getInstance().getUserProfileManager().setUserInfo();
			}
		}

		@Override
		public void onFinished(Object data, boolean status, String msg) {

		}

		@Override
		public void onError(boolean status, String msg) {
			super.onError(status, msg);
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}

	};
}
