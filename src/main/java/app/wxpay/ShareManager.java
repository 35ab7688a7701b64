package app.wxpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.wxlibray.util.event.TransactionEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxAuthCodeEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxCancelEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxErrorEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page, an image or a mini program card to WeChat (chat, timeline or favourites, by
 * the SendMessageToWX.Req scene) through the WeChat SDK. The answer, posted on the event bus by
 * WXEntryActivity, goes to the listeners set before:
 * <ul>
 * <li>shared: setOnSuccess / onComplete / onResult / setSuccessListener;</li>
 * <li>the user cancelled: setOnCancel / onCancel / setCancelListener;</li>
 * <li>WeChat not installed or the share was denied: setOnFail / setOnDenied / setFailListener /
 * onError(message) — when none of these is set, the error listener gets it;</li>
 * <li>WeChat reported an error: setOnError / onError / setErrorListener / onFailure (code,
 * message, transaction);</li>
 * <li>the request was sent: onStart / onPrepare.</li>
 * </ul>
 * The message given to the one-argument listeners is the transaction tag (setTag / setType /
 * setTransaction / setChannel). getInstance makes a new share each time; a share started later
 * replaces one still waiting for its answer.
 */
public class ShareManager {

    public interface Listener {
        void onResult(String message);
    }

    public interface ErrorListener {
        void onResult(int code, String message, String transaction);
    }

    private static final int THUMB_SIZE = 150;
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    private static final int IMAGE_MAX_BYTES = 10 * 1024 * 1024;

    private static ShareManager waiting;

    private String transaction;
    private Listener startListener;
    private Listener successListener;
    private Listener cancelListener;
    private Listener failListener;
    private ErrorListener errorListener;

    public static ShareManager getInstance() {
        return new ShareManager();
    }

    public ShareManager setTransaction(String transaction) {
        this.transaction = transaction;
        return this;
    }

    public ShareManager setTag(String tag) {
        return setTransaction(tag);
    }

    public ShareManager setType(String type) {
        return setTransaction(type);
    }

    public ShareManager setChannel(String channel) {
        return setTransaction(channel);
    }

    public ShareManager onStart(Listener listener) {
        startListener = listener;
        return this;
    }

    public ShareManager onPrepare(Listener listener) {
        return onStart(listener);
    }

    public ShareManager setOnSuccess(Listener listener) {
        successListener = listener;
        return this;
    }

    public ShareManager onComplete(Listener listener) {
        return setOnSuccess(listener);
    }

    public ShareManager onResult(Listener listener) {
        return setOnSuccess(listener);
    }

    public ShareManager setSuccessListener(Listener listener) {
        return setOnSuccess(listener);
    }

    public ShareManager setOnCancel(Listener listener) {
        cancelListener = listener;
        return this;
    }

    public ShareManager onCancel(Listener listener) {
        return setOnCancel(listener);
    }

    public ShareManager setCancelListener(Listener listener) {
        return setOnCancel(listener);
    }

    public ShareManager setOnFail(Listener listener) {
        failListener = listener;
        return this;
    }

    public ShareManager setOnDenied(Listener listener) {
        return setOnFail(listener);
    }

    public ShareManager setFailListener(Listener listener) {
        return setOnFail(listener);
    }

    public ShareManager onError(Listener listener) {
        return setOnFail(listener);
    }

    public ShareManager setOnError(ErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public ShareManager onError(ErrorListener listener) {
        return setOnError(listener);
    }

    public ShareManager setErrorListener(ErrorListener listener) {
        return setOnError(listener);
    }

    public ShareManager onFailure(ErrorListener listener) {
        return setOnError(listener);
    }

    /**
     * Shares a web page link; without a thumbnail the app's icon is used.
     */
    public void shareWebPage(Context context, Bitmap thumb, String url, String title, String description, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        Bitmap icon = thumb != null ? thumb : appIcon(context);
        if (icon != null) {
            message.thumbData = toThumb(icon);
        }
        send(message, "webpage", scene);
    }

    public void shareWeb(Context context, Bitmap thumb, String url, String title, String description, int scene) {
        shareWebPage(context, thumb, url, title, description, scene);
    }

    public void share(Context context, Bitmap thumb, String url, String title, String description, int scene) {
        shareWebPage(context, thumb, url, title, description, scene);
    }

    public void share(String url, String title, String description, int scene) {
        shareWebPage(App.getAppContext(), null, url, title, description, scene);
    }

    /**
     * Shares an image given as encoded bytes (see compressBitmap); without a thumbnail one is made
     * from the image.
     */
    public void shareImage(byte[] imageData, String title, String description, Bitmap thumb, int scene) {
        WXImageObject image = new WXImageObject(imageData);
        WXMediaMessage message = new WXMediaMessage(image);
        message.title = title;
        message.description = description;
        Bitmap small = thumb;
        if (small == null && imageData != null) {
            small = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }
        if (small != null) {
            message.thumbData = toThumb(small);
        }
        send(message, "img", scene);
    }

    /**
     * Shares a mini program card: the mini program's original id and page path, the web page
     * opened by old WeChat versions, and the card's cover.
     */
    public void shareMiniProgram(Bitmap cover, String title, String description, String webpageUrl,
                                 String userName, String path, int scene) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl;
        miniProgram.userName = userName;
        miniProgram.path = path;
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = title;
        message.description = description;
        if (cover != null) {
            message.thumbData = compress(cover, 128 * 1024);
        }
        send(message, "miniProgram", scene);
    }

    /**
     * Encodes a bitmap as JPEG small enough for WeChat's image share, recycling the bitmap after
     * when asked.
     */
    public byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        byte[] data = compress(bitmap, IMAGE_MAX_BYTES);
        if (recycle) {
            bitmap.recycle();
        }
        return data;
    }

    private void send(WXMediaMessage message, String kind, int scene) {
        IWXAPI api = WxApiProvider.getInstance().getWxApi();
        if (!api.isWXAppInstalled()) {
            String text = App.getAppContext().getString(R.string.no_install_wx);
            if (failListener != null) {
                failListener.onResult(transaction);
            } else if (errorListener != null) {
                errorListener.onResult(BaseResp.ErrCode.ERR_UNSUPPORT, text, transaction);
            }
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = kind + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        synchronized (ShareManager.class) {
            if (waiting != null) {
                waiting.stopWaiting();
            }
            waiting = this;
        }
        EventBus.getDefault().register(this);
        if (!api.sendReq(req)) {
            stopWaiting();
            if (errorListener != null) {
                errorListener.onResult(BaseResp.ErrCode.ERR_SENT_FAILED, null, transaction);
            }
            return;
        }
        if (startListener != null) {
            startListener.onResult(transaction);
        }
    }

    private void stopWaiting() {
        synchronized (ShareManager.class) {
            if (waiting == this) {
                waiting = null;
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxEvent(TransactionEvent event) {
        if (event instanceof WxAuthCodeEvent) {
            // A login answer carries a code: not a share result.
            if (((WxAuthCodeEvent) event).getCode() != null) {
                return;
            }
            stopWaiting();
            if (successListener != null) {
                successListener.onResult(transaction);
            }
        } else if (event instanceof WxCancelEvent) {
            stopWaiting();
            if (cancelListener != null) {
                cancelListener.onResult(transaction);
            }
        } else if (event instanceof WxErrorEvent) {
            stopWaiting();
            WxErrorEvent error = (WxErrorEvent) event;
            if (error.getWxErrCode() == BaseResp.ErrCode.ERR_AUTH_DENIED && failListener != null) {
                failListener.onResult(transaction);
            } else if (errorListener != null) {
                errorListener.onResult(error.getWxErrCode(), error.getWxErrStr(), transaction);
            }
        }
    }

    private static Bitmap appIcon(Context context) {
        if (context == null) {
            return null;
        }
        Drawable drawable = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales a bitmap down to thumbnail size and encodes it within WeChat's thumbnail limit.
     */
    private static byte[] toThumb(Bitmap bitmap) {
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return compress(thumb, THUMB_MAX_BYTES);
    }

    /**
     * JPEG-encodes a bitmap, lowering the quality until the bytes fit maxBytes (or the quality
     * reaches 10).
     */
    private static byte[] compress(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
