/*
 * Static helpers used across the app: audio focus, opening pages named by an Intent extra,
 * clipboard copy, version, date and number formatting, splitting and classifying text, storage
 * folders, package checks and login state. navigateToPage and getUserPhone both parse the
 * "userData" JSON stored in PrefsManager. Login state comes from AppConstants.accessToken, which
 * ServiceUtils.updateAccessToken fills from that same stored JSON. navigateToPage sets the public
 * musicPageOpened flag; no method here clears it.
 */
package com.cyredor.vellavio.utils;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DictionaryStatusBean;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.ui.DialogueFragment;
import com.cyredor.vellavio.ui.camera.CameraFragment;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.cyredor.vellavio.utils.common.CommonUtils;
import com.cyredor.vellavio.view.InflatedViewSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import com.cyredor.vellavio.event.EventMessage;
import me.yokeyword.fragmentation.SupportActivity;
import app.network.FastJsonUtils;
import app.network.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralUtils {

    /**
     * 是否已打开音乐页面
     */
    public static boolean musicPageOpened = false;


    /**
     * 设置音频焦点
     *
     * @param getIf true请求焦点，false放弃焦点
     */
    public static boolean setAudioFocus(Context mContext, boolean getIf) {
        // A null context returns false without touching the audio service.
        if (mContext == null) {
            return false;
        }
        int result;
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) {
            return false;
        }
        if (getIf) {
            // Both the request and the abandon pass a null listener. The method returns true only
            // when the system answers AUDIOFOCUS_REQUEST_GRANTED.
            result = mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            result = mAudioManager.abandonAudioFocus(null);
        }

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    // 根据 Intent 中的 page 参数跳转页面
    public static void navigateToPage(SupportActivity supportCore, Intent intent) {
        String showFragment = intent.getStringExtra("page");
        // An Intent without a "page" extra leaves the navigation stack unchanged.
        if (showFragment == null) return;

        String data = (String) PrefsManager.getInstance(App.getAppContext()).get("userData", "");
        UserData userData = GsonUtils.getInstance().fromJson(data, UserData.class);

        // This gate runs before the switch, so every case below may dereference userData. It sends
        // the user to UserFragment when not logged in, when the user page is asked for explicitly,
        // or when the stored JSON produced no object.
        if (!isLoggedIn() || showFragment.equals("user") || userData == null) {
            supportCore.start(UserFragment.newInstance());
            return;
        }

        switch (showFragment) {
            // The camera page opens only after the CAMERA permission is granted. It is started for
            // a result under HomeFragment.REQ_CODE; a denial does nothing.
            case "camera":
                // 调用摄像头权限检查
                PermissionUtils.requestPermission(
                        supportCore,
                        Manifest.permission.CAMERA,
                        "\u0631\u06d5\u0633\u0649\u0645 \u062a\u06d5\u0631\u062c\u0649\u0645\u06d5\n\u56fe\u7247\u7ffb\u8bd1",
                        "\u0626\u0627\u067e\u0649\u0631\u0627\u062a \u0626\u0649\u0634\u0644\u0649\u062a\u0649\u0634 \u0626\u06c8\u0686\u06c8\u0646 \u0643\u0627\u0645\u06d0\u0631\u0627 \u06be\u0648\u0642\u06c7\u0642\u0649\u0646\u0649 \u0628\u06d0\u0631\u0649\u06ad\n\u4e3a\u4e86\u56fe\u7247\u8bc6\u522b\u4e0e\u5904\u7406\u56fe\u7247\uff0c\u8bf7\u6388\u6743\u76f8\u673a\u6743\u9650",
                        new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(Context context) {
                        // 权限已授予，执行操作
                        supportCore.startForResult(CameraFragment.newInstance(), HomeFragment.REQ_CODE);
                    }


                    @Override
                    public void onDenied(Context context) {
                    }
                }
                );
                break;
            // Non-VIP users get an EventMessage with code 426 posted and nothing else. For VIP
            // users this case ends at break without starting any fragment from this method.
            case "float_translation":
                if (userData.getData() == null || userData.getData().getVip() == null
                        || !userData.getData().getVip().isVip()) {
                    EventBus.getDefault().post(new EventMessage<>(426));
                    return;
                }
                break;
            // This case has the same VIP gate as float_translation, but VIP users do get
            // DialogueFragment started.
            case "dialogue":
                if (userData.getData() == null || userData.getData().getVip() == null
                        || !userData.getData().getVip().isVip()) {
                    EventBus.getDefault().post(new EventMessage<>(426));
                    return;
                }
                supportCore.start(DialogueFragment.newInstance());
                break;
            case "setting":
                // UserFragment is pushed only when it is not already on top, so "setting" never
                // stacks a second copy.
                if (!(supportCore.getTopFragment() instanceof UserFragment)) {
                    supportCore.start(UserFragment.newInstance());
                }
                break;
            case "musicPage":
                // The flag is set before the page starts, so it is already true while
                // MusicClonePage initializes.
                musicPageOpened = true;
                supportCore.start(MusicClonePage.newInstance());
                break;
            // Unknown page names are ignored.
            default:
                break;
        }
    }

    public static SpannableString createIconSpan(Context context, String str) {
        // icon span
        String content = " " + str;
        SpannableString spannableString = new SpannableString(content);
        // content always starts with the added space, so indexOf returns 0. The InflatedViewSpan
        // covers exactly that first character, placing the icon before str.
        spannableString.setSpan(new InflatedViewSpan(context), content.indexOf(" ")
                , content.indexOf(" ") + 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * 点击互动
     */
    public static void playTapFeedback(View view) {
        view.startAnimation(
                AnimationUtils.loadAnimation(App.getAppContext(), R.anim.scale_animation));

        Vibrator vibrator = (Vibrator) App.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The 500 ms vibration is skipped when the vibrator service is missing; the scale
            // animation still plays.
            vibrator.vibrate(500);
        }
    }


    /**
     * Cuts text greedily into chunks of at most maxLength characters, ending each chunk after the
     * last break character inside the window. For example, "ab, cd" with maxLength 4 gives "ab, "
     * and "cd". The final window is scanned too, so "ab cd" with maxLength 10 gives "ab " and
     * "cd". maxLength must be positive; with 0, end equals start and start never advances. An
     * empty text returns an empty list.
     */
    public static ArrayList<String> splitTextByLength(String text, int maxLength) {
        ArrayList<String> parts = new ArrayList<>();
        int length = text.length();
        int start = 0;

        while (start < length) {
            int end = Math.min(start + maxLength, length);
            int breakPoint = -1;

            // Prioritize breaking at a space or punctuation near the target maxLength
            for (int i = end - 1; i >= start; i--) {
                char c = text.charAt(i);
                if (isPunctuation(c)) {
                    // The break character stays at the end of the current chunk, so the next chunk
                    // begins right after it.
                    breakPoint = i + 1; // Include the punctuation in the current part
                    break;
                }
            }

            // If no suitable break point found (no punctuation or space), cut at exactly maxLength
            if (breakPoint == -1) {
                breakPoint = end;
            }

            parts.add(text.substring(start, breakPoint));
            start = breakPoint;
        }

        return parts;
    }

    private static boolean isPunctuation(char ch) {
        // Break characters are the ASCII space and punctuation listed, plus the Arabic comma and
        // Arabic question mark.
        return ch == ' ' || ch == '،' || ch == '!' || ch == '?' || ch == '.' || ch == ':' || ch == '؟' || ch == ';' || ch == ',';
    }


    /**
     * 比较两个时间
     *
     * @param time1second 格式 yyyy-MM-dd HH:mm
     * @param time2second 格式 yyyy-MM-dd HH:mm
     */
    public static int compareDateTimes(String time1second, String time2second) {
        // Returns 1 when time2 is before time1, 2 when they are equal to the minute, 3 when time2
        // is later, and 0 when either string fails to parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int statusId = 0;
        try {
            Date time1 = dateFormat.parse(time1second);
            Date time2 = dateFormat.parse(time2second);

            if (time2.getTime() < time1.getTime()) {
                statusId = 1;
            } else if (time2.getTime() == time1.getTime()) {
                statusId = 2;
            } else if (time2.getTime() > time1.getTime()) {
                statusId = 3;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusId;
    }


    /**
     * 时间戳（秒）转换为日期字符串
     */
    public static String formatTimestamp(String timestamp, String pattern) {
        // Null, empty and the literal text "null" all give an empty string instead of a parse
        // error.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }

        // 默认的格式（比如：yyyy年MM月dd日）
        String format = (pattern == null || pattern.isEmpty()) ? "yyyy年MM月dd日" : pattern;

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        // Appending "000" turns seconds into milliseconds textually. For example, "1700000000"
        // becomes 1700000000000. Non-numeric input throws NumberFormatException, which is not
        // caught here.
        long l = Long.parseLong(timestamp + "000");

        return sdf.format(new Date(l));
    }

    /**
     * 判断字符串数组中是否包含指定的字符串
     */
    private static boolean containsString(String[] array, String target) {
        List<String> list = Arrays.asList(array);
        return list.contains(target);
    }


    /**
     * 复制文本到剪贴板并显示Toast消息
     */
    public static void copyToClipboard(Context context, String str) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData copyText = ClipData.newPlainText("text", str);
        // The copied-text message is always shown. Use copyToClipboardWithToast with false to copy
        // silently.
        clipboardManager.setPrimaryClip(copyText);
        ExtKt.showMessage(context, context.getResources().getString(R.string.str_copy_text));
    }

    /**
     * 复制到剪切板
     *
     * @param isShowMsg 是否显示复制成功
     */
    public static void copyToClipboardWithToast(Context context, String str, boolean isShowMsg) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData copyText = ClipData.newPlainText("text", str);
        clipboardManager.setPrimaryClip(copyText);
        if (isShowMsg) {
            ExtKt.showMessage(context, context.getResources().getString(R.string.str_copy_text));
        }
    }

    /**
     * 版本号比较
     *
     * @return 1: v1 > v2, 0: v1 = v2, -1: v1 < v2
     */
    public static int compareVersions(String v1, String v2) {
        // Identical strings return 0 before any parsing, even when they are not numeric.
        if (v1.equals(v2)) {
            return 0;
        }

        String[] oldVersion = v1.split("\\.");
        String[] newVersion = v2.split("\\.");

        int minLength = Math.min(oldVersion.length, newVersion.length);
        int diff = 0;

        for (int i = 0; i < minLength; i++) {
            // Segments are compared as integers, not as text. For example, "1.10" against "1.9"
            // gives diff 1, so the result is 1. A non-numeric segment throws
            // NumberFormatException.
            diff = Integer.parseInt(oldVersion[i]) - Integer.parseInt(newVersion[i]);
            if (diff != 0) {
                break;
            }
        }

        // When the shared prefix is equal, extra segments count only if they are non-zero. "1.2"
        // against "1.2.0" returns 0, while "1.2" against "1.2.1" returns -1.
        if (diff == 0) {
            for (int i = minLength; i < oldVersion.length; i++) {
                if (Integer.parseInt(oldVersion[i]) > 0) {
                    return 1;
                }
            }

            for (int i = minLength; i < newVersion.length; i++) {
                if (Integer.parseInt(newVersion[i]) > 0) {
                    return -1;
                }
            }

            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * 保留一位小数点
     */
    public static Double roundToOneDecimal(double value) {
        // new BigDecimal(double) keeps the exact binary value, so half-up rounding acts on that
        // value. 0.25 becomes 0.3, but 0.15, stored as slightly below 0.15, becomes 0.1.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * 保留n位小数点
     */
    public static String formatNumber(Double aDouble) {
        // The '#' digits print no trailing zeros, no grouping, and at most 11 fraction digits. For
        // example, 85.0 gives "85" and 3.140 gives "3.14".
        DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
        return decimalFormat.format(aDouble);
    }


    /**
     * 获取Umeng的渠道
     */
    public static String getUmengChannel(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo == null) {
            // A missing package info is turned into an IllegalArgumentException rather than a null
            // return.
            throw new IllegalArgumentException(" get application info = null, has no meta data! ");
        }
        return appInfo.metaData.getString("UMENG_CHANNEL");
    }


    /**
     * 缩句
     */
    public static String truncateAtPunctuation(String text) {
        // Only texts of 50 or more characters are shortened. The first mark found in the listed
        // priority order wins, and the text is cut before its first occurrence. An Arabic comma
        // anywhere therefore wins over an earlier space. Text with none of the marks is returned
        // unchanged.
        if (text.length() >= 50) {
            if (text.contains("،")) {
                text = text.substring(0, text.indexOf("،"));
            } else if (text.contains("؛")) {
                text = text.substring(0, text.indexOf("؛"));
            } else if (text.contains("ـ")) {
                text = text.substring(0, text.indexOf("ـ"));
            } else if (text.contains(" ")) {
                text = text.substring(0, text.indexOf(" "));
            }
        }
        return text;
    }

    public static File getCacheDirectory(Context context) {
        File file;
        // The internal cache is used only when external storage is both not mounted and removable.
        // Otherwise the external cache directory is returned, and the system may return null for
        // it.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            file = context.getCacheDir();
        } else {
            file = context.getExternalCacheDir();
        }
        return file;
    }

    public static String readAssetAsString(Context context, String assetPath) {
        StringBuilder result = new StringBuilder();
        try {
            InputStream input = context.getAssets().open(assetPath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String line;
            // readLine drops line terminators and nothing adds them back, so the lines are joined
            // without newlines. On an IOException, whatever was read before the failure is
            // returned.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static String decodeDictionaryData(Context context, String data) {
        try {
            DictionaryStatusBean statusBean =
                    FastJsonUtils.getInstance().parseObject(data, DictionaryStatusBean.class);

            // The key index, key text and encoded text from the parsed bean are handed to
            // CommonUtils.decode. Any exception, including a bean or data field that is null,
            // yields "".
            return CommonUtils.decode(context, statusBean.getData().getKey_index(),
                    statusBean.getData().getKey_text(), statusBean.getData().getText());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUserPhone(Context context) {
        String phone = "";
        String data = (String) PrefsManager.getInstance(context).get("userData", "");
        UserData userData = GsonUtils.getInstance().fromJson(data, UserData.class);
        // Each level of the stored user JSON is null-checked, so a missing or partial record
        // yields "".
        if (userData != null && userData.getData() != null
                && userData.getData().getUserInfo() != null
                && userData.getData().getUserInfo().getPhone() != null
                && userData.getData().getUserInfo().getPhone().getPhone() != null
                && !userData.getData().getUserInfo().getPhone().getPhone().isEmpty()) {
            phone = userData.getData().getUserInfo().getPhone().getPhone();
        }
        return phone;
    }

    /**
     * Folder for files the app makes itself (crops, recordings): app-specific external storage,
     * else internal.
     */
    public static String getSaveDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, in which case
        // internal files storage is used.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Folder for downloaded files, created when missing.
     */
    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // The fallback mirrors the external layout with a Downloads subfolder under internal
            // files. The result of mkdirs is not checked.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A score with at most one decimal, e.g. 85.0 gives "85" and 72.46 gives "72.5".
     */
    public static String formatScore(double score) {
        // Rounding is done once, half-up, by roundToOneDecimal; formatNumber only drops a trailing
        // ".0".
        return formatNumber(roundToOneDecimal(score));
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取当前App的版本
     */
    public static String getAppVersionName(Context context) throws Exception {
        // Throws PackageManager.NameNotFoundException when the package lookup fails.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionName;
    }

    /**
     * 隐藏键盘
     */
    public static Boolean hideKeyboard(Context mContext, View view) {
        boolean notShow = false;
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            notShow = imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Returns false when the input method service is missing, or when hideSoftInputFromWindow
        // reports that nothing was hidden.
        return notShow;
    }


    /**
     * 安装app
     */
    public static void installApk(final Context context, String apkPath) {
        // 通过Intent安装APK文件
        Intent install = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(apkPath);
        // The authority must match a FileProvider registered under the package name plus
        // ".fileprovider" whose paths cover apkPath; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri apkUri =
                FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                        apkFile);
        // setFlags replaces all flags, so it must come before addFlags or the read grant would be
        // erased. NEW_TASK lets a non-Activity context start the installer.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 赋予临时权限
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");

        context.startActivity(install);
    }


    /**
     * 判断返回参数的错误码
     */
    public static boolean isSuccessCode(String json) {
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Malformed JSON, a missing "error_code", or a non-integer value all end in the catch
            // and give false.
            int errorCode = jsonObject.getInt("error_code");
            if (errorCode == AppConstants.ERROR_CODE_SUCCESS) {
                isSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * 判断软件是否安装
     *
     * @param context     上下文
     * @param packageName 所需要检测的包名
     * @return true：已安装，false：未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only success of the lookup matters; the returned info is discarded. A
            // NameNotFoundException means the package is not installed.
            context.getPackageManager().getApplicationInfo
                    (packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 判断是否已经登录
     *
     * @return true 已登录；false 未登录
     */
    public static boolean isLoggedIn() {
        // An empty token counts as logged out, the same as null.
        return null != AppConstants.accessToken && !AppConstants.accessToken.isEmpty();
    }

    /**
     * Counts the characters that either fully match regex as a single character or are ASCII
     * digits, and returns true when at least 60% do. For example, "ab12c" with "[a-z]" gives 5/5,
     * true, and "a!!!" gives 1/4, false. An empty str gives 0/0, which is NaN, so the result is
     * false.
     */
    public static boolean matchesCharRatio(String str, String regex) {
        if (str == null || regex == null) return false;

        String[] numArray = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        int len = str.length();
        float count = 0;


        for (int i = 0; i < len; i++) {
            String c = str.substring(i, i + 1);
            Pattern pattern = Pattern.compile(regex);
            // The while with an immediate break runs at most once per character, acting as an if.
            // The static Pattern.matches recompiles regex on each call.
            while (pattern.matches(regex, c) || containsString(numArray, c)) {
                count++;
                break;
            }
        }
        return (count / len) >= 0.6;
    }

    /**
     * 判断是否是单词
     */
    public static boolean isLettersOnly(String str) {
        if (str == null) {
            return false; // Null is not valid.
        }

        // Only ASCII letters and whitespace are accepted. The empty string matches, so it returns
        // true.
        String pattern = "^[a-zA-Z\\s]*$";
        Pattern r = Pattern.compile(pattern);

        return r.matcher(str).matches();
    }

    /**
     * 是否是国内手机号
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // An optional +86 or 0086 prefix is allowed, followed by 11 digits starting with 1 and
        // then 3 to 9. For example, "13812345678" matches.
        String regex = "^(?:(?:\\+|00)86)?1[3-9]\\d{9}$";
        return phoneNumber.matches(regex);
    }

    public static boolean hasChineseOrArabicText(String str) {
        if (str == null) {
            return false;  // Null is not valid.
        }

        // 去掉标点符号、英文、数字
        String strTemp = str.replaceAll("[a-zA-z]", "");
        strTemp = strTemp.replaceAll("[\\n`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*()——+|{}【】‘；：”“’。， 、？]", "");
        strTemp = strTemp.replaceAll("\\d+", "");
        int count = 0;
        int len = strTemp.length();
        float cSum = 0;

        for (int i = 0; i < len; i++) {
            boolean isChinese, isArabic;
            // count always equals i here, so c is the single character at index i.
            String c = strTemp.substring(count, i + 1);
            String regexChinese = "[\u4e00-\u9fa5]";
            String regexArabic = "[\u0600-\u06FF]";
            Pattern p1, p2;
            p1 = Pattern.compile(regexChinese);
            p2 = Pattern.compile(regexArabic);
            isChinese = p1.matcher(c).matches();
            isArabic = p2.matcher(c).matches();
            if (isChinese || isArabic) {
                cSum++;
            }
            count = i + 1;
        }

        // True as soon as any character in U+4E00 to U+9FA5 or U+0600 to U+06FF survives the
        // stripping. When everything was stripped, len is 0 and 0f/0 is NaN, which is not greater
        // than 0, so the result is false.
        return cSum / len > 0;
    }

    // 判断代理是否开启
    public static boolean isProxyEnabled() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // A missing port becomes -1 and counts as no proxy. A non-numeric port throws
        // NumberFormatException.
        int portValue = Integer.parseInt(port != null ? port : "-1");

        if (!TextUtils.isEmpty(host) && portValue != -1) {
            // 系统代理已启用
            return true;
        } else {
            // 系统代理未启用
            return false;
        }
    }

    /**
     * 将 List<String> 拼接成一个带分隔符的字符串，并在数组不为空时省略最后一个分隔符
     */
    public static String joinWithSeparator(List<String> list, String separator) {
        StringBuilder result = new StringBuilder();

        int size = list.size();
        // The separator is written only between items, so ["a", "b"] with "," gives "a,b". An
        // empty list gives "".
        for (int i = 0; i < size; i++) {
            result.append(list.get(i));
            if (i < size - 1) {
                result.append(separator);
            }
        }

        return result.toString();
    }

    /**
     * 将 List<String> 拼接成一个字符串
     */
    public static String joinStrings(List<String> list) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            result.append(list.get(i));
        }
        // An empty list already leaves the builder empty, so both branches give "".
        return list.isEmpty() ? "" : result.toString();
    }

}
