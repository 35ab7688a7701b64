/*
 * Receives push text messages and turns each one that has a title, content and a url entry in its
 * custom JSON into a notification; the other push callbacks do nothing. onTextMessage parses the
 * custom content and picks AdActivity or BrowserActivity as the tap target. It then builds a
 * RemoteViews layout whose title and content are drawn as bitmaps by createTextBitmap, so they
 * appear in the bundled font. Each notification plays the default notification sound, has maximum
 * priority and is cancelled when tapped.
 */
package com.cyredor.vellavio.nonui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ui.AdActivity;
import com.cyredor.vellavio.ui.BrowserActivity;
import com.cyredor.vellavio.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 需要继承XGPushBaseReceiver类，并在onTextMessage写自己的逻辑。
 */
public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * The tag, registration, unregistration, click and shown callbacks are left empty; only
     * onTextMessage acts on a message.
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {


    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        PendingIntent contentIntent = null;
        RemoteViews remoteViews = null;
        String title = message.getTitle();
        String content = message.getContent();
        String data = message.getCustomContent();

        String url = null;
        String type = null;
        String decodedUrl = null;
        if (data != null) {
            Gson gson = new Gson();
            // The custom content is read as a flat JSON object of string values, e.g.
            // {"type":"ad","url":"..."}; keys other than type and url are ignored.
            Map<String, String> testMap = gson.fromJson(data, new TypeToken<Map<String, String>>() {
            }.getType());
            if (testMap != null) {
                type = testMap.get("type");
                url = testMap.get("url");
                if (url != null) {
                    try {
                        // The url arrives percent-encoded, so "a%3Db" decodes to "a=b"; if
                        // decoding throws, decodedUrl stays null and the check below suppresses
                        // the notification.
                        decodedUrl = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Nothing is shown unless all three values are present, so a message with no custom
        // content or no url entry is dropped without a notification.
        if (title == null
                || content == null
                || decodedUrl == null) {
            return;
        }
        Log.d("TPush", "Push notification received.");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Only type "ad" opens AdActivity; any other type, including a missing one, opens the URL
        // in BrowserActivity.
        if ("ad".equals(type)) {
            Intent intent = new Intent(context, AdActivity.class);
            intent.putExtra("ad_url", decodedUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Using the URL's hash as the request code gives different URLs separate
            // PendingIntents, while two notifications for the same URL share one. FLAG_ONE_SHOT
            // lets it fire once, and FLAG_IMMUTABLE stops other apps from filling in its extras.
            contentIntent = PendingIntent.getActivity(context, decodedUrl.hashCode(),
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            Intent adIntent = new Intent(context, BrowserActivity.class);
            adIntent.putExtra("com.cyredor.vellavio.extraurl", decodedUrl);
            adIntent.setAction(Intent.ACTION_VIEW);
            // The URL is also set as the intent data under ACTION_VIEW, in addition to the extra,
            // so BrowserActivity can read it either way.
            adIntent.setData(Uri.parse(decodedUrl));
            adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(context, decodedUrl.hashCode(),
                    adIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        }

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);

        // In order to achieve diverse picture, RemoteViews use bitmap to display
        // the text.
        String clippedTitle = (title.length() > 35) ? title.substring(0, 35) : title;
        String clippedContent = (content.length() > 50) ? content.substring(0, 50) : content;

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's colorPrimary with references followed, so typedValue.data holds the
        // resolved color value used for the title text.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int colorId = typedValue.data;

        remoteViews.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
        remoteViews.setImageViewBitmap(R.id.notification_title,
                createTextBitmap(context, clippedTitle, context.getResources().getDimension(R.dimen.notification_title_text_size), colorId));
        remoteViews.setImageViewBitmap(R.id.notification_content,
                createTextBitmap(context, clippedContent, context.getResources().getDimension(R.dimen.notification_content_text_size), 0xff888888));

        Date date = new Date(System.currentTimeMillis());
        // Shows the current local time in 12-hour hh:mm form, without an AM/PM marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
        remoteViews.setTextViewText(R.id.notification_time, simpleDateFormat.format(date));
        remoteViews.setTextColor(R.id.notification_time, 0xff888888);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContent(remoteViews)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(contentIntent)
                .setSound(soundUri)
                .setAutoCancel(true);
        // The notification id is drawn at random from 0 to 99, so a later message that gets the
        // same id replaces the earlier notification instead of appearing beside it.
        notificationManager.notify(new Random().nextInt(100), builder.build());
        Log.d("TPush", "Push notification notified.");
    }

    /**
     * Renders text into a bitmap sized tightly to it, using the font from assets, for the
     * ImageViews in the RemoteViews layout. The typeface is loaded from assets again on every
     * call.
     */
    public Bitmap createTextBitmap(Context context, String text, float textSize, int color) {
        Typeface rightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/UKIJEkran.otf");
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(rightTypeface);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        // ascent() is negative, so negating it gives the distance from the top edge to the
        // baseline; drawing at that y puts the tallest glyphs at row 0.
        float baseline = -paint.ascent();
        // The width is the measured text width rounded to the nearest pixel, with a minimum of 1,
        // because createBitmap rejects a zero width and an empty string would produce one.
        int width = Math.max(1, (int) (paint.measureText(text) + 0.5f));
        // For example, an ascent of -30 and a descent of 8 give a baseline of 30 and a height of
        // 38, plus 2 dp of padding below the descenders.
        int height = (int) (paint.descent() + baseline + 0.5f) + AppUtils.dpToPx(context, 2f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }
}
