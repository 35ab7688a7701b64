/*
 * Finds on-screen text near a position from two sources: accessibility nodes listed by
 * AssistsCore.a.H, and OcrResult blocks. findNearestText scans the nodes, skips empty or excluded
 * classes, keeps the closest usable text within half the target's smaller side, and stores that
 * node's bounds in the static findRect. findTextAt and mergeParagraphs do the same kind of lookup
 * and grouping on OCR blocks. observeNodes and observeLargeVisibleNode wrap node scans in deferred
 * RxJava Observables, so each subscription scans again, and every scan recycles its nodes in a
 * finally block. The other helpers read the cached user JSON from preferences or compute
 * point-to-rectangle distances.
 */
package com.cyredor.vellavio.service.floating;

import android.graphics.Rect;
import android.util.Pair;
import android.view.accessibility.AccessibilityNodeInfo;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.bean.MergedParagraph;
import com.cyredor.vellavio.bean.NodeInfo;
import com.cyredor.vellavio.bean.Triple;
import com.cyredor.vellavio.bean.UserData;
import app.network.GsonUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ven.assists.AssistsCore;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import com.cyredor.vellavio.service.floating.ViewClassConfig;

import com.cyredor.vellavio.baiduOcrUtils.OcrResult;

public class FloatUtils {

    /**
     * Written only by findNearestText, and only when it accepts a text. It is never cleared, so
     * after a call that returns null it still holds the bounds from an earlier call. Read it right
     * after a non-null result. It is a shared mutable static with no synchronization.
     */
    public static Rect findRect;

    /**
     * collectNodeInfos drops any node whose view resource id equals one of these strings exactly,
     * before reading its bounds or text. The double-brace form builds an anonymous HashSet
     * subclass that is filled once, when the class loads.
     */
    private static final Set<String> ignoredIds = new HashSet<String>() {{
        add("com.tencent.mm:id/br1");
        add("com.tencent.mm:id/otg");
        add("com.tencent.mm:id/obn");
        add("com.tencent.mm:id/brc");
        add("com.tencent.mm:id/od");
        add("com.tencent.mm:id/cup");
        add("com.tencent.mm:id/kbq");
        add("com.tencent.mm:id/r2");
        add("android:id/text1");
        add("com.tencent.mm:id/fq");
        add("com.tencent.mm:id/jha");
        add("com.tencent.mm:id/jga");
        add("com.tencent.mm:id/bk1");
        add("com.tencent.mm:id/bqr");
        add("com.tencent.mm:id/bpe");
        add("com.tencent.mm:id/bjz");

        add("com.tencent.mm:id/n7l");
        add("com.tencent.mm:id/ml3");
        add("com.tencent.mm:id/a_4");
    }};


    /**
     * 查找距离目标位置最近的控件的文字描述
     *
     * @param targetRect 目标矩形
     * @return 找到的控件文字描述，如果没有找到则返回null
     */
    public static String findNearestText(Rect targetRect) {
        // 目标中心点
        int targetCenterX = targetRect.left + targetRect.width() / 2;
        // Integer division truncates the centre: left 100 with width 51 gives a centre x of 125.
        int targetCenterY = targetRect.top + targetRect.height() / 2;

        float minDistance = Float.MAX_VALUE;
        String nearestText = null;
        // A node is a candidate only if it lies within this radius of the target centre. A 200x80
        // target gives 40, so nodes more than 40 px away are ignored.
        float shortestDistance = Math.min(targetRect.width(), targetRect.height()) / 2.0f;

        // 获取屏幕尺寸
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        // 遍历所有可访问节点
        List<AccessibilityNodeInfo> nodes = AssistsCore.a.H(null, null, null, null);
        try {
            for (AccessibilityNodeInfo node : nodes) {
                if (node == null) continue;

                try {
                    AssistsCore    assist = AssistsCore.a;

                    Rect nodeRect = assist.O(node);


                    // 计算节点宽和高
                    int width = nodeRect.width();
                    int height = nodeRect.height();
                    // 面积判断：存在接近全屏的可见节点（可能是背景容器）时直接返回 null
                    float nodeArea = width * height;
                    float screenArea = screenWidth * screenHeight;
                    if (nodeArea >= screenArea * 0.9f && assist.f0(node)) {
                        return null;
                    }
                    CharSequence packageName = node.getPackageName();
                    // A null package becomes "", which sends the node to the default branch of the
                    // switch below.
                    String packageNameStr = packageName != null ? node.getPackageName().toString() : "";
                    String simpleClassName = getSimpleClassName(node);


                    // 🔹 节点文字和描述都为空 → 跳过
                    boolean hasText = (node.getText() != null );
                    boolean hasContentDesc = (node.getContentDescription() != null );
                    if (!hasText&&!hasContentDesc) {
                        continue;
                    }


                    // 过滤不允许的类名
                    if (simpleClassName.equals("WebView") ||
                            simpleClassName.equals("FrameLayout") || simpleClassName.equals("Image")) {
                        continue;
                    }
                    // 抖音需要过滤的类名
                    // 处理抖音（com.ss.android.ugc.aweme）特殊情况
                    if (packageNameStr.contains("com.ss.android.ugc.aweme")) {
                        if (simpleClassName.equals("ViewPager") ||
                                simpleClassName.equals("LynxFlattenUI") ||
                                simpleClassName.equals("SeekBar") ||
                                simpleClassName.equals("ViewGroup")) {
                            continue;
                        }
                    }

                    // 计算距离
                    float distance = distanceToRect(nodeRect, targetCenterX, targetCenterY);
                    if (distance > shortestDistance) continue;


                    // 判断是否更近
                    if (distance <= minDistance) {
                        String text = (node.getText() != null) ? node.getText().toString().trim() : null;
                        String contentDesc = (node.getContentDescription() != null)
                                ? node.getContentDescription().toString().trim()
                                : null;
                        // The earlier candidate is saved so that a closer node with no usable text
                        // does not erase it. minDistance and findRect change only when a new text
                        // is accepted.
                        String previousText = nearestText;
                        nearestText = null;
                        // 根据包名选择文本
                        switch (packageNameStr) {
                            case "com.ss.android.ugc.aweme" -> { // 抖音
                                // 1. 优先使用按钮文字
                                if (text != null && !text.isEmpty()) {
                                    nearestText = text;
                                }
                                // 2. 其次使用content-desc（如果非空且不是View父容器）
                                else if (contentDesc != null && !contentDesc.isEmpty() && !simpleClassName.equals("View")) {
                                    nearestText = contentDesc;
                                }
                                // 3. 如果是UIView,则过滤"，按钮"等字样
                                if (simpleClassName.equals("UIView") && nearestText != null) {
                                    nearestText = nearestText
                                            .replace("，按钮", "")
                                            .replace("置顶", "")
                                            .replace("，热", "")
                                            .replace("，已选中", "")
                                            .replace("，未选中", "");
                                }
                            }
                            case "com.tencent.mm" -> { // 微信
                                if (text != null && !text.isEmpty()) {
                                    nearestText = text;
                                }
                                // 微信特殊处理
                                else {
                                    // The checks use the trimmed description but store the
                                    // untrimmed one. The description is rejected when assist.j0 is
                                    // true or when it equals any of the four labels exactly.
                                    if (node.getContentDescription() != null && !node.getContentDescription().toString().trim().isEmpty()&& !assist.j0(node)
                                            && !node.getContentDescription().toString().trim().equals("视频")
                                            && !node.getContentDescription().toString().trim().equals("图片")
                                            && !node.getContentDescription().toString().trim().equals("图像")
                                            && !node.getContentDescription().toString().trim().equals("Images")) {
                                        nearestText = node.getContentDescription().toString();
                                    }
                                }
                            }
                            // Other packages never fall back to the content description.
                            default -> {
                                // 默认：仅使用文本
                                if (text != null && !text.isEmpty()) {
                                    nearestText = text;
                                }
                            }
                        }
                        if (nearestText != null) {
                            // A copy is kept, so findRect does not share the object taken from
                            // assist.O.
                            findRect = new Rect(nodeRect);
                            minDistance = distance;
                        } else {
                            nearestText = previousText;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on every exit, including the early return of null for a near-full-screen
            // node.
            try {
                for (AccessibilityNodeInfo node : nodes) {
                    if (node != null) {
                        node.recycle();
                    }
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }

        return nearestText;
    }

    /**
     * 计算坐标点到矩形的最短距离
     *
     * @param rect 矩形
     * @param x    x坐标
     * @param y    y坐标
     * @return 距离值
     */
    public static float distanceToRect(Rect rect, int x, int y) {
        // Rect.contains excludes the right and bottom edges. A point on those edges falls through,
        // and the clamp below still gives 0.
        if (rect.contains(x, y)) {
            return 0;
        }

        // 计算点到矩形最近点的距离
        int dx = Math.max(rect.left, Math.min(x, rect.right));
        int dy = Math.max(rect.top, Math.min(y, rect.bottom));

        dx = Math.abs(dx - x);
        dy = Math.abs(dy - y);

        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Plain Euclidean distance between two points, in float.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The vertical gap runs from block1's bottom to block2's top, and is negative when they
     * overlap vertically. With horizontal overlap only that gap is returned. Otherwise it is
     * combined with the horizontal gap. Example: block1 left 0, width 100, top 0, height 20 and
     * block2 left 150, width 50, top 30 give a gap of 10, an overlap of -50 and a result of
     * sqrt(100+2500)=50.
     */
    private static int getParagraphDistance(OcrResult.OcrBlock block1, OcrResult.OcrBlock block2) {
        int verticalDistance = block2.getTop() - (block1.getTop() + block1.getHeight());
        int horizontalOverlap = Math.min(block1.getLeft() + block1.getWidth(), block2.getLeft() + block2.getWidth()) - Math.max(block1.getLeft(), block2.getLeft());
        return horizontalOverlap > 0 ? verticalDistance : (int) Math.sqrt(verticalDistance * verticalDistance + (Math.max(block1.getLeft(), block2.getLeft()) - Math.min(block1.getLeft() + block1.getWidth(), block2.getLeft() + block2.getWidth())) * (Math.max(block1.getLeft(), block2.getLeft()) - Math.min(block1.getLeft() + block1.getWidth(), block2.getLeft() + block2.getWidth())));
    }





    /**
     * The rectangle is closed here, so points on all four edges count as inside. Corner distances
     * use hypot truncated toward zero: for rect 0,0,10,10 and point (13,14) the result is
     * hypot(3,4)=5.
     */
    public static int pointToRectDistance(
            int left, int top, int width, int height,
            int x, int y
    ) {
        int right = left + width;
        int bottom = top + height;

        // 在矩形内部，最短距离为 0
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return 0;
        }

        // 点落在角落或边外
        if (x < left && y < top) {
            return (int) Math.hypot(left - x, top - y);
        } else if (x > right && y < top) {
            return (int) Math.hypot(x - right, top - y);
        } else if (x > right && y > bottom) {
            return (int) Math.hypot(x - right, y - bottom);
        } else if (x < left && y > bottom) {
            return (int) Math.hypot(left - x, y - bottom);
        }

        // 如果只在某条边外，直接返回到该边的距离
        if (x < left) {
            return left - x;
        } else if (x > right) {
            return x - right;
        } else if (y < top) {
            return top - y;
        } else {
            return y - bottom;
        }
    }



    //    ✅ 提供响应式观察入口
    public static Observable<Boolean> observeLargeVisibleNode() {
        // defer runs a fresh scan on each subscription, and subscribeOn moves that scan onto the
        // IO scheduler.
        return Observable.defer(FloatUtils::hasLargeVisibleNode)
                .subscribeOn(Schedulers.io());
    }

    /**
     * No scheduler is set here, so the node scan runs on whichever thread subscribes.
     */
    public static Observable<List<NodeInfo>> observeNodes() {
        return Observable.defer(FloatUtils::collectNodeInfos);
    }

    /**
     * 获取类名的简洁部分
     */
    public static String getSimpleClassName(AccessibilityNodeInfo node) {
        // "android.widget.TextView" gives "TextView". A name without a dot is returned whole, and
        // a null node or class gives "".
        if (node == null || node.getClassName() == null) return "";

        String className = node.getClassName().toString();
        int lastDot = className.lastIndexOf('.');

        return lastDot != -1 ? className.substring(lastDot + 1) : className;
    }

    /**
     * 获取节点文字
     */
    public static String getNodeText(AccessibilityNodeInfo node) {
        // Non-empty trimmed text always wins. The description is used only when the full class
        // name equals the configured ImageView class and AssistsCore.a.e is false for both labels.
        // Otherwise the result is "", which isValidNode later rejects.
        if (node == null) return "";

        CharSequence textSeq = node.getText();
        CharSequence descSeq = node.getContentDescription();

        String text = textSeq != null ? textSeq.toString().trim() : "";
        String desc = descSeq != null ? descSeq.toString().trim() : "";

        // 优先使用文字内容
        if (!text.isEmpty()) return text;

        // 如果是 ImageView 且没有文字，则使用描述（但排除常见标签）
        String viewType = "";
        if (node.getClassName() != null) {
            // This compares the full class name, not the simple name used elsewhere in the file.
            viewType = ViewClassConfig.INSTANCE.getImageViewClassName().equals(node.getClassName().toString()) ?
                    "ImageView" : "";
        }

        // 可以在这里添加更多类型判断逻辑
        boolean shouldUseDesc = !desc.isEmpty() &&
                !AssistsCore.a.e(node, "图片") &&
                !AssistsCore.a.e(node, "视频") &&
                "ImageView".equals(viewType);

        return shouldUseDesc ? desc : "";
    }


    /**
     * Returns the phone number when present and non-empty, then the openid, and "" when neither
     * exists or the cached data lacks the nested objects.
     */
    public static String getUserAccount() {
        // 获取用户缓存信息
        UserData user = getUserData();
        if (user != null && user.getData() != null && user.getData().getUserInfo() != null) {
            // 先取手机号
            if (user.getData().getUserInfo().getPhone() != null
                    && user.getData().getUserInfo().getPhone().getPhone() != null
                    && !user.getData().getUserInfo().getPhone().getPhone().isEmpty()) {
                return user.getData().getUserInfo().getPhone().getPhone();
            }
            // 手机号不存在，则取微信openid
            if (user.getData().getUserInfo().getWechat() != null
                    && user.getData().getUserInfo().getWechat().getOpenid() != null
                    && !user.getData().getUserInfo().getWechat().getOpenid().isEmpty()) {
                return user.getData().getUserInfo().getWechat().getOpenid();
            }
        }
        return "";
    }


    /**
     * 获取微信用户唯一标识
     */
    public static String getWechatUnionid() {
        // 获取用户缓存信息
        UserData user = getUserData();
        // Returns "" unless every nested level down to a non-empty unionid is present.
        if (user != null && user.getData() != null && user.getData().getUserInfo() != null
                && user.getData().getUserInfo().getWechat() != null
                && user.getData().getUserInfo().getWechat().getUnionid() != null
                && !user.getData().getUserInfo().getWechat().getUnionid().isEmpty()) {
            return user.getData().getUserInfo().getWechat().getUnionid();
        }
        return "";
    }

    /**
     * 获取用户缓存信息
     */
    public static UserData getUserData() {
        // Reads and parses the stored JSON again on every call, with no caching, so frequent
        // callers pay for a parse each time.
        String userJson = (String) PrefsManager.getInstance(App.getContext()).get("userData", "");
        return GsonUtils.getInstance().fromJson(userJson, UserData.class);
    }

    /**
     * 判断是否全屏
     *
     * @param rect         区域
     * @param screenWidth  屏幕宽度
     * @param screenHeight 屏幕高度
     * @return true：全屏，false：非全屏
     */
    public static boolean isFullScreen(Rect rect, int screenWidth, int screenHeight) {
        // 方法1：检查矩形是否覆盖整个屏幕
        if (rect.left == 0 && rect.top == 0 && (rect.right == screenWidth || rect.right == 1080) && (rect.bottom == screenHeight || rect.bottom == 2400)) {
            return true;
        }
        // 方法2：检查宽高是否接近屏幕尺寸（考虑系统栏）
        boolean widthMatch = rect.width() > screenWidth * 0.8f;
        boolean heightMatch = rect.height() > screenHeight * 0.5f;

        return widthMatch || heightMatch;
    }


    /**
     * Returns false when any nested level is missing, instead of throwing.
     */
    public static boolean isVip2() {
        UserData user = getUserData();
        if (user != null && user.getData() != null && user.getData().getVip() != null) {
            return user.getData().getVip().isVip();
        }
        return false;
    }

    /**
     * The usable height excludes the status and navigation bars. With a 2400 screen, a 100 status
     * bar and a 100 nav bar on a 1080 width, the cut-off is 0.9 × 1080 × 2200 = 2,138,400. The
     * first matching node returns true, and the finally block still recycles every node.
     */
    private static ObservableSource hasLargeVisibleNode() throws Throwable {
        int statusBarHeight = BarUtils.getStatusBarHeight();
        int navBarHeight = BarUtils.getNavBarHeight();
        int 屏宽度 = ScreenUtils.getScreenWidth();
        int 屏高度 = ScreenUtils.getScreenHeight();
        int screenHeight = 屏高度 - statusBarHeight - navBarHeight;
        int screenArea = 屏宽度 * screenHeight;

        List<AccessibilityNodeInfo> nodes = AssistsCore.a.H(null, null, null, null);
        try {
            for (AccessibilityNodeInfo node : nodes) {
                if (node == null) continue;

                AssistsCore assist = AssistsCore.a;
                // 过滤不可见节点
                if (!assist.f0(node) || !node.isVisibleToUser()) continue;

                Rect bounds = new Rect();
                node.getBoundsInScreen(bounds);

                // 定义矩形区域的宽度和高度
                int rectWidth = bounds.width();
                int rectHeight = bounds.height();
                // 面积过滤法：过滤接近全屏的节点（可能是背景容器）
                float nodeArea = rectWidth * rectHeight;
                // Both dimensions must be positive, so inverted or empty bounds never count as
                // large.
                if (rectWidth > 0 && rectHeight > 0 && !bounds.isEmpty() && nodeArea >= screenArea * 0.9f) {
                    // 直接返回，后续节点不用遍历
                    return Observable.just(true);
                }
            }
        } finally {
            for (AccessibilityNodeInfo node : nodes) {
                if (node != null) {
                    node.recycle();
                }
            }
        }

        return Observable.just(false);
    }


    /**
     * The first slot holds the screen bounds and the second the text from getNodeText. Both sides
     * must be wider than 2 px, so a 2x50 node is dropped.
     */
    private static boolean isValidNode(Triple triple) throws Throwable {
        Rect rect = (Rect) triple.first;
        String text = (String) triple.second;
        return !rect.isEmpty()
                && rect.width() > 2
                && rect.height() > 2
                && !text.isEmpty();
    }

    /**
     * The third slot is "simpleClass|package", built in collectNodeInfos. When the package part is
     * missing it becomes "", which never matches the package check.
     */
    private static boolean isAllowedClass(Triple triple) throws Throwable {

        String fullClassName = (String) triple.third;
        String[] classPart = fullClassName.split("\\|");
        String className = classPart[0];
        String packageNameStr = classPart.length > 1 ? classPart[1] : "";
        if (className.equals("WebView") ||
                className.equals("FrameLayout") || className.equals("Image")) {
            return false; // 过滤该控件
        }
        // 抖音需要过滤的类名
        // 处理抖音（com.ss.android.ugc.aweme）特殊情况
        if (packageNameStr.contains("com.ss.android.ugc.aweme")) {
            if (className.equals("ViewPager") ||
                    className.equals("LynxFlattenUI") ||
                    className.equals("SeekBar") ||
                    className.equals("ViewGroup")) {
                return false;
            }
        }
        return true;
    }




    /**
     * Keeps only the bounds and text and drops the class/package string.
     */
    private static NodeInfo toNodeInfo(Triple item) throws Throwable {
        return new NodeInfo((Rect) item.first, (String) item.second);
    }

    /**
     * Copies each node's bounds and strings into triples before the finally block recycles the
     * nodes. The RxJava filters then run on those copies, never on recycled nodes.
     */
    private static ObservableSource collectNodeInfos() throws Throwable {

        List<AccessibilityNodeInfo> roots = AssistsCore.a.H(null, null, null, null);

        List<Triple> resultList = new ArrayList<>();

        try {
            for (AccessibilityNodeInfo node : roots) {
                node.toString();
            }

            for (AccessibilityNodeInfo node : roots) {
                if (node == null) continue;

                try {
                    // 过滤包含“今天 / 昨天 / 小时前”等模式的文本
                    CharSequence text = node.getText();
                    // matches() needs the whole text to fit, so "3小时前" or "刚刚" are dropped, while
                    // "发布于3小时前" is kept.
                    if (text != null && timePattern.matcher(text.toString()).matches()) {
                        continue;
                    }
                    // 过滤微信组件id
                    String viewId = node.getViewIdResourceName();
                    if (viewId != null && ignoredIds.contains(viewId)) {
                        new StringBuilder()
                                .append("过滤微信组件节点: ")
                                .append(viewId);
                        continue;
                    }
                    // A new Rect for each node gives every triple its own bounds object.
                    Rect bounds = new Rect();
                    node.getBoundsInScreen(bounds);
                    String nodeText = getNodeText(node);
                    String className=getSimpleClassName(node);
                    String packageName = node.getPackageName() != null ? node.getPackageName().toString() : "";
                    // 合并 className + "|" + packageName 为一个字符串
                    String classPackageName = className + "|" + packageName;
                    resultList.add(new Triple<>(bounds, nodeText, classPackageName));
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        } finally {
            for (AccessibilityNodeInfo node : roots) {
                if (node != null) {
                    node.recycle();
                }
            }
        }

        // The filters and the map keep list order, and toList emits a single list, which may be
        // empty.
        return Observable.fromIterable(resultList)
                .filter(FloatUtils::isValidNode)
                .filter(FloatUtils::isAllowedClass)
                .map(FloatUtils::toNodeInfo)
                .toList()
                .toObservable();
    }

    /**
     * Anchored at both ends. It is initialised when the class loads, before any scan can use it.
     */
    private static final Pattern timePattern = Pattern.compile(
            "^(今天|昨天|[0-9]+小时前|[0-9]+分钟前|刚刚|\\d{4}年\\d{1,2}月\\d{1,2}日)$"
    );


    /**
     * 合并 OCR 段落（核心代码两段）
     *
     * @param ocrResult OCR 结果
     * @return 合并后的段落
     */
    public static List<MergedParagraph> mergeParagraphs(OcrResult ocrResult) {
        List<MergedParagraph> mergedParagraphs = new ArrayList<>();
        // Null or empty input gives a new empty list, never null.
        if (ocrResult == null || ocrResult.getBlocks() == null || ocrResult.getBlocks().isEmpty()) {
            return mergedParagraphs;
        }

        // The list is copied so that sorting does not reorder the caller's OcrResult. List.sort is
        // stable, so blocks with equal tops keep their input order.
        List<OcrResult.OcrBlock> blocks = new ArrayList<>(ocrResult.getBlocks());
        blocks.sort(Comparator.comparingInt(OcrResult.OcrBlock::getTop));

        MergedParagraph current = new MergedParagraph(blocks.get(0));
// 计算平均行高（用于段落合并的阈值判断）
        int totalHeight = 0;
        for (OcrResult.OcrBlock block : blocks) {
            totalHeight += block.getHeight();
        }
// 动态阈值：平均行高的 2 倍（可调整）
        int thresholdDistance = (totalHeight / blocks.size()) * 2;

        for (int i = 1; i < blocks.size(); i++) {
            OcrResult.OcrBlock currentBlock = blocks.get(i);
            OcrResult.OcrBlock prevBlock = blocks.get(i - 1);

            // Each block is compared with the previous block in sort order, not with the paragraph
            // as a whole. A negative, overlapping gap always merges.
            int distance = getParagraphDistance(prevBlock, currentBlock);

// 核心逻辑：距离小于阈值则合并（代码段一）
            if (distance <= thresholdDistance) {
                current.addParagraph(currentBlock);
            } else {
// 距离过大，保存当前段落，开始新段落（代码段二）
                mergedParagraphs.add(current);
                current = new MergedParagraph(currentBlock);
            }
        }

// 不要忘记添加最后一个段落
        mergedParagraphs.add(current);

        return mergedParagraphs;
    }


    /**
     * 根据坐标查找文字
     *
     * @param ocrResult OCR 结果
     * @param x         横坐标
     * @param y         纵坐标
     * @return 文字和矩形信息
     */
    public static Pair<String, Rect> findTextAt(OcrResult ocrResult, int x, int y) {
        // A missing result gives a pair of "" and a null Rect, never a null pair.
        if (ocrResult == null || ocrResult.getBlocks() == null) {
            return new Pair<>("", null);
        }
        // A block that contains the point is returned first, in list order. The right and bottom
        // edges are excluded.
        for (OcrResult.OcrBlock block : ocrResult.getBlocks()) {
            Rect rect = new Rect(block.getLeft(), block.getTop(), block.getLeft() + block.getWidth(), block.getTop() + block.getHeight());
            if (rect.contains(x, y)) {
                return new Pair<>(block.getText(), rect);
            }
        }

        int threshold = Integer.MAX_VALUE;
        OcrResult.OcrBlock closestBlock = null;

        for (OcrResult.OcrBlock block : ocrResult.getBlocks()) {
            int centerX = block.getLeft() + block.getWidth() / 2;
            int centerY = block.getTop() + block.getHeight() / 2;

            // 计算坐标点与模块中心点的距离
            int distance = (int) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));

            int slopingDistance = Math.min(block.getHeight(), block.getWidth()) * 2;

            // 如果这个距离比当前最小值更小，并且在允许的距离范围内，更新最小距离和最接近的模块
            if (distance < threshold && distance <= slopingDistance) {
                threshold = distance;
                closestBlock = block;
            }
        }

        if (closestBlock != null) {
            Rect rect = new Rect(closestBlock.getLeft(), closestBlock.getTop(), closestBlock.getLeft() + closestBlock.getWidth(), closestBlock.getTop() + closestBlock.getHeight());
            return new Pair<>(closestBlock.getText(), rect);
        }

        return new Pair<>("", null);
    }
}
