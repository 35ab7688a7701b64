/*
 * Turns what is on screen into text with positions, from either the accessibility node tree or OCR
 * paragraph results. observeNodeInfos and findTextAt both walk every node that
 * AssistsHelper.helper.findNodes returns, apply the same class and package exclusions, and recycle
 * all the nodes in a finally block. findTextAtPoint and mergeParagraphs work on OCR paragraphs,
 * with paragraphGap supplying the distance between them. Saved user data is read back from
 * preferences through getUserData. The static foundBounds field is shared state that only
 * findTextAt writes.
 */
package app.filter;

import android.graphics.Rect;
import android.util.Pair;
import android.view.accessibility.AccessibilityNodeInfo;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.bean.MergedParagraph;
import com.cyredor.vellavio.bean.NodeInfo;
import com.cyredor.vellavio.bean.Triple;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.utils.PrefsManager;
import com.lorvonex.paddleocr4android.bean.ImageRecBean;
import com.lorvonex.paddleocr4android.bean.ImageRecBean.ParagraphsResultBean;
import com.ven.assists.AssistsHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import app.network.GsonUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.BarUtils;

import com.cyredor.vellavio.service.floating.ViewClassConfig;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Only static members, so nothing here keeps per-instance state; foundBounds is the one mutable
 * static field.
 */
public class AccessNodeUtils {
    /**
     * Anchored at both ends, so a node is dropped only when its whole text is one of these
     * relative-time words, an "N hours/minutes ago" form, or a year-month-day date; a message that
     * merely contains such a word is kept.
     */
    private static final Pattern timeTextPattern = Pattern.compile(
            "^(今天|昨天|[0-9]+小时前|[0-9]+分钟前|刚刚|\\d{4}年\\d{1,2}月\\d{1,2}日)$"
    );
    // 记录最近一次找到的距离最小的节点的 Rect
    public static Rect foundBounds = null;
    /**
     * Resource ids whose nodes observeNodeInfos drops before collecting anything, going by the
     * view id alone. findTextAt does not consult this set.
     */
    private static final Set<String> ignoredViewIds = new HashSet<String>() {{
        add("com.tencent.mm:id/br1");  // 拍一拍
        add("com.tencent.mm:id/otg");
        add("com.tencent.mm:id/obn");
        add("com.tencent.mm:id/brc");
        add("com.tencent.mm:id/od");   // 两个同名对方输入
        add("com.tencent.mm:id/cup");  // com.tencent.mm:id/cup com.tencent.mm:id/cua
        add("com.tencent.mm:id/kbq");// 张三加入群聊 获得今日头奖
        add("com.tencent.mm:id/r2");//拍个吧
        add("android:id/text1");//撤回
        add("com.tencent.mm:id/fq");//删除
        add("com.tencent.mm:id/jha");//'已读
        add("com.tencent.mm:id/jga");//'已读
        add("com.tencent.mm:id/bk1");//发送的表情 在 朋友圈文章小程序分享视频表情等 判断价么后的UIView
        add("com.tencent.mm:id/bqr");//是否查看全文
        add(           "com.tencent.mm:id/bpe"); // 朋友们更新视频上面  转发给朋友 | 收藏 | 提醒谁看 | 删除 更多
        add(           "com.tencent.mm:id/n7l"); // 图片下载 收起发现小程序 更多

        add(           "com.tencent.mm:id/ml3"); // 表情密码 添加到表情 发送语音
        add(           "com.tencent.mm:id/a_4"); // 表情密码 添加到表情 发送语音
    }};

    /**
     * The deferred Observable runs the node query at subscription time, not when this method is
     * called, so each subscription reads the screen afresh. The list it emits can be empty but is
     * never null.
     */
    public static Observable<List<NodeInfo>> observeNodeInfos() {
        return Observable.defer(new Supplier<ObservableSource<? extends List<NodeInfo>>>() {
           @Override
            public ObservableSource<? extends List<NodeInfo>> get() throws Throwable {
                // All four null filters request every node currently exposed. The loop below
                // copies each node's bounds and strings into a Triple so that the nodes can be
                // recycled before the stream is built.
                List<AccessibilityNodeInfo> nodes = AssistsHelper.helper.findNodes(null, null, null, null);
                List<Triple>                list  = new ArrayList<>();
                try {
                    for (AccessibilityNodeInfo node : nodes) {
                        node.toString();
                    }
                    // One failing node is caught and logged, and the loop moves on to the next
                    // node. A skipped node never reaches the list.
                    for (AccessibilityNodeInfo node : nodes) {
                        if (node != null) {
                            try {
                                // 1. 时间文本直接跳过
                                if (node.getText() != null) {
                                    String nodeText = node.getText().toString();
                                    if (timeTextPattern.matcher(nodeText).matches()) {
                                        continue;
                                    }
                                }

                                // 2. 微信 id 拦截
                                String viewId = node.getViewIdResourceName();
                                // A null view id is allowed through, because only a non-null id
                                // can match this set.
                                if (viewId != null && ignoredViewIds.contains(viewId)) {
                                    continue;
                                }

                                // 3. 收集节点信息
                                Rect bounds = new Rect();
                                // Written into a fresh Rect that belongs to the Triple, so
                                // recycling the node in the finally block leaves the bounds
                                // intact.
                                node.getBoundsInScreen(bounds);
                                String text = getNodeText(node);
                                String nodeClassName = getSimpleClassName(node);
                                String packageName = node.getPackageName() != null ? node.getPackageName().toString() : "";
                                // Class and package are packed into one string with "|" as
                                // separator, and isAllowedNode splits them apart again.
                                list.add(new Triple(bounds, text, nodeClassName + "|" + packageName));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } finally {
                    // Runs even when the collecting loop throws, so every node is recycled exactly
                    // once here.
                    for (AccessibilityNodeInfo node : nodes) {
                        if (node != null) {
                            node.recycle();
                        }
                    }
                }
                // The filters only ever see the copied Triples. Size and non-empty text are
                // checked first, then the class and package exclusions, and only the survivors
                // become NodeInfo.
                Observable<List<NodeInfo>> nodeInfosObservable =
                        Observable.fromIterable(list)
                                .filter(AccessNodeUtils::isValidBounds)
                                .filter(AccessNodeUtils::isAllowedNode)
                                .map(AccessNodeUtils::toNodeInfo)
                                .toList().toObservable();

                return nodeInfosObservable;
            }
        });
    }

    /**
     * A node passes only with both sides of at least 3 px and non-blank text. Because getNodeText
     * trims, whitespace-only text is already empty at this point.
     */
    private static boolean isValidBounds(Triple triple) throws Throwable {
        Rect bounds = (Rect) triple.first;
        String nodeText = (String) triple.second;
        return !bounds.isEmpty() // 节点边界矩形非空
                && bounds.width() > 2
                && bounds.height() > 2
                && !nodeText.isEmpty(); // 过滤空文本
    }

    /**
     * Splitting "Button|" yields a single element, so parts.length falls to 1 and the package
     * becomes "". That is the case the length check handles.
     */
    private static boolean isAllowedNode(Triple triple) throws Throwable {
        String info = (String) triple.third;
        String[] parts = info.split("\\|");
        String nodeClassName = parts[0];
        String packageName = parts.length > 1 ? parts[1] : "";

        // 基础排除条件
        if (nodeClassName.equals("WebView") || nodeClassName.equals("FrameLayout") || nodeClassName.equals("Image")) {
            // These three class names are rejected in every package; findTextAt applies the same
            // list.
            return false;
        }

        // 抖音（com.ss.android.ugc.aweme）特定排除条件
        if (packageName.contains("com.ss.android.ugc.aweme")) {
            // The extra exclusions apply only when the package name contains this id. A class
            // named ViewGroup elsewhere is still allowed.
            if (nodeClassName.equals("ViewPager") ||
                    nodeClassName.equals("LynxFlattenUI") ||
                    nodeClassName.equals("SeekBar") ||
                    nodeClassName.equals("ViewGroup")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Discards the packed class and package string, keeping only bounds and text.
     */
    private static NodeInfo toNodeInfo(Triple triple) throws Throwable {
        return new NodeInfo((Rect) triple.first, (String) triple.second);
    }

    /**
     * Clamps the point into the rect and measures to the clamped point. Example: rect (0,0,100,50)
     * and point (130,90) give closest (100,50), dx 30, dy 40, distance 50.
     */
    public static float distanceToRect(Rect rect, int x, int y) {
        if (rect.contains(x, y)) {
            return 0;
        }
        // Rect.contains excludes the right and bottom edges, but a point exactly on them clamps to
        // itself, so it still measures 0.
        int closestX = Math.max(rect.left, Math.min(x, rect.right));
        int closestY = Math.max(rect.top, Math.min(y, rect.bottom));

        int dx = Math.abs(closestX - x);
        int dy = Math.abs(closestY - y);

        // dx*dx + dy*dy is computed in int before the square root.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Plain Euclidean distance between two float points.
     */
    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Both arguments come from the list sorted by top in mergeParagraphs, so previous never starts
     * below current. The value returned is compared against the merge threshold.
     */
    private static int paragraphGap(ParagraphsResultBean previous, ParagraphsResultBean current) {
        // 计算垂直间距
        int verticalGap = current.getTop() - (previous.getTop() + previous.getHeight());

        // 计算水平重叠
        int horizontalOverlap = Math.min(previous.getLeft() + previous.getWidth(), current.getLeft() + current.getWidth()) - Math.max(previous.getLeft(), current.getLeft());

        // 如果水平方向有重叠，只计算垂直距离
        if (horizontalOverlap > 0) {
            // If the boxes also overlap vertically this is negative, which always falls under the
            // threshold. Example: previous top 100, height 20, current top 130, both horizontally
            // overlapping, gives 10.
            return verticalGap;
        } else {
            // 如果水平方向没有重叠，计算欧几里得距离
            int horizontalGap = Math.max(previous.getLeft(), current.getLeft()) - Math.min(previous.getLeft() + previous.getWidth(), current.getLeft() + current.getWidth());
            // Example: previous left 0, width 100, current left 130: overlap is -30, horizontal
            // gap 30, vertical gap 10, so sqrt(1000) truncates to 31.
            return (int) Math.sqrt(verticalGap * verticalGap + horizontalGap * horizontalGap);
        }
    }

    /**
     * Returns "" for a null node or a null class name. A name without any dot is returned
     * unchanged.
     */
    public static String getSimpleClassName(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null || nodeInfo.getClassName() == null) {
            return "";
        }
        String fullClassName = nodeInfo.getClassName().toString();
        // 截取最后一个 '.' 之后的部分（如 android.widget.Button -> Button）
        int lastDotIndex = fullClassName.lastIndexOf('.');
        // Only the part after the last dot is kept, so nested-class names containing '$' keep that
        // part whole.
        if (lastDotIndex != -1) {
            return fullClassName.substring(lastDotIndex + 1);
        }
        return fullClassName;
    }

    /**
     * Returns "" rather than null, which isValidBounds relies on when it calls isEmpty.
     */
    public static String getNodeText(AccessibilityNodeInfo node) {
        if(node == null){
            return "";
        }
        CharSequence nodeText = node.getText();
        CharSequence contentDesc = node.getContentDescription();
        String text = nodeText != null ? nodeText.toString().trim() : "";
        String desc = contentDesc != null ? contentDesc.toString().trim() : "";
        // Non-blank text always wins over the content description, whatever the node's class.
        if (!text.isEmpty()) return text;
        // The description fallback is only for nodes whose full class name equals the name that
        // ViewClassConfig supplies.
        boolean isUiView = node.getClassName()!=null && ViewClassConfig.INSTANCE.getUiViewClassName().equals(node.getClassName().toString());
        // The description is also rejected when the helper's matchesDescription reports a match
        // for either of these two labels.
        if (!desc.isEmpty() && !AssistsHelper.helper.matchesDescription(node,"图片") && !AssistsHelper.helper.matchesDescription(node,"视频") && isUiView) return desc;
        return "";
    }

    /**
     * Emits true as soon as any visible node covers at least 90% of the screen area left after the
     * status and navigation bars, and false otherwise. Work is subscribed on the io scheduler.
     */
    public static Observable<Boolean> checkScreenContent() {
        return Observable.defer(new Supplier<ObservableSource<? extends Boolean>>() {
           @Override
            public ObservableSource<? extends Boolean> get() throws Throwable {

               // 获取屏幕尺寸
               int screenWidth =ScreenUtils.getScreenWidth();
               int screenHeight = ScreenUtils.getScreenHeight();
               int statusBarHeight = BarUtils.getStatusBarHeight();
               int navBarHeight = BarUtils.getNavBarHeight();
               // Example: height 2400, status bar 80, nav bar 120 give 2200; with width 1080 the
               // area is 2,376,000 and the 90% mark is 2,138,400.
               int dynamicHeight = screenHeight - statusBarHeight - navBarHeight;
               // 计算屏幕面积
               int screenArea = screenWidth * dynamicHeight;

               // 获取所有节点
               List<AccessibilityNodeInfo> nodes = AssistsHelper.helper.findNodes(null, null, null, null);
               // The returns inside try still pass through finally, so the nodes are recycled on
               // the early true exit as well.
               try {
                   // 遍历所有节点
                   for (AccessibilityNodeInfo node : nodes) {
                       if (node == null) continue;

                       // 检查节点可见性
                       if (!AssistsHelper.helper.isVisible(node) || !node.isVisibleToUser()) {
                           continue;
                       }

                       // 获取节点边界
                       Rect bounds = new Rect();
                       node.getBoundsInScreen(bounds);

                       // 过滤无效或空边界
                       if (bounds.width() <= 0 || bounds.height() <= 0 || bounds.isEmpty()) {
                           continue;
                       }

                       // 计算节点面积
                       int nodeArea = bounds.width() * bounds.height();

                       // The node area uses full bounds, including any part under the bars, so a
                       // node can cover more than the reduced screen area.
                       if (nodeArea >= screenArea * 0.9f){
                           // 节点范围达到屏幕 90%
                           return Observable.just(true);
                       }
                   }


                   // 未找到符合条件的节点
                   return Observable.just(false);
               } finally {
                   // 必须回收节点，避免内存泄漏
                   for (AccessibilityNodeInfo node : nodes) {
                       if (node != null) {
                           node.recycle();
                       }
                   }
               }
           }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * A non-empty phone number is preferred; a non-empty openid comes next, and "" is returned
     * when neither exists.
     */
    public static String getLoginKey(){
        UserData userData = getUserData();
        if (userData != null && userData.getData() != null && userData.getData().getUserInfo() != null) {
            if (userData.getData().getUserInfo().getPhone() != null && userData.getData().getUserInfo().getPhone().getPhone() != null && !userData.getData().getUserInfo().getPhone().getPhone().isEmpty()){
                return userData.getData().getUserInfo().getPhone().getPhone();
            }
            // Reached only when the phone entry is missing or empty.
            if (userData.getData().getUserInfo().getWechat() != null && userData.getData().getUserInfo().getWechat().getOpenid() != null && !userData.getData().getUserInfo().getWechat().getOpenid().isEmpty()){
                return userData.getData().getUserInfo().getWechat().getOpenid();
            }
        }
       return "";
    }
    /**
     * Every step of the chain is null-checked, so a missing level yields "" rather than throwing.
     */
    public static String getWechatUnionId(){
       UserData userData = getUserData();
        if (userData!=null && userData.getData()!=null && userData.getData().getUserInfo()!=null && userData.getData().getUserInfo().getWechat()!=null && userData.getData().getUserInfo().getWechat().getUnionid() != null && !userData.getData().getUserInfo().getWechat().getUnionid().isEmpty()){
            return userData.getData().getUserInfo().getWechat().getUnionid();
        }
        return "";
    }

    /**
     * Reads the JSON saved under "userData" and parses it on each call, with no caching. Every
     * caller in this class checks the result for null.
     */
    public static UserData getUserData(){
        String userJson = (String) PrefsManager.getInstance(App.getAppContext()).get("userData", "");
        return GsonUtils.getInstance().fromJson(userJson,UserData.class);
    }
    /**
     * A rect counts when it sits at the origin and spans the screen or those fixed right and
     * bottom values, or else when width alone or height alone is large enough.
     */
    public static boolean isFullScreenRect(Rect r, int screenW, int screenH) {
        // 0. 本身就是整屏
        if (r.left == 0 && r.top == 0 && (r.right == screenW || r.right==1080) && (r.bottom == screenH || r.bottom==2400)) {
            return true;
        }
        // 1. 宽度大于 80%
        boolean wide = r.width() > screenW * 0.8f;
        // 2. 高度大于 50%
        boolean tall = r.height() > screenH * 0.5f;
        // Either test is enough on its own. With screenW 1000, a rect 850 wide passes even when it
        // is only a few pixels tall.
        return  wide || tall;
    }
    /**
     * Defaults to false unless the data and vip blocks are both present.
     */
    public static boolean isVip2() {
        boolean isVip = false;
       UserData userData = getUserData();
       if (userData != null && userData.getData() != null && userData.getData().getVip() != null){
            isVip = userData.getData().getVip().isVip();
       }

       return isVip;
    }

    /**
     * Returns ("", null) when nothing matches, so callers must check the Rect for null.
     */
    public static Pair<String, Rect> findTextAtPoint(ImageRecBean bean, int touchX, int touchY) {
        if (bean == null || bean.getParagraphs_result() == null) {
            return new Pair<>("", null);
        }
        // 1. 直接点中检测
        for (ParagraphsResultBean paragraph : bean.getParagraphs_result()) {
            // Paragraph boxes are stored as left, top, width, height and rebuilt as a Rect with
            // right and bottom edges.
            Rect paragraphRect = new Rect(
                    paragraph.getLeft(),
                    paragraph.getTop(),
                    paragraph.getLeft() + paragraph.getWidth(),
                    paragraph.getTop() + paragraph.getHeight()
            );
            // The first paragraph in list order that contains the point wins, even when boxes
            // overlap.
            if (paragraphRect.contains(touchX, touchY)) {
                return new Pair<>(paragraph.getText(), paragraphRect);
            }
        }
        // Runs only when no box contains the point.
        int minDistance = Integer.MAX_VALUE;
        ParagraphsResultBean closestParagraph = null;
        // 2. 查找最小距离段落
        for (ParagraphsResultBean paragraph : bean.getParagraphs_result()) {
            // The distance is measured to the centre, not to the edge as in distanceToRect.
            int centerX = paragraph.getLeft() + paragraph.getWidth() / 2;
            int centerY = paragraph.getTop() + paragraph.getHeight() / 2;
            // Example: a paragraph 200 wide and 40 high allows 80 px, so a touch 60 px from its
            // centre qualifies and one 90 px away does not.
            int distance = (int) Math.sqrt(
                    Math.pow(touchX - centerX, 2) +
                            Math.pow(touchY - centerY, 2)
            );
            // 3. 动态阈值（2倍最小边长）
            int maxAllowedDistance = Math.min(
                    paragraph.getHeight(),
                    paragraph.getWidth()
            ) * 2;
            // Strict less-than keeps the earlier paragraph on ties. Each paragraph's own threshold
            // must also hold.
            if (distance < minDistance && distance <= maxAllowedDistance) {
                minDistance = distance;
                closestParagraph = paragraph;
            }
        }
        if (closestParagraph != null) {
            Rect paragraphRect = new Rect(
                    closestParagraph.getLeft(),
                    closestParagraph.getTop(),
                    closestParagraph.getLeft() + closestParagraph.getWidth(),
                    closestParagraph.getTop() + closestParagraph.getHeight()
            );
            return new Pair<>(closestParagraph.getText(), paragraphRect);
        }

        return new Pair<>("", null);
    }

    /**
     * The rect's centre serves as the touch point, and nodes farther than half its shorter side
     * are ignored. Returns null when nothing qualifies or when a large covering node is found.
     */
    public static String findTextAt(Rect text) {
        // 1. 计算手指位置和文本框中心
        int fingerX = text.left + text.width() / 2;
        int fingerY = text.top + text.height() / 2;

        // 定义半径（文本框宽高最小值的一半）
        float radius = Math.min(text.width(), text.height()) / 2f;
        // 2. 获取屏幕尺寸（用于计算屏幕面积）
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // Uses the full screen size, unlike checkScreenContent, which subtracts the bars.
        float screenArea = (float) (screenWidth * screenHeight);
        float minDistance = Float.MAX_VALUE;
        String closestText = null;
        AssistsHelper assist = AssistsHelper.helper;

        // 3. 遍历所有节点
        List<AccessibilityNodeInfo> nodes = assist.findNodes(null,null,null,null);

        // The outer catch and finally guarantee recycling even when the node list itself fails to
        // iterate.
        try {
            for (AccessibilityNodeInfo node : nodes) {
                // An exception on one node is logged and the loop goes on to the next node.
                try {
                    if (null != node) {
                        node.toString();
                        Rect bounds = assist.getBounds(node);
                        // 计算节点面积
                        int nodeArea = bounds.width() * bounds.height();

                        // 可见节点面积达到屏幕90%时不返回任何文本
                        if (nodeArea >= screenArea * 0.9f && assist.isVisible(node)) {
                            // Returned from inside the try, so the finally block still recycles
                            // every node.
                            return null;
                        }
                        String packageName = "";
                        if (node.getPackageName() != null){
                            packageName = node.getPackageName().toString();
                        }
                        String className = getSimpleClassName(node);

                        //跳过没有文本和描述的节点
                        if (node.getText() == null && node.getContentDescription() == null){
                            // Only both values being null skips the node; blank strings go on to
                            // the per-package rules, which reject them there.
                            continue;
                        }

                        if (className.equals("WebView")|| className.equals("FrameLayout") || className.equals("Image")) {

                           continue;
                        }
                        //抖音特定排除条件
                        if (packageName.contains("com.ss.android.ugc.aweme")){
                            // 排除抖音相关控件
                            if (className.equals("ViewPager") ||
                                    className.equals("LynxFlattenUI") ||
                                    className.equals("SeekBar") ||
                                    className.equals("ViewGroup")) {
                                continue;
                            }
                        }

                        // 计算到手指的距离
                        float distance = distanceToRect(bounds, fingerX, fingerY);
                        // Example: a 100×40 rect gives a radius of 20, so a node whose nearest
                        // edge is 25 px from the centre is skipped.
                        if (distance > radius) {
                            continue;
                        }
                        // 更新最小距离和文本
                        if (distance <= minDistance) {
                            //如果是抖音 先获取文本 文本为空则获取描述


                                String text2 = "";
                                String des = "";
                            if (node.getText() != null) {
                                text2 = node.getText().toString().trim();
                            }
                            if (node.getContentDescription() != null){
                                des = node.getContentDescription().toString().trim();
                            }

                            // The current best is saved so that a nearer node yielding no usable
                            // text cannot erase it.
                            String previousText = closestText;
                            closestText = null;
                            // Only these two package names get special handling; in every other
                            // package only non-blank node text is accepted.
                            switch (packageName) {
                                case "com.ss.android.ugc.aweme":
                                    if (!text2.isEmpty()) {
                                        closestText = text2;
                                    } else {
                                        // The description is used only when the text is blank, and
                                        // never for the class View.
                                        if (des != null && !des.isEmpty() && !className.equals("View")) {
                                            closestText = des;
                                        }

                                    }
                                    //使用描述的替换掉
                                    if (className.equals("UIView") && closestText != null){
                                        // Only UIView results are trimmed, by removing these fixed
                                        // Chinese fragments. Text from other classes keeps them.
                                        closestText = closestText.replace("，按钮","");
                                        closestText = closestText.replace("置顶","");
                                        closestText = closestText.replace("，热","");
                                        closestText = closestText.replace("，已选中","");
                                        closestText = closestText.replace("，未选中","");
                                    }
                                    break;
                                case "com.tencent.mm":
                                    if (text2 != null && !text2.isEmpty()){
                                        closestText = text2;
                                    }else {
                                        // The description is accepted only if it is non-blank, not
                                        // a placeholder, and not one of these four media labels.
                                        // The untrimmed description is returned.
                                        if (node.getContentDescription() != null && !node.getContentDescription().toString().trim().isEmpty() && !assist.isPlaceholder(node) && !node.getContentDescription().toString().trim().equals("视频") && !node.getContentDescription().toString().trim().equals("图片") && !node.getContentDescription().toString().trim().equals("图像") && !node.getContentDescription().toString().trim().equals("Images")){
                                            closestText = node.getContentDescription().toString();
                                        }

                                    }
                                    break;
                                default:
                                    if (text2 != null && !text2.isEmpty() ) {
                                        closestText = text2;
                                    }
                                    break;
                            }
                            // Only a node that gives text moves the distance and the bounds. The
                            // bounds are a copy, so recycling the node does not touch them.
                            if (closestText != null) {
                                // Uses <= above, so among nodes at an equal distance the one
                                // visited later replaces the earlier one.
                                minDistance = distance;
                                foundBounds = new Rect(bounds);
                            } else {
                                closestText = previousText;
                            }

                        }
                    }
                } catch (Exception n) {
                    n.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 重要：回收所有节点避免内存泄漏
            try {
                for (AccessibilityNodeInfo node : nodes) {
                    if (node != null) node.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The result is null, not "", when no node in range produced text.
        return closestText;
    }
    /**
     * Sorts a copy of the paragraphs by top and then walks them in order. Each paragraph joins the
     * current group when its gap to the paragraph just before it is at most the threshold;
     * otherwise it starts a new group.
     */
    public static List<MergedParagraph> mergeParagraphs(ImageRecBean imageRecBean) {
        List<MergedParagraph> mergedParagraphs = new ArrayList<>();
        if (imageRecBean == null || imageRecBean.getParagraphs_result() == null || imageRecBean.getParagraphs_result().isEmpty()) {
            return mergedParagraphs;
        }

        // Copying leaves the caller's list in its original order after the sort.
        List<ParagraphsResultBean> paragraphs = new ArrayList<>(imageRecBean.getParagraphs_result());


        // 按top值排序，方便后续处理
        paragraphs.sort(Comparator.comparingInt(ParagraphsResultBean::getTop));

        // 首先假设第一组是第一个段落
        MergedParagraph currentMergedParagraph = new MergedParagraph(paragraphs.get(0));


        // 动态计算阈值：平均文字高度 * 2
        int threshold = 0;
        // Sums every height to get the average that the threshold uses.
        for(ParagraphsResultBean bean :paragraphs){
            threshold = threshold+ bean.getHeight();
        }
        // Integer division happens before the doubling. Heights 20 and 31 sum to 51, and 51/2 =
        // 25, giving a threshold of 50 rather than 51.
        threshold = threshold/paragraphs.size()*2;

        // 遍历所有段落
        for (int i = 1; i < paragraphs.size(); i++) {
            ParagraphsResultBean currentParagraph = paragraphs.get(i);
            // 如果与前一个段落的间距不大于阈值，认为它们是同一组
            if (paragraphGap(paragraphs.get(i - 1), currentParagraph) <= threshold) {
                // The gap is measured to the previous paragraph in sorted order, not to the group
                // as a whole, so a long chain of close lines forms one group.
                currentMergedParagraph.addParagraph(currentParagraph);
            } else {
                // 否则，保存当前合并的段落并创建一个新的组
                mergedParagraphs.add(currentMergedParagraph);
                // The finished group is stored first; the new group is not stored until a later
                // break or the final add after the loop.
                currentMergedParagraph = new MergedParagraph(currentParagraph);
            }
        }

        // 添加最后一组
        mergedParagraphs.add(currentMergedParagraph);

        return mergedParagraphs;
    }
}
