/*
 * Static helpers the SDK uses to read manifest meta-data and package details, check device state
 * (SIM, charging, navigation bar), read and write external-storage text files, make IDs, mask
 * phone numbers, fire intents and keep a local account list. Most methods catch every exception
 * and fall back to null, 0, false, "" or their input instead of throwing. The account methods
 * share one JSON array file under PathUtils2.getDataPath(). Each element's "username" and
 * "password" keys map onto GameInfo's appIcon and channelName, and saveAccount, removeSavedAccount
 * and getSavedAccounts all read or rewrite that same file.
 */
package com.melvilia.gamesdk.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.app.AppContextHolder;
import com.melvilia.gamesdk.pro.constants.SdkConstants;
import com.melvilia.gamesdk.pro.model.GameInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtils2 {


	/**
	 * Writes content in the platform default charset to a path relative to the external storage
	 * root, replacing any existing file. The parent directory must already exist, and any failure,
	 * including null content, is swallowed.
	 */
	public static void writeExternalFile(String filePath, String content) {
		try {
			String path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/" + filePath;
			File file = new File(path);
			try (FileOutputStream fos = new FileOutputStream(file)) {
				byte b[] = content.getBytes();
				fos.write(b);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when the channel key is absent from the manifest meta-data.
	 */
	public static String getChannel() {
		return getMetaData(AppContextHolder.getContext().getApplicationContext(), SdkConstants.META_CHANNEL);
	}

	/**
	 * 获取applicationinfo中MetaData中的相关信息
	 */
	public static String getMetaData(Context context, String key) {
		String val = null;
		// Null comes back for a null context, an empty key, a missing key or any lookup failure.
		if (context == null || TextUtils.isEmpty(key)) {
			return val;
		}
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null && applicationInfo.metaData.get(key) != null) {
						// toString is needed because manifest meta-data values can be stored as
						// numbers or booleans, e.g. an integer 1001 comes back as "1001".
						val = applicationInfo.metaData.get(key).toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}

	public static String getPackageName() {
		return AppContextHolder.getContext().getPackageName();
	}

	public static String getAppVersion() {
		String versionStr = getMetaData(AppContextHolder.getContext().getApplicationContext(), SdkConstants.META_VERSION);
		// Falls back to "1.0.0" when the version meta-data is missing or empty.
		if (TextUtils.isEmpty(versionStr)) {
			versionStr = "1.0.0";
		}
		return versionStr;
	}

	/**
	 * 判断是否有sim卡服务
	 */
	public static int hasSimCard() {
		// Defaults to 1. Only an absent or unknown SIM state gives 0, and any failure, such as a
		// missing telephony service, keeps 1.
		int result = 1;
		try {
			TelephonyManager tm = (TelephonyManager) AppContextHolder.getContext()
					.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			int simState = tm.getSimState();
			switch (simState) {
				case TelephonyManager.SIM_STATE_ABSENT:
					result = 0;
					break;
				case TelephonyManager.SIM_STATE_UNKNOWN:
					result = 0;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String readExternalFile(String filePath) {
		try {
			String res = "";
			// Returns "" when external storage is not mounted, null when reading fails (e.g. the
			// file is missing), and otherwise the whole file decoded with the default charset.
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/" + filePath;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (FileInputStream fis = new FileInputStream(path)) {
					// Reads in 1024-byte chunks until read returns -1 at end of file.
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = fis.read(buffer)) > 0) {
						bytes.write(buffer, 0, len);
					}
				}
				res = bytes.toString();
			}
			return res;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取随机id
	 */
	public static String generateRandomId() {
		// 获取随机字符
		String randomChars = randomLetters();
		// 获取六位数字
		double sixDigits = (Math.random() * 9 + 1) * 100000;
		// 拼接返回
		return randomChars + (int) sixDigits;
	}

	public static String generateUniqueId() {
		Random random = new Random();
		// Adds a random 0..999999 to the current time in whole seconds and prefixes "dy", e.g.
		// 1000 s plus a random 42 gives "dy1042".
		long uniqueCode = System.currentTimeMillis() / 1000 + random.nextInt(1000000); // 使用时间戳和随机数生成唯一id
		return "dy" + uniqueCode;
	}

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		// Null for an empty name or a package that is not installed; isPackageInstalled relies on
		// that null. context must not be null, since it is used outside the try.
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			return packageManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void showServiceDialog(final Activity activity) {
		// Posts to the UI thread a confirm dialog built by DialogHelper. Its click listener opens
		// the configured customer-service URL in WebViewActivity when one is set. Otherwise it
		// opens a chat deep link built with ConfigManager.getRandomCustomerServiceNum().
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogHelper.showConfirmDialog(activity, "亲,客服消息量较多,临时消息可能会被腾讯屏蔽,如果长时间未回消息请添加好友后发送,感谢理解和支持！", "知道了", null, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!TextUtils.isEmpty(ConfigManager.getInstance().getCustomerServiceUrl())) {
							WebViewActivity.start(activity, ConfigManager.getInstance().getCustomerServiceUrl());
						} else {
							try {
								String url = "mqqwpa://im/chat?chat_type=crm&version=1&src_type=web&web_src=1&wpaType=1&uin=" + ConfigManager.getInstance().getRandomCustomerServiceNum();
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							} catch (Exception e) {
								e.printStackTrace();
								// Reached when no installed app handles the deep link, so
								// startActivity throws.
								ToastUtils2.showToast("请先安装QQ客户端");
							}
						}
					}
				}, null);
			}
		});
	}

	public static boolean launchApp(Context context, String packagename) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// A package with no launcher activity yields a null intent, so setFlags throws and
			// false is returned.
			Intent intent = packageManager.getLaunchIntentForPackage(packagename);
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, and the other two flags
			// bring an already running task forward instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
					Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String getAppLabel(String packageName) {
		try {
			PackageManager pm = AppContextHolder.getContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			// Returns "" when the package is not found.
			return pi == null ? null : pi.applicationInfo.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String maskPhoneLong(String phone) {
		try {
			// Only an 11-character string starting with "1" is masked. Indices 2 through 9 become
			// '*', so "13812345678" becomes "13********8". Any other input, including null, is
			// returned unchanged.
			if (!TextUtils.isEmpty(phone) && phone.startsWith("1")
					&& phone.length() == 11) {
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < phone.length(); i++) {
					char item = phone.charAt(i);
					if (i >= 2 && i <= 9) {
						stringBuilder.append('*');
					} else {
						stringBuilder.append(item);
					}
				}
				return stringBuilder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phone;
	}

	public static String maskPhoneShort(String phone) {
		try {
			// Same rule as maskPhoneLong but masks only indices 3 to 6, so "13812345678" becomes
			// "138****5678".
			if (!TextUtils.isEmpty(phone) && phone.startsWith("1")
					&& phone.length() == 11) {
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < phone.length(); i++) {
					char item = phone.charAt(i);
					if (i >= 3 && i <= 6) {
						stringBuilder.append('*');
					} else {
						stringBuilder.append(item);
					}
				}
				return stringBuilder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phone;
	}

	public static void openUrl(Context context, String url) {
		try {
			// Hands the URL to whichever app handles ACTION_VIEW; failures such as no handler are
			// only logged.
			Uri uri = Uri.parse(url);
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getChargingState(Activity activity) {
		int result = 0;
		try {
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns
			// its last intent without subscribing. If none is available, getIntExtra throws on
			// null and the result stays 0.
			Intent batteryStatus = activity.registerReceiver(null, ifilter);
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			if (status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL) {
				// Both charging and full count as 1; discharging or unknown status gives 0.
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 复制内容到剪贴板
	 */
	public static void copyToClipboard(Context context, String content) {
		try {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Replaces the primary clip with plain text labelled "Label"; failures are only
			// logged.
			cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Drawable getAppIcon(Context context) {
		try {
			// Loads the calling app's own icon; null if the package name is missing or the lookup
			// fails.
			if (context.getApplicationInfo().packageName != null) {
				PackageManager pckMan = context.getPackageManager();
				return pckMan.getApplicationInfo(context.getApplicationInfo().packageName,
						0).loadIcon(pckMan);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询本地存储的账号
	 */
	public static List<GameInfo> getSavedAccounts(Context context) {
		// Always returns a list, empty when the stored text is empty or cannot be parsed as a JSON
		// array. A non-object element throws partway, keeping the entries read before it.
		List<GameInfo> gameInfoList = new ArrayList<>();
		try {
			String MARKER = PathUtils2.getDataPath() + "game_sdk_u.mark";
			String userStr = FileUtils.readFileAsString(MARKER, "utf-8");
			if (!TextUtils.isEmpty(userStr)) {
				JSONArray arr = new JSONArray(userStr);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jsonObject = arr.optJSONObject(i);
					GameInfo gameInfo = new GameInfo();
					gameInfo.setAppIcon(jsonObject.optString("username"));
					gameInfo.setChannelName(jsonObject.optString("password"));
					gameInfoList.add(gameInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameInfoList;
	}

	/**
	 * 账号保存到本地
	 */
	public static void saveAccount(Context context, String username, String supperPassword) {

		try {
			// Builds the entry to save with the same mapping getSavedAccounts uses: username in
			// appIcon, password in channelName.
			GameInfo gameInfo = new GameInfo();
			gameInfo.setAppIcon(username);
			gameInfo.setChannelName(supperPassword);
			String MARKER = PathUtils2.getDataPath() + "game_sdk_u.mark";
			String userStr = FileUtils.readFileAsString(MARKER, "utf-8");
			List<GameInfo> gameInfoList = new ArrayList<>();
			if (!TextUtils.isEmpty(userStr)) {
				JSONArray arr = new JSONArray(userStr);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jsonObject = arr.optJSONObject(i);
					String username1 = jsonObject.optString("username");
					String password = jsonObject.optString("password");
					GameInfo gameInfo1 = new GameInfo();
					gameInfo1.setAppIcon(username1);
					gameInfo1.setChannelName(password);
					gameInfoList.add(gameInfo1);
				}
				GameInfo gameInfo1 = null;
				// Searches for an existing entry with the same username. A match only has its
				// password replaced and keeps its position; a new username goes first. E.g. saved
				// [a, b] plus c gives [c, a, b], while saving b again keeps [a, b] with b's new
				// password.
				for (int i = 0; i < gameInfoList.size(); i++) {
					gameInfo1 = gameInfoList.get(i);
					if (gameInfo1.getAppIcon().equals(username)) {
						break;
					}
					// Reset so gameInfo1 is still null when the loop ends without a match.
					gameInfo1 = null;
				}
				if (gameInfo1 != null) {
					gameInfo1.setChannelName(gameInfo.getChannelName());
				} else {
					gameInfoList.add(0, gameInfo);
				}
			} else {
				gameInfoList.add(gameInfo);
			}
			JSONArray arr = new JSONArray();
			for (int i = 0; i < gameInfoList.size(); i++) {
				GameInfo gameInfo1 = gameInfoList.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", gameInfo1.getAppIcon());
				jsonObject.put("password", gameInfo1.getChannelName());
				arr.put(jsonObject);
			}
			if (arr.length() > 0) {
				// Rewrites the whole file with the merged array rather than appending.
				FileUtils.writeStringToFile(MARKER, arr.toString(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 比较 看是否账号已存在
	 */
	public static void mergeAccounts(List<GameInfo> accounts, List<GameInfo> savedAccounts) {
		try {
			// When accounts is empty, every saved entry is copied as is.
			if (accounts.isEmpty()) {
				accounts.addAll(savedAccounts);
				return;
			}
			// Appends each saved entry whose username (appIcon) is not yet in accounts, changing
			// accounts in place and keeping its own order first, e.g. accounts [a] and saved [b,
			// a] give [a, b].
			for (int i = 0; i < savedAccounts.size(); i++) {
				GameInfo gameInfo1 = savedAccounts.get(i);
				boolean contains = false;
				for (int j = 0; j < accounts.size(); j++) {
					GameInfo gameInfo2 = accounts.get(j);
					if (gameInfo2.getAppIcon().equals(gameInfo1.getAppIcon())) {
						contains = true;
						break;
					}
				}
				if (!contains) {
					accounts.add(gameInfo1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地移除存储的账号
	 */
	public static void removeSavedAccount(Context mContext, String username) {
		try {
			// Drops every entry whose username matches and writes the rest back even when nothing
			// matched, so an empty result stores "[]". A null username throws inside the try, so
			// nothing is written.
			List<GameInfo> gameInfoList = getSavedAccounts(mContext);
			if (gameInfoList == null) {
				return;
			}
			Iterator<GameInfo> iterator = gameInfoList.iterator();
			while (iterator.hasNext()) {
				GameInfo gameInfo1 = iterator.next();
				if (username.equals(gameInfo1.getAppIcon())) {
					// Iterator.remove avoids the ConcurrentModificationException that removing
					// through the list inside this loop would raise.
					iterator.remove();
				}
			}
			JSONArray arr = new JSONArray();
			for (int i = 0; i < gameInfoList.size(); i++) {
				GameInfo gameInfo1 = gameInfoList.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", gameInfo1.getAppIcon());
				jsonObject.put("password", gameInfo1.getChannelName());
				arr.put(jsonObject);
			}
			String MARKER = PathUtils2.getDataPath() + "game_sdk_u.mark";
			FileUtils.writeStringToFile(MARKER, arr.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getNavigationBarHeight(Context context) {
		int result = 0;
		// Gives 0 when hasNavigationBar is false or the platform dimen is absent; otherwise the
		// system navigation bar height in pixels.
		if (hasNavigationBar(context)) {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = res.getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	public static boolean hasNavigationBar(Context context) {
		try {
			boolean hasNavigationBar = false;
			Resources rs = context.getResources();
			// Starts from the framework's config_showNavigationBar resource; the system property
			// read below can override it.
			int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
			if (id > 0) {
				hasNavigationBar = rs.getBoolean(id);
			}
			try {
				// SystemProperties is a hidden platform class, so it is reached by reflection. If
				// that fails, the resource value stands.
				Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
				Method m = systemPropertiesClass.getMethod("get", String.class);
				String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
				// "1" turns the bar off and "0" turns it on; any other value, including null,
				// keeps the resource value.
				if ("1".equals(navBarOverride)) {
					hasNavigationBar = false;
				} else if ("0".equals(navBarOverride)) {
					hasNavigationBar = true;
				}
			} catch (Exception e) {

			}
			return hasNavigationBar;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 显示或隐藏密码事件
	 */
	public static void togglePasswordVisibility(EditText editText, ImageView setPwd, int openEyeId, int closeEyeId) {
		// Saves the cursor so it can be restored, since changing the input type can move it.
		int cursor = editText.getSelectionStart();
		// Compares the exact input type. Anything other than a plain password switches to masked
		// with closeEyeId; a plain password switches to visible with openEyeId.
		if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			setPwd.setImageResource(closeEyeId);
		} else {
			// OR-ing the password variation (0x80) with the visible-password variation (0x90)
			// yields 0x90, the visible-password variation.
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			setPwd.setImageResource(openEyeId);
		}
		editText.setSelection(cursor);
	}

	/**
	 * 获取随机的字符串
	 */

	public static String randomLetters() {
		// A 23-letter lowercase alphabet that leaves out i, l and o.
		String tempStr = "abcdefghjkmnpqrstuvwxyz";
		String retStr = "";
		try {
			for (int i = 0; i < 2; i++) {
				// Math.random() is below 1, so the truncated index runs 0..22 and stays inside the
				// 23 characters; two letters are picked.
				int rnum = (int) (Math.random() * 23);
				retStr += tempStr.charAt(rnum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	public static String getAppId() {
		return getMetaData(AppContextHolder.getContext().getApplicationContext(), SdkConstants.META_APP_ID);
	}

	public static String getAppName() {
		// Label of the SDK host's own package, through getAppLabel.
		return getAppLabel(AppContextHolder.getContext().getPackageName());
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		return getPackageInfo(context, packageName) != null;
	}

	public static Spanned fromHtml(String htmlStr) {
		Spanned result = null;
		// Returns null for empty input. If Html.fromHtml throws, the raw text is wrapped unstyled
		// in a SpannableString.
		if (TextUtils.isEmpty(htmlStr)) {
			return result;
		}
		try {
			return Html.fromHtml(htmlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new SpannableString(htmlStr);
	}

	public static String getMarker() {
		return "_#@@@$$@#__$#";
	}

	/**
	 * 获取Url域名
	 */
	public static String getUrlBase(String url) {
		try {
			URL u = new URL(url);
			String protocol = u.getProtocol();
			return protocol + "://" + u.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取Url域名
	 */
	public static String getUrlOrigin(String url) {
		try {
			// Same result as getUrlBase: scheme and host only, with any port dropped too.
			URL u = new URL(url);
			String protocol = u.getProtocol();
			return protocol + "://" + u.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据文件类型启动指定app
	 */
	public static boolean installApk(Context context, String apkPath) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// On Android 7.0 and up the APK is shared through a FileProvider content URI. Its
			// authority, package name plus ".DyGameSdkFileProvider", must match a provider
			// declared in the manifest. Older versions pass a plain file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				File apkFile = new File(apkPath);
				Uri apkUri =
						FileProvider.getUriForFile(
								context,
								context.getApplicationInfo().packageName + ".DyGameSdkFileProvider",
								apkFile);
				// setFlags replaces the read-grant flag set earlier, so addFlags below puts it
				// back alongside NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(
						apkUri, "application/vnd.android.package-archive");

			} else {
				intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			// False is returned when the URI cannot be built or no activity handles the intent.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	public static boolean isApkValid(Context context, String path) {
		try {
			File file = new File(path);
			// Valid means the file exists and PackageManager can parse its archive info; a missing
			// or unparsable file gives false.
			if (!file.exists()) {
				return false;
			}
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageArchiveInfo(path,
							PackageManager.GET_ACTIVITIES);
			return packageInfo != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


}
