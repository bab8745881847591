/*
 * Draws one page image with dashed boxes around its news items, a highlighted item with a title
 * box, and a page-curl that follows a drag from the nearest screen corner; it also runs the page
 * loading and the login, subscription, recharge and ad dialogs tied to that page. Loading goes
 * from loadPage to the page-info response (event 26), then to either a cached PNG or an image
 * request (event 8), and both paths put the bitmap into the shared DataParser.currentPage that
 * onDraw reads. onResult is the one callback for every HttpFetcher started here and switches on
 * the event number each request was started with. Many branches read or write global state in
 * ApiConfig, AppConfig, NavManager and Preferences. On ACTION_DOWN the nearest corner is chosen;
 * on ACTION_UP the fold either snaps back or passes to the Scroller, and computeScroll feeds it
 * into touchPoint frame by frame.
 */
package com.pelmedex.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.AdItem;
import com.pelmedex.model.LoginState;
import com.pelmedex.model.NewsItem;
import com.pelmedex.model.RechargeResult;
import com.pelmedex.model.SmsRechargeInfo;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.Preferences;

import com.pelmedex.space.SpaceView;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * As the ResultCallback, this view receives every response in onResult. As the OnDismissListener,
 * a dialog that reports dismissal to it cancels whatever request is held in pendingRequest.
 */
public class OriginalEditionView extends View implements
        DialogInterface.OnDismissListener, View.OnClickListener, ResultCallback {

    /**
     * Used for every dialog, toast and activity start made here, so it must be able to show
     * dialogs.
     */
    Context context;

    private static String TAG = "OriginalEditionView";

    /**
     * Page size in pixels. init replaces these defaults with AppConfig.screenWidth and
     * screenHeight, and the corner choice, isDragEnough, startAutoFlip and all fold geometry use
     * them.
     */
    private int viewWidthPx = 320;

    private int viewHeightPx = 480;
    
    /**
     * 拖动角的X坐标
     */
    private int cornerX = 0;
    /**
     * 拖动角的Y坐标
     */
    private int cornerY = 0;
    
    /**
     * 翻转方向
     */
    public static int turnDirection = 0;

    /**
     * True when the drag starts in the bottom-left or top-right corner. onDraw uses it to choose
     * which gradient of each pair to draw and on which side of the fold line the shadow strip
     * lies.
     */
    private boolean fromCorner;

    /**
     * 前翻页
     */
    private Bitmap frontBitmap = null;

    /**
     * 后翻页
     */
    private Bitmap backBitmap = null;

    private Path pagePath;

    private Path foldPath;

    /**
     * Position of the dragged corner. onTouchEvent, computeScroll and the clamp in onDraw all
     * write it. It starts 0.01 off the origin and snaps back to 0.09 short of the corner, so it
     * never equals a corner exactly, which keeps the divisions by cornerX - midX and cornerY -
     * midY in onDraw nonzero.
     */
    PointF touchPoint = new PointF();

    /**
     * Recomputed by onDraw on each fold frame. midX and midY are the midpoint between touchPoint
     * and the corner, dragDistance is their distance (read by isDragEnough and used for shadow
     * widths), and diagonal is the screen diagonal, used as a strip length long enough to cross
     * the screen at any angle.
     */
    private float foldAngle;
    private float midX;
    private float midY;
    private float dragDistance;
    private float diagonal;

    /**
     * Points on the horizontal edge through the corner (y = cornerY). controlTop is where the
     * perpendicular bisector of touch-to-corner meets that edge, foldTop is where the fold curve
     * starts, curvePointA is where the curve meets the line from touchPoint, and curveMidA is the
     * curve's midpoint.
     */
    private PointF foldTop = new PointF();
    private PointF controlTop = new PointF();
    private PointF curveMidA = new PointF();
    private PointF curvePointA = new PointF();

    /**
     * The same four points on the vertical edge through the corner (x = cornerX), with
     * controlBottom as the Bézier control point.
     */
    private PointF foldBottom = new PointF();
    private PointF controlBottom = new PointF();
    private PointF curveMidB = new PointF();
    private PointF curvePointB = new PointF();

    /**
     * Each gradient exists in two or four orientations. onDraw picks one from each set by
     * fromCorner, so after the canvas is rotated the shadow fades away from the fold on the
     * correct side.
     */
    private int[] darkShadowColors;
    private int[] lightShadowColors;
    private GradientDrawable darkGradientLR;
    private GradientDrawable darkGradientRL;
    private GradientDrawable lightGradientRL;
    private GradientDrawable lightGradientTB;
    private GradientDrawable lightGradientBT;
    private GradientDrawable lightGradientLR;
    private GradientDrawable edgeGradientRL;
    private GradientDrawable edgeGradientLR;

    /**
     * 3x3 matrix values in row order. Only entries 0, 1, 3 and 4 are rewritten each frame with a
     * reflection. The translation and perspective entries stay 0 and the last stays 1, so the
     * matrix is affine.
     */
    private float[] matrixValues = { 0, 0, 0, 0, 0, 0, 0, 0, 1.0F };

    /**
     * Tint and mirror used for the back of the curled flap. Both are built once and reused each
     * frame.
     */
    private ColorMatrixColorFilter shadowFilter;
    private Matrix shadowMatrix;

    private Paint paint;
    private float dashPhase;

    private GestureDetector gestureDetector;
    private Scroller scroller;

    /**
     * Told when a page bitmap has been put on screen, either from a download (event 8) or from the
     * local cache (event 26).
     */
    private OnFinishedListener pageListener;
    /**
     * Raw menu instance id from loadPage. The page-info branch replaces null or "0" with
     * ApiConfig.tagId before using it for the image request.
     */
    private String pageId;
    /**
     * onDraw reads currentBitmap's width and height to fit the title box, so it must be non-null
     * once a page has items. swapPages copies nextBitmap into it.
     */
    public Bitmap currentBitmap;
    public Bitmap nextBitmap;
    /**
     * Fallback image drawn when no page bitmap exists. It is scaled to the screen in init and
     * becomes backBitmap when a fold starts without one.
     */
    private Bitmap pageBackground;
    private int shadowWidth;
    float touchX;
    float touchY;
    /**
     * Index of the highlighted item in DataParser.currentPage's items. It is reset to 0 on each
     * load and wrapped by onKeyUp, and onDraw only highlights it while it is inside 0..count-1.
     */
    int currentIndex = 0;
    /**
     * Canvas over frontBitmap. onDraw paints the page and its highlight here first, then copies
     * frontBitmap to the screen and also uses it as the image on both faces of the curled flap.
     */
    private Canvas pageCanvas;
    
    /**
     * Page image decoded from the cache file in the page-info branch, scaled to the screen when
     * its size differs.
     */
    Bitmap loadedBitmap;
    private TextView titleView;

    private RectF viewRect;

    private int viewWidth;

    private int dragThreshold;

    private int minFoldSize;

    private boolean pressed;

    /**
     * True from loadPage until a page response ends the load. While it is set, onTouchEvent
     * ignores every event.
     */
    private boolean loading;
    
    /**
     * Reused paths. pageClipPath outlines the curled flap on the corner side of the fold.
     * shadowClipPath is rebuilt four times per frame, once for each shadow or back-face region.
     */
    private Path pageClipPath;
    private Path shadowClipPath;

    public OriginalEditionView(Context context) {
        super(context);
        init(context);
    }

    public OriginalEditionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public OriginalEditionView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Intersection of the line through startA and endA with the line through startB and endB, using
     * slope-intercept form. A vertical line (equal x) or parallel lines divide by zero and give
     * Infinity or NaN rather than throwing. Example: (0,0)-(2,2) has slope 1 and offset 0,
     * (0,2)-(2,0) has slope -1 and offset 2, so the result is (1,1).
     */
    private static PointF computeIntersection(PointF startA, PointF endA,
            PointF startB, PointF endB) {
        PointF intersection = new PointF();
        float slopeA = (endA.y - startA.y) / (endA.x - startA.x);
        // The y-intercept, algebraically startA.y - slopeA * startA.x.
        float offsetA = (startA.x * endA.y - endA.x * startA.y) / (startA.x - endA.x);

        float slopeB = (endB.y - startB.y) / (endB.x - startB.x);
        float offsetB = (startB.x * endB.y - endB.x * startB.y) / (startB.x - endB.x);

        intersection.x = (offsetB - offsetA) / (slopeA - slopeB);
        intersection.y = slopeA * intersection.x + offsetA;

        return intersection;
    }

    private Paint borderPaint = null;
    private PathEffect dashPathEffect = null;
    private int selectTextWidth = 0;
    private int selectTextHeight = 0;
    private int textLeft = 0;
    private int textTop = 0;
    private Drawable selectNewsDefaultDrawableImage;
    /**
     * Height of one text line at selectTextSize, as fontMetrics.bottom - top. The title box height
     * is a whole number of these.
     */
    private int lineHeight = 0;
    private Paint.FontMetrics fontMetrics = null;
    private float fontAscent = 0;
    /**
     * Page number sent as "me" in both page requests and used for the cache file name and the
     * toast. Page 0 is shown to the user as 1.
     */
    private int pageNumber = 0;
    Vector entries = new Vector(1);
    private int selectTextSize = 0;
    /**
     * Parallel arrays built from the price table on each page-info response: moneyNames feeds the
     * amount spinner and moneyIds[moneyIndex] becomes ApiConfig.partnerId on confirm. Both stay
     * null until a non-empty table has arrived.
     */
    private String[] moneyNames = null;
    private String[] moneyIds = null;

    /**
     * Sizes every bitmap and rectangle from AppConfig.screenWidth and screenHeight, so those must
     * be set before the view is constructed.
     */
    private void init(Context context) {
        this.context = context;
        borderPaint = new Paint();
        // Intervals of 2, 2, 2, 2 draw 2 pixels on and 2 off, which gives the dotted item
        // outlines. dashPhase has not been assigned yet, so the phase is 0.
        dashPathEffect = new DashPathEffect(new float[] { 2, 2, 2, 2 },
                dashPhase);
        setFocusable(true);
        selectTextSize = this.context.getResources().getDimensionPixelSize(
                R.dimen.select_news_size);
        borderPaint.setTextSize(selectTextSize);
        fontMetrics = borderPaint.getFontMetrics();
        fontAscent = fontMetrics.ascent;
        // 选中文本的背景
        selectNewsDefaultDrawableImage = getResources().getDrawable(
                R.drawable.original_news_selected_bg);
        lineHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        // Starting width of the title box, half the screen. onDraw recomputes it for each
        // highlighted title.
        selectTextWidth = AppConfig.screenWidth / 2;

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        shadowWidth = 25;
        dragThreshold = 100;
        minFoldSize = 20;

        this.viewRect = new RectF();
        this.pressed = false;
        this.pagePath = new Path();
        this.foldPath = new Path();

        this.viewWidth = AppConfig.screenWidth;
        int viewHeight = AppConfig.screenHeight;
        this.viewRect = new RectF();
        viewRect.set(0.0F, 0.0F, this.viewWidth, viewHeight);

        currentBitmap = pageBackground;
        
        nextBitmap = pageBackground;
        
        // Drops the bitmap of the shared current page, so onDraw falls back to pageBackground
        // until a new page has loaded.
        if (DataParser.currentPage != null) {
            DataParser.currentPage.setBitmap(null);
        }

        viewWidthPx = AppConfig.screenWidth;
        viewHeightPx = AppConfig.screenHeight;
        // Example: a 320 by 480 screen gives a diagonal of about 576.9 pixels.
        diagonal = (float) Math.hypot(viewWidthPx, viewHeightPx);
        // 画布裁剪
        pageClipPath = new Path();
        shadowClipPath = new Path();

        int[] shadowColors = { 3355443, -1338821837 };
        edgeGradientRL = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        edgeGradientRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeGradientLR = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        edgeGradientLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        darkShadowColors = new int[] { -15658735, 1118481 };
        darkGradientRL = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, darkShadowColors);
        darkGradientRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        darkGradientLR = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, darkShadowColors);
        darkGradientLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        lightShadowColors = new int[] { -2146365167, 1118481 };
        lightGradientLR = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, lightShadowColors);
        lightGradientLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        lightGradientRL = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, lightShadowColors);
        lightGradientRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        lightGradientTB = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, lightShadowColors);
        lightGradientTB.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        lightGradientBT = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, lightShadowColors);
        lightGradientBT.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);

        // Each colour channel becomes 0.55 times its value plus 80, and alpha is scaled to 0.2. A
        // black pixel becomes 80 and a white one about 220, so the back of the flap shows as a
        // pale, faint copy of the page.
        ColorMatrix colorMatrix = new ColorMatrix();
        float channelScale = 0.55F;
        int channelOffset = 80;
        colorMatrix.set(new float[] { channelScale, 0, 0, 0.0F, channelOffset, 0, channelScale, 0,
                0.0F, channelOffset, 0, 0, channelScale, 0.0F, channelOffset, 0, 0, 0, 0.2F, 0.0F });
        shadowFilter = new ColorMatrixColorFilter(colorMatrix);
        shadowMatrix = new Matrix();

        this.scroller = new Scroller(this.context);
        // A touch point slightly off (0, 0) keeps the first fold computations from dividing by
        // zero.
        this.touchPoint.x = 0.01F;
        this.touchPoint.y = 0.01F;

        // Offscreen target the size of the screen. pageCanvas draws into it, and it is created
        // only once here and released only by recycleBitmaps.
        if (frontBitmap == null) {
            frontBitmap = Bitmap.createBitmap(AppConfig.screenWidth, AppConfig.screenHeight,
                    Bitmap.Config.ARGB_8888);
        }
        pageCanvas = new Canvas(frontBitmap);
        this.gestureDetector = new GestureDetector(new EditionGestureListener(
                this));

        if (pageBackground == null) {
            // 页面底图
            pageBackground = BitmapFactory.decodeResource(getResources(),
                    R.drawable.page_bg);
            // A page_bg resource of a different size is rescaled with filtering, so every
            // background draw at (0, 0) covers the screen exactly.
            if (pageBackground.getWidth() != AppConfig.screenWidth
                    || pageBackground.getHeight() != AppConfig.screenHeight) {
                pageBackground = Bitmap.createScaledBitmap(pageBackground,
                        AppConfig.screenWidth, AppConfig.screenHeight, true);
            }
        }
    }

    /**
     * Plain message box. Its single button goes through DismissDialogListener, which is given this
     * view.
     */
    private void showAlert(String title, String msg, String ok) {
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(ok, new DismissDialogListener(this))
                .create();
        dlg.show();
    }

    /**
     * 交换翻页的前后截面
     */
    private void swapPages() {
        Bitmap pageBitmap = currentBitmap;
        switch (turnDirection) {
        case 1:
            pageBitmap = nextBitmap;
            break;

        case 2:
            pageBitmap = nextBitmap;
            break;
        }

        // Whatever turnDirection is, currentBitmap ends up as nextBitmap.
        currentBitmap = nextBitmap;
    }

    /**
     * 自动反转页面
     */
    private void startAutoFlip() {
        int endX;
        int endY;

        // The values passed to startScroll are offsets from the start, not end points. With a
        // 320-pixel width and touch x 240, a right corner gives -(320 + 240) = -560, ending at x =
        // -320; a left corner gives 320 - 240 + 320 = 400, ending at x = 640. Vertically the fold
        // ends at y = viewHeightPx for a bottom corner and y = 1 for a top corner. The flip lasts
        // 1200 ms.
        if (cornerX > 0) {
            endX = -(int) (viewWidthPx + touchPoint.x);
        } else {
            endX = (int) (viewWidthPx - touchPoint.x + viewWidthPx);
        }
        if (cornerY > 0) {
            endY = (int) (viewHeightPx - touchPoint.y);
        } else {
            endY = (int) (1 - touchPoint.y);
        }

        scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, endX,
                endY, 1200);
    }

    /**
     * The threshold uses integer division: a 320-pixel width gives 32, so the corner must be
     * dragged more than 32 pixels for the page to turn instead of snapping back.
     */
    private boolean isDragEnough() {
        return dragDistance > viewWidthPx / 10;
    }

    /**
     * 请求指定版面的页面信息
     * 
     * @param pageIndex
     * @param menuInstanceId
     */
    public final void loadPage(int pageIndex, String menuInstanceId) {
        // Clears the current page bitmap and redraws before the request goes out, so the
        // background shows while loading.
        if (DataParser.currentPage != null) {
            DataParser.currentPage.setBitmap(null);
        }
        swapPages();
        invalidate();
        pageId = menuInstanceId;
        // The substitution only changes the local parameter. pageId keeps the raw value, and
        // onResult makes the same substitution on it later.
        if (menuInstanceId == null || menuInstanceId.equals("0")) {
            menuInstanceId = ApiConfig.tagId;
        }
        // A new page starts with its first item highlighted.
        currentIndex = 0;
        pageNumber = pageIndex;
        HttpFetcher httpFetcher = new HttpFetcher();
        httpFetcher.addParam("muid", ApiConfig.muid);
        httpFetcher.addParam("miid", menuInstanceId);
        httpFetcher.addParam("mid", ApiConfig.channelId);
        httpFetcher.addParam("me", String.valueOf(pageNumber));
        httpFetcher.addParam("w", String.valueOf(AppConfig.imageWidth));
        httpFetcher.addParam("h", String.valueOf(AppConfig.imageHeight));
        httpFetcher.addParam("order", String.valueOf(1));
        httpFetcher.addParam("ct", "400");
        // Event 26 sends the response to the page-info branch of onResult, which then loads the
        // page image.
        httpFetcher.start(ApiConfig.originalReadUrl, this, 26);
        // Set after the request starts, so touches stay blocked until onResult clears it for event
        // 8 or 26.
        loading = true;
    }

    public final void setPageListener(OnFinishedListener listener) {
        this.pageListener = listener;
    }

    /**
     * A null or empty response is dropped: a page request (26 or 8) only ends the load, and open
     * progress dialogs stay open.
     */
    @Override
    public final void onResult(final byte[] result, int event, Object params) {
        // A response with at least one byte goes to its event's branch. Parse errors are printed
        // and do not stop the branch, which then works with whatever state the parser left behind.
        if (result != null && result.length > 0) {
            switch (event) {
            // 版面图片
            case 8: {
                // 字节流解析
                try {
                    // The image branch, reached when the page-info branch found no cached file.
                    DataParser.getInstance().loadBitmap(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Resetting turnDirection ends any fold drawing, so the new page appears flat.
                turnDirection = 0;
                // The view only switches to the new page when parsing produced a bitmap. The
                // toast, listener call and clearing of loading happen in either case.
                if (DataParser.currentPage.getBitmap() != null) {
                    currentBitmap = DataParser.currentPage.getBitmap();
                    // 缓存图片到本地
                    DialogUtils.saveImage(ApiConfig.channelId + File.separator + ApiConfig.issueId,
                            OriginalActivity.getInstance().pageNumber + ".png", AppConfig.pageImage);
                    // Scroll offsets and scale go back to their defaults, so item rectangles line
                    // up with the new image.
                    scrollY = 0;
                    scrollX = 0;
                    scale = 1;
                    Log.i(TAG, ">>>>>" + "ConnectEvent.HTTP_GET_ORIGINAL_IMAGE================================");
                    invalidate();
                }

                // Builds "第N页". Example: pageNumber 0 gives "第1页" and pageNumber 5 gives "第5页".
                StringBuffer notice = new StringBuffer("第");
                if (this.pageNumber == 0) {
                    notice.append(1);
                } else {
                    notice.append(this.pageNumber);
                }
                notice.append("页");
                Toast.makeText(context, notice.toString(), 500).show();
                if (pageListener != null) {
                    pageListener.onFinished();
                }
                loading = false;
                // A completed page load clears the flag that the ad-list response sets.
                adOpened = false;
                break;
            }

            // 忘记密码或免费注册
            case 22:
                try {
                    DataParser.getInstance();
                    DataParser.parseNewsAndUser(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // params is the tag set in onClick: "2" from the free-register button leads to
                // event 59, "1" from the forgotten-password button leads to event 65. Both end by
                // opening SpaceView.
                if (params.equals(String.valueOf(2))) {
                    HttpFetcher request = new HttpFetcher();
                    request.addParam("muid", ApiConfig.muid);
                    request.start(ApiConfig.getPhoneUrl, this, 59);
                    break;
                }
                if (params.equals(String.valueOf(1))) {
                    HttpFetcher request = new HttpFetcher();
                    request.addParam("muid", ApiConfig.muid);
                    request.start(ApiConfig.restorePasswordUrl, this, 65);
                }
                break;

            // 页面信息
            case 26: {
                // 字节流解析
                try {
                    DataParser.getInstance();
                    DataParser.parseMe(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                currentIndex = 0;
                // Same null or "0" rule as loadPage, now applied to the stored id used by the
                // image request below.
                if (pageId == null || pageId.equals("0")) {
                    pageId = ApiConfig.tagId;
                }
                
                // Example cache path for page 3: cacheDir/channelId/issueId/3.png, matching where
                // the image branch saves downloads.
                File pageFile = new File(IbiduApplication.cacheDir + File.separator
                         + ApiConfig.channelId + File.separator + ApiConfig.issueId + File.separator + pageNumber + ".png");
                loadedBitmap = BitmapFactory.decodeFile(pageFile.getPath());
                // On a cache miss the image is requested as event 8 and loading stays true until
                // that response arrives. On a hit the page is shown at once and the load ends
                // here.
                if (loadedBitmap == null) {
                    HttpFetcher request = new HttpFetcher();
                    request.addParam("muid", ApiConfig.muid);
                    request.addParam("miid", pageId);
                    request.addParam("mid", ApiConfig.channelId);
                    request.addParam("pt", "2");
                    request.addParam("me", String.valueOf(pageNumber));
                    request.addParam("w", String.valueOf(AppConfig.imageWidth));
                    request.addParam("h", String.valueOf(AppConfig.imageHeight));
                    request.addParam("ct", "500");
                    request.start(ApiConfig.mediaEditionPicReadUrl, this, 8);
                } else {
                    // 保存图片 writes pageImage: the bytes of the page shown, here the cached file's.
                    try {
                        // Keeps AppConfig.pageImage as the bytes of the page now shown, here taken
                        // from the cache file.
                        AppConfig.pageImage = java.nio.file.Files.readAllBytes(pageFile.toPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    turnDirection = 0;
                    if (loadedBitmap != null) {
                        if (loadedBitmap.getWidth() != AppConfig.screenWidth
                                || loadedBitmap.getHeight() != AppConfig.screenHeight) {
                            loadedBitmap = Bitmap.createScaledBitmap(loadedBitmap,
                                    AppConfig.screenWidth, AppConfig.screenHeight, true);
                        }
                    }
                    // onDraw reads the page only through DataParser.currentPage, so the bitmap has
                    // to be set there as well as in currentBitmap.
                    DataParser.currentPage.setBitmap(loadedBitmap);
                    if (DataParser.currentPage.getBitmap() != null) {
                        currentBitmap = loadedBitmap;
                        scrollY = 0;
                        scrollX = 0;
                        scale = 1;
                        invalidate();
                    }
                    StringBuffer notice = new StringBuffer("第");
                    if (pageNumber == 0) {
                        notice.append(1);
                    } else {
                        notice.append(pageNumber);
                    }
                    notice.append("页");
                    Toast.makeText(context, notice.toString(), Toast.LENGTH_SHORT).show();
                    if (pageListener != null) {
                        pageListener.onFinished();
                    }
                    loading = false;
                    adOpened = false;
                }
                // Runs for both cache hit and miss. The Hashtable's key order is not specified,
                // but ids and names are filled with the same index i, so moneyIds[i] always pairs
                // with moneyNames[i].
                priceTable = NavManager.getInstance().getUserInfo().getPriceTable();
                if (priceTable != null && !priceTable.isEmpty()) {
                    moneyIds = new String[priceTable.size()];
                    moneyNames = new String[moneyIds.length];
                    Enumeration<String> keys = priceTable.keys();
                    int i = 0;
                    while (keys.hasMoreElements()) {
                        moneyIds[i] = keys.nextElement();
                        moneyNames[i] = (String) priceTable.get(moneyIds[i]);
                        i++;
                    }
                }
                adOpened = false;
                break;
            }

            // 订阅检测结果
            case 52: {
                try {
                    DataParser.getInstance();
                    DataParser.parseStr(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every recharge and login response stores the current muid in Preferences.
                Preferences.saveValue(context, Preferences.muidKey, ApiConfig.muid);
                RechargeResult rechargeResult = NavManager.getInstance().getRechargeResult();
                // A completed recharge shows the server message and closes the progress dialog.
                // Otherwise the dialog stays open for polling.
                if (rechargeResult.isCompleted()) {
                    showAlert("充值结果", rechargeResult.getMessage(), "确定");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                }
                // 未完成则继续轮询
                polling = true;
                // Sets polling before starting the CountdownThread, which is given this view.
                new CountdownThread(this).start();
                break;
            }

            // 登录
            case 56:
                try {
                    DataParser.getInstance();
                    DataParser.parseUserStatus(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Preferences.saveValue(context, Preferences.muidKey, ApiConfig.muid);
                // A result code of 0 shows the server's message. Any other code shows the
                // login-success dialog, whose button is handled by LoginSuccessListener.
                if (LoginState.getInstance().getResultCode() == 0) {
                    showAlert("", LoginState.getInstance().getMessage(), "确定");
                } else {
                    new AlertDialog.Builder(context).setTitle("登录检测")
                            .setMessage("登陆成功!").setPositiveButton("确定", new LoginSuccessListener(this))
                            .create().show();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;

            case 59: {
                try {
                    DataParser.getInstance();
                    DataParser.parseWapUrl(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Branches 59 and 65 end the same way: close the progress dialog, push position 0
                // in NavManager, and open SpaceView.
                NavManager.getInstance().pushPosition(0);
                Intent intent = new Intent();
                intent.setClass(context, SpaceView.class);
                context.startActivity(intent);
                break;
            }

            case 65: {
                try {
                    DataParser.getInstance();
                    DataParser.parseMtstr(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                NavManager.getInstance().pushPosition(0);
                Intent intent = new Intent();
                intent.setClass(context, SpaceView.class);
                context.startActivity(intent);
                break;
            }

            // 短信充值信息
            case 71: {
                try {
                    DataParser.getInstance();
                    DataParser.parseSc(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SmsRechargeInfo info = NavManager.getInstance().getSmsRechargeInfo();
                // When an SMS number is present, the user confirms the message through
                // RechargeCheckListener or cancels through RechargeCancelListener. Without one,
                // the subscription check starts at once behind a new progress dialog.
                if (info != null && info.getSmsNumber() != null) {
                    new AlertDialog.Builder(context).setTitle("短信充值").setMessage(info.getContent())
                            .setPositiveButton("确定", new RechargeCheckListener(this))
                            .setNegativeButton("取消", new RechargeCancelListener(this)).create().show();
                    break;
                }
                progressDialog = DialogUtils.createProgressDialog(context, "订阅检测",
                        "正在检测结果,请稍候...", this);
                progressDialog.show();
                requestSubscribeCheck();
                break;
            }

            // 广告
            case 72: {
                try {
                    DataParser.getInstance();
                    DataParser.parseAdImage(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // params is the ad id put in the request tag by showRechargeDialog. The branch
                // only does anything while the recharge dialog's flipper exists.
                AdItem ad = (AdItem) NavManager.getInstance().getAds().get(params.toString());
                if (ad != null && adFlipper != null) {
                    // Type 0 ads become text views and any other type an image stretched to fill
                    // the flipper. Each view keeps its AdItem as its tag.
                    if (ad.getType() != 0) {
                        ImageView imageView = new ImageView(context);
                        imageView.setImageBitmap(ad.getBitmap());
                        imageView.setTag(ad);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        adFlipper.addView(imageView);
                    } else {
                        TextView textView = new TextView(context);
                        textView.setTag(ad);
                        textView.setText(ad.getText());
                        adFlipper.addView(textView);
                    }
                    adFlipper.setVisibility(View.VISIBLE);
                    adNoticeView.setVisibility(View.VISIBLE);
                }
                break;
            }

            case 73: {
                try {
                    DataParser.getInstance();
                    DataParser.parseAds(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The ad list opens AdvertiseViewAcitvity and closes the recharge and progress
                // dialogs. adOpened stays true until the next page load.
                Intent intent = new Intent();
                intent.setClass(context, AdvertiseViewAcitvity.class);
                context.startActivity(intent);
                if (rechargeDialog != null && rechargeDialog.isShowing()) {
                    rechargeDialog.dismiss();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                adOpened = true;
                break;
            }

            default:
                break;
            }
        } else if (event == 26 || event == 8) {
            // A failed page request ends the load, so touches turn pages again.
            turnDirection = 0;
            loading = false;
        }
    }

    public final void showLoginDialog() {
        // The login form has three buttons, and all of them are handled by this view's onClick.
        LayoutInflater inflater = LayoutInflater.from(context);
        loginView = inflater.inflate(R.layout.login_first, null);
        loginDialog = new AlertDialog.Builder(context).setTitle("登录")
                .setView(loginView).create();
        loginDialog.show();
        this.phoneField = (EditText) loginView.findViewById(R.id.entry_phone);
        this.passwordField = (EditText) loginView
                .findViewById(R.id.entry_password);

        Button button = (Button) loginView.findViewById(R.id.login_button);
        button.setOnClickListener(this);
        button = (Button) loginView.findViewById(R.id.forget_password_button);
        button.setOnClickListener(this);
        button = (Button) loginView.findViewById(R.id.register_free);
        button.setOnClickListener(this);
    }

    /**
     * Reads ApiConfig.partnerId and channelCode, which the recharge confirm button in onClick
     * sets. It is held in pendingRequest, so dismissing the progress dialog cancels it.
     */
    public final void requestSubscribeCheck() {
        HttpFetcher req = new HttpFetcher();
        req.addParam("muid", ApiConfig.muid);
        req.addParam("mid", ApiConfig.channelId);
        req.addParam("pid", ApiConfig.partnerId);
        req.addParam("aid", ApiConfig.channelCode);
        pendingRequest = req;
        req.start(ApiConfig.rechargeResultUrl, this, 52);

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        int x = 0;
        int y = 0;
        // True while the Scroller is running. Each step moves touchPoint and invalidates, and the
        // redraw calls computeScroll again, so the curl animates until the scroll ends.
        if (this.scroller.computeScrollOffset()) {
            x = scroller.getCurrX();
            y = scroller.getCurrY();
            this.touchPoint.x = x;
            this.touchPoint.y = y;
            invalidate();
        }
    }

    public final void showRechargeRetryDialog() {
        // Offers another recharge check through RetryCheckListener or cancels through
        // RechargeCancelListener.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("充值结果")
                .setMessage("充值未完成,是否继续检测充值结果?")
                .setPositiveButton("确定", new RetryCheckListener(this)).setNegativeButton("取消", new RechargeCancelListener(this)).create();
        dialog.show();
    }

    /**
     * Frees the bitmaps and drops the canvas, scroller and gesture detector, so onDraw and
     * onTouchEvent cannot run afterwards. Call it only when the view will not be shown again.
     */
    public final void recycleBitmaps() {
        if (loadedBitmap != null) {
            loadedBitmap.recycle();
            loadedBitmap = null;
        }
        if (frontBitmap != null) {
            frontBitmap.recycle();
            frontBitmap = null;
        }
        if (backBitmap != null) {
            backBitmap.recycle();
            backBitmap = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (pageBackground != null) {
            pageBackground.recycle();
            pageBackground = null;
        }
        if (nextBitmap != null) {
            nextBitmap.recycle();
            nextBitmap = null;
        }
        // Also clears the shared DataParser.currentPage, which other users of DataParser see as
        // well.
        if (DataParser.currentPage != null) {
            DataParser.currentPage.setBitmap(null);
            DataParser.currentPage.setItems(null);
            DataParser.currentPage = null;
        }

        if (edgeGradientLR != null) {
            edgeGradientLR = null;
        }
        if (darkGradientRL != null) {
            darkGradientRL = null;
        }
        if (darkGradientLR != null) {
            darkGradientLR = null;
        }
        if (edgeGradientRL != null) {
            edgeGradientRL = null;
        }
        if (lightGradientBT != null) {
            lightGradientBT = null;
        }
        if (lightGradientTB != null) {
            lightGradientTB = null;
        }
        if (lightGradientLR != null) {
            lightGradientLR = null;
        }
        if (lightGradientRL != null) {
            lightGradientRL = null;
        }
        if (titleView != null) {
            titleView = null;
        }
        if (pendingRequest != null) {
            pendingRequest = null;
        }
        if (gestureDetector != null) {
            gestureDetector = null;
        }
        if (selectNewsDefaultDrawableImage != null) {
            selectNewsDefaultDrawableImage = null;
        }

        if (pageCanvas != null) {
            pageCanvas = null;
        }
        if (scroller != null) {
            scroller = null;
        }
    }

    private EditText phoneField;
    private EditText passwordField;
    private Spinner placeSpinner;
    private Spinner moneySpinner;
    private ViewFlipper adFlipper;
    private TextView adNoticeView;
    private ArrayAdapter placeAdapter;
    private ArrayAdapter moneyAdapter;
    private String phone;
    private String password;
    int placeIndex;
    int moneyIndex;

    Dialog progressDialog;
    HttpFetcher pendingRequest;
    boolean polling = true;
    int retryCount = 3;
    private View loginView = null;
    AlertDialog loginDialog = null;
    private Hashtable priceTable;
    private View rechargeView = null;
    AlertDialog rechargeDialog = null;

    @Override
    public void onClick(View view) {
        // All three login-form buttons and the recharge confirm button end up here, each sending
        // its own request with this view as the callback.
        switch (view.getId()) {
        /**
         * 登录,填写手机号和密码
         */
        case R.id.login_button:
            this.phone = phoneField.getText().toString();
            this.password = passwordField.getText().toString();
            // The phone number must pass DialogUtils.isNumeric. The password must also be numeric
            // and at least 6 characters long.
            if (this.phone == null || !DialogUtils.isNumeric(this.phone)) {
                showAlert("登录提示", "请输入正确手机号码", "确定");
                break;
            }
            if (this.password == null || this.password.length() < 6
                    || !DialogUtils.isNumeric(this.password)) {
                showAlert("登录提示", "密码必须为6-16位数字", "确定");
                break;
            }

            // The progress dialog gets this view, and onDismiss cancels pendingRequest, so
            // dismissing the dialog stops the login request.
            progressDialog = DialogUtils
                    .createProgressDialog(context, IbiduApplication.waitDialogTitle,
                            IbiduApplication.waitDialogMessage, this);
            progressDialog.show();

            HttpFetcher request = new HttpFetcher();
            request.addParam("pe", this.phone);
            request.addParam("pass", this.password);
            pendingRequest = request;
            request.start(ApiConfig.userLoginUrl, this, 56);
            Log.i("url", ApiConfig.userLoginUrl);

            break;

        /**
         * 忘记密码处理
         */
        case R.id.forget_password_button:
            // startPage and the request tag both record which flow started. Case 22 of onResult
            // reads the tag back as params.
            AppConfig.startPage = 1;
            // Both forgotten-password and free-register send the same event 22 request and differ
            // only in the tag, 1 or 2, that onResult reads back as params.
            progressDialog = DialogUtils
                    .createProgressDialog(context, IbiduApplication.waitDialogTitle,
                            IbiduApplication.waitDialogMessage, this);
            progressDialog.show();
            HttpFetcher req = new HttpFetcher();
            req.addParam("muid", ApiConfig.muid);
            req.addParam("mid", ApiConfig.channelId);
            req.addParam("im", "0");
            req.tag = String.valueOf(1);
            pendingRequest = req;
            req.start(ApiConfig.readerSpaceReadUrl, this, 22);
            break;
            
        // Same request as the forgotten-password button, with tag 2, which sends onResult on to
        // event 59.
        case R.id.register_free:
            AppConfig.startPage = 2;
            progressDialog = DialogUtils
                    .createProgressDialog(context, IbiduApplication.waitDialogTitle,
                            IbiduApplication.waitDialogMessage, this);
            progressDialog.show();
            HttpFetcher registerRequest = new HttpFetcher();
            registerRequest.addParam("muid", ApiConfig.muid);
            registerRequest.addParam("mid", ApiConfig.channelId);
            registerRequest.addParam("im", "0");
            registerRequest.tag = String.valueOf(2);
            pendingRequest = registerRequest;
            registerRequest.start(ApiConfig.readerSpaceReadUrl, this, 22);
            break;
        /**
         * 请求短信信息
         */
        case R.id.affirm_recharge_button:

            HttpFetcher request2 = new HttpFetcher();
            request2.addParam("muid", ApiConfig.muid);
            request2.addParam("mid", ApiConfig.channelId);
            // moneyIds must already exist from a page-info response, and the two indices must lie
            // within moneyIds and AppConfig.placeIds. The chosen ids are stored in ApiConfig,
            // where requestSubscribeCheck reads them later.
            ApiConfig.partnerId = moneyIds[moneyIndex];
            request2.addParam("pid", ApiConfig.partnerId);
            request2.addParam("aid", AppConfig.placeIds[placeIndex]);
            ApiConfig.channelCode = AppConfig.placeIds[placeIndex];
            pendingRequest = request2;
            request2.start(ApiConfig.smsContentReadUrl, this, 71);

            break;

        default:
            break;
        }
    }

    /**
     * Builds the recharge form from AppConfig.placeNames and moneyNames, then fetches each ad for
     * the flipper. Event 72 responses add the ads as they arrive and make the flipper visible.
     */
    public final void showRechargeDialog() {

        LayoutInflater inflater = LayoutInflater.from(context);
        rechargeView = inflater.inflate(R.layout.sms_recharge, null);
        rechargeDialog = new AlertDialog.Builder(context).setTitle("订阅")
                .setView(rechargeView).create();
        rechargeDialog.show();

        this.placeSpinner = (Spinner) rechargeView
                .findViewById(R.id.place_spinner);

        this.placeAdapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, AppConfig.placeNames);
        this.placeAdapter.setDropDownViewResource(R.layout.spinner_style);
        this.placeSpinner.setAdapter(placeAdapter);
        this.placeSpinner.setOnItemSelectedListener(new PositionSpinnerListener(this));

        // 充值金额
        this.moneySpinner = (Spinner) rechargeView
                .findViewById(R.id.money_spinner);
        this.moneyAdapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, moneyNames);
        this.moneyAdapter.setDropDownViewResource(R.layout.spinner_style);
        this.moneySpinner.setAdapter(moneyAdapter);
        this.moneySpinner.setOnItemSelectedListener(new MoneySpinnerListener(this));

        Button button = (Button) rechargeView
                .findViewById(R.id.affirm_recharge_button);
        button.setOnClickListener(this);

        // 广告
        this.adFlipper = (ViewFlipper) rechargeView
                .findViewById(R.id.vf_flipper);
        this.adNoticeView = (TextView) rechargeView
                .findViewById(R.id.read_ad_notice);
        this.adNoticeView.setVisibility(View.GONE);

        // The flipper starts empty and hidden, so ads from an earlier opening of the dialog are
        // not shown twice.
        if (adFlipper != null) {
            this.adFlipper.removeAllViews();
            this.adFlipper.setVisibility(View.GONE);
        }

        String[] tokens = NavManager.getInstance().getAdIds();
        if (tokens != null && tokens.length > 0) {
            for (int i = 0; i < tokens.length; i++) {
                // An id of "-1" is skipped. Every other id is both a request parameter and the tag
                // that event 72 uses to look up its AdItem.
                if (!tokens[i].equals("-1")) {
                    HttpFetcher req = new HttpFetcher();

                    req.addParam("muid", ApiConfig.muid);
                    req.addParam("adid", tokens[i]);
                    req.addParam("pt", String.valueOf(1));
                    req.addParam("ct", "400");
                    req.tag = tokens[i];
                    req.start(ApiConfig.adClickUrl, this, 72);
                }
            }
        }

        this.adFlipper.setOnClickListener(new EditionAdClickListener(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only requests stored in pendingRequest can be cancelled here. The page and ad requests
        // are not stored there.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    boolean adOpened = false;

    /**
     * Same cancellation as onDismiss, callable without a dialog.
     */
    final void cancelData() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    Handler handler = new EditionHandler(this);
    public float scale = 1;

    /**
     * Builds the page in frontBitmap through pageCanvas, copies it to the screen, and then, while
     * turnDirection is nonzero, paints the curl on top. The curl layers are the flat part of the
     * page, the uncovered next page with its shadow, two edge shadows along the flap, and the
     * mirrored back of the flap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	
    	// The first clip limits page drawing to the screen. Every later branch calls restore to
    	// undo it.
    	pageCanvas.save();
    	pageCanvas.clipRect(new Rect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight));
        if (DataParser.currentPage != null) {
            if (DataParser.currentPage.getBitmap() != null) {
                int len = DataParser.currentPage.getItemCount();
                pageCanvas.drawBitmap(DataParser.currentPage.getBitmap(), 0, 0, null);
                if (DataParser.currentPage.getItems() != null && len > 0) {
                    for (int index = 0; index < len; index++) {
                        NewsItem item = DataParser.currentPage.getItems()[index];
                        // Item coordinates are in page space, so scrollX and scrollY are
                        // subtracted to place each rectangle.
                        int left = item.getX() - scrollX;
                        int top = item.getY() - scrollY;
                        int width = item.getWidth();
                        int height = item.getHeight();
                        borderPaint.setStyle(Paint.Style.STROKE);
                        borderPaint.setColor(Color.GRAY);
                        borderPaint.setStrokeWidth(1.0F);
                        borderPaint.setPathEffect(dashPathEffect);
                        Rect r = new Rect(left, top, width + left, height + top);
                         pageCanvas.drawRect(r,
                                borderPaint);
                    }
                    borderPaint.setPathEffect(null);
                    
                    // The highlight is drawn only when currentIndex is inside the item range. An
                    // empty page leaves it out.
                    if (currentIndex >= 0 && currentIndex < len) {
                        NewsItem item = DataParser.currentPage.getItems()[currentIndex];
                        int left = item.getX() - scrollX;
                        int top = item.getY() - scrollY;
                        int width = item.getWidth();
                        int height = item.getHeight();
                        borderPaint.setColor(-8355712);
                        borderPaint.setStrokeWidth(1.0F);
                        Rect selectedRect = new Rect(left, top, left + width, top + height);
                        pageCanvas.drawRect(selectedRect, borderPaint);
                        if (DataParser.currentPage.getBitmap() != null) {
                            pageCanvas.save();
                            pageCanvas.clipRect(left - 2, top - 2, left + width, top + height);
                            // The page is redrawn clipped to the item's box and shifted by -2, -2,
                            // so the item's content sits 2 pixels up and left of the rest of the
                            // page.
                            pageCanvas
                                    .drawBitmap(
                                            DataParser.currentPage.getBitmap(),
                                            -2, -2,
                                            borderPaint);
                            pageCanvas.restore();
                        }

                        // A 2-pixel translucent black outline, 1 pixel up and left of the item
                        // box.
                        borderPaint.setColor(Color.BLACK);
                        borderPaint.setAlpha(64);
                        borderPaint.setStrokeWidth(2.0F);
                        borderPaint.setStyle(Paint.Style.STROKE);
                        // 黑色边框
                        pageCanvas.drawRect(new RectF(left - 1, top - 1, width + left - 1,
                                height + top - 1), borderPaint);
                         
                        // The reset drops colour, alpha and stroke before the paint is set up to
                        // measure the title.
                        borderPaint.reset();
                        
                        pageCanvas.clipRect(new Rect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight));
                        
                        borderPaint.setStyle(Paint.Style.FILL);
                        // 新闻标题
                        titleView = new TextView(context);
                        titleView.setTextSize(20.0F);
                        titleView.setText(item.getTitle().trim());
                        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        
                        borderPaint.setTextSize(selectTextSize);
                        // 获取一行文字占用的屏幕宽度
                        int titleWidth = (int) borderPaint.measureText(item.getTitle()
                                .trim());
                        // Titles narrower than half the page get a box 5 pixels wider than the
                        // text. Longer ones wrap at half the width, with a height of
                        // ceil(titleWidth / boxWidth) lines. Example: a 400-pixel title on a
                        // 320-pixel page gives a 160-pixel box three lines high.
                        if (titleWidth < (currentBitmap.getWidth() >> 1)) {
                            selectTextWidth = titleWidth + 5;
                        } else {
                            selectTextWidth = currentBitmap.getWidth() >> 1;
                        }
                        // 获取文本占用的高度
                        selectTextHeight = (titleWidth + (selectTextWidth - 1))
                                / selectTextWidth * lineHeight;
                        // The box starts at the item's top-left corner. If that would run past the
                        // right or bottom edge of currentBitmap, it is pinned to that edge
                        // instead.
                        if ((selectTextWidth + left) < currentBitmap
                                .getWidth()) {
                            textLeft = left;
                        } else {
                            textLeft = currentBitmap.getWidth()
                                    - selectTextWidth;
                        }
                        if ((selectTextHeight + top) < currentBitmap
                                .getHeight()) {
                            textTop = top;
                        } else {
                            textTop = currentBitmap.getHeight()
                                    - selectTextHeight;
                        }
                        // titleView is never attached to a window, so it is laid out by hand. The
                        // canvas is translated because View.draw paints at the view's own origin.
                        titleView.layout(textLeft, textTop, textLeft
                                + selectTextWidth, textTop + selectTextHeight);
                        titleView.setBackgroundDrawable(selectNewsDefaultDrawableImage);
                        pageCanvas.translate(textLeft, textTop);
                        titleView.draw(pageCanvas);
                       
                    }
                }
                pageCanvas.restore();
                pageCanvas.translate(0, 0);
               // frontBitmap, now holding the page and highlight, goes to the screen. The fold
               // code below uses the same bitmap as its flap.
               canvas.drawBitmap(this.frontBitmap, 0, 0, borderPaint);
                
            } else {
            	
                pageCanvas.restore();
                pageCanvas.translate(0, 0);
                // With no page bitmap, or no current page at all, the background image is shown
                // instead.
                canvas.drawBitmap(pageBackground, 0, 0, borderPaint);
            }
             
        } else {
            pageCanvas.restore();
            pageCanvas.translate(0, 0);
            canvas.drawBitmap(pageBackground, 0, 0, borderPaint);
        }
        if (turnDirection != 0) {
            if (backBitmap == null) {
                backBitmap = pageBackground;
            }
            // Fills the screen with a flat colour under the curl layers.
            canvas.drawColor(-5592406);
            midX = (touchPoint.x + this.cornerX) / 2.0F;
            midY = (touchPoint.y + this.cornerY) / 2.0F;

            // controlTop lies on the perpendicular bisector of touchPoint and the corner, where it
            // crosses y = cornerY. Example: corner (320, 480) and touch (240, 400) give midpoint
            // (280, 440), controlTop.x = 280 - 40²/40 = 240 and controlBottom.y = 440 - 40²/40 =
            // 400.
            controlTop.x = (midX - (this.cornerY - midY) * (this.cornerY - midY)
                    / (this.cornerX - midX));
            controlTop.y = this.cornerY;

            controlBottom.x = this.cornerX;
            controlBottom.y = (midY - (this.cornerX - midX)
                    * (this.cornerX - midX) / (this.cornerY - midY));

            // The curve starts half the control point's distance from the corner further out. In
            // the example, 240 - (320 - 240) / 2 = 200.
            foldTop.x = controlTop.x
                    - (this.cornerX - controlTop.x) / 2.0F;
            foldTop.y = this.cornerY;

            // When the fold would start outside the page, touchPoint is pulled toward the corner
            // so the fold stays on the page. A negative foldTop.x is first changed to viewWidthPx
            // minus it.
            if (touchPoint.x > 0.0F && touchPoint.x < viewWidthPx) {
                if (foldTop.x < 0.0F || foldTop.x > viewWidthPx) {
                    if (foldTop.x < 0.0F) {
                        foldTop.x = (viewWidthPx - foldTop.x);
                    }
                    float cornerDx = Math.abs(this.cornerX - touchPoint.x);
                    // Both offsets from the corner shrink by viewWidthPx / foldTop.x. Example:
                    // width 320, foldTop.x = -40 becomes 360; touch x 100 has an offset of 220,
                    // which shrinks to 320 · 220 / 360 ≈ 195.6, giving x ≈ 124.4. The y offset
                    // shrinks by the same ratio, and the control points are then recomputed.
                    float pulledDx = viewWidthPx * cornerDx / foldTop.x;
                    touchPoint.x = Math.abs(this.cornerX - pulledDx);
                    float pulledDy = Math.abs(this.cornerX - touchPoint.x)
                            * Math.abs(this.cornerY - touchPoint.y) / cornerDx;
                    touchPoint.y = Math.abs(this.cornerY - pulledDy);

                    midX = (touchPoint.x + this.cornerX) / 2.0F;
                    midY = (touchPoint.y + this.cornerY) / 2.0F;

                    controlTop.x = (midX - (this.cornerY - midY)
                            * (this.cornerY - midY) / (this.cornerX - midX));
                    controlTop.y = this.cornerY;

                    controlBottom.x = this.cornerX;
                    controlBottom.y = (midY - (this.cornerX - midX)
                            * (this.cornerX - midX) / (this.cornerY - midY));

                    foldTop.x = controlTop.x
                            - (this.cornerX - controlTop.x) / 2.0F;
                }
            }
            // Mirrors foldTop on the vertical edge. In the example, 400 - (480 - 400) / 2 = 360.
            foldBottom.x = this.cornerX;
            foldBottom.y = (controlBottom.y - (this.cornerY - controlBottom.y) / 2.0F);

            dragDistance = (float) Math.hypot(touchPoint.x
                    - this.cornerX, touchPoint.y - this.cornerY);

            // Each curve ends where the line from touchPoint to its control point meets the
            // straight line foldTop–foldBottom.
            curvePointA = computeIntersection(touchPoint,
                    controlTop, foldTop, foldBottom);
            curvePointB = computeIntersection(touchPoint,
                    controlBottom, foldTop, foldBottom);

            // (P0 + 2·P1 + P2) / 4 is the point at t = 0.5 on the quadratic Bézier from foldTop
            // through controlTop to curvePointA.
            curveMidA.x = ((foldTop.x + 2.0F * controlTop.x + curvePointA.x) / 4.0F);
            curveMidA.y = ((2.0F * controlTop.y + foldTop.y + curvePointA.y) / 4.0F);

            curveMidB.x = ((foldBottom.x + 2.0F * controlBottom.x + curvePointB.x) / 4.0F);
            curveMidB.y = ((2.0F * controlBottom.y + foldBottom.y + curvePointB.y) / 4.0F);

            // 当前页未被翻起的部分
            Bitmap frontPage = this.frontBitmap;
            Path clipPath = this.pageClipPath;
            // Outline of the flap: along the top curve to touchPoint, back along the bottom curve,
            // then to the corner.
            this.pageClipPath.reset();
            this.pageClipPath.moveTo(foldTop.x, foldTop.y);
            this.pageClipPath.quadTo(controlTop.x, controlTop.y,
                    curvePointA.x, curvePointA.y);
            this.pageClipPath.lineTo(touchPoint.x, touchPoint.y);
            this.pageClipPath.lineTo(curvePointB.x, curvePointB.y);
            this.pageClipPath.quadTo(controlBottom.x, controlBottom.y,
                    foldBottom.x, foldBottom.y);
            this.pageClipPath.lineTo(this.cornerX, this.cornerY);
            this.pageClipPath.close();
            canvas.save();
            // XOR with the full-canvas clip leaves everything except the flap, so the current page
            // is drawn only where it has not been turned.
            canvas.clipPath(clipPath, Region.Op.XOR);
            canvas.drawBitmap(frontPage, 0, 0, null);
            canvas.restore();

            // 下一页露出的部分及其阴影
            int l;
            int r;
            Bitmap backPage = this.backBitmap;
            // The next page shows in the band between the flap outline and the straight line
            // through both curve midpoints.
            this.shadowClipPath.reset();
            this.shadowClipPath.moveTo(foldTop.x, foldTop.y);
            this.shadowClipPath.lineTo(curveMidA.x, curveMidA.y);
            this.shadowClipPath.lineTo(curveMidB.x, curveMidB.y);
            this.shadowClipPath.lineTo(foldBottom.x, foldBottom.y);
            this.shadowClipPath.lineTo(this.cornerX, this.cornerY);
            this.shadowClipPath.close();
            // Angle of the fold line from the corner in degrees. Rotating by it around foldTop
            // lines the shadow strip up with the fold.
            this.foldAngle = ((float) Math
                    .toDegrees(Math.atan2(controlTop.x - this.cornerX,
                            controlBottom.y - this.cornerY)));

            GradientDrawable foldShadow;
            // The dark strip is a quarter of dragDistance wide and starts at foldTop on the side
            // chosen by fromCorner.
            if (this.fromCorner) {
                l = (int) foldTop.x;
                r = (int) (foldTop.x + dragDistance / 4.0F);
                foldShadow = this.darkGradientLR;
            } else {
                l = (int) (foldTop.x - dragDistance / 4.0F);
                r = (int) foldTop.x;
                foldShadow = this.darkGradientRL;
            }

            canvas.save();
            canvas.clipPath(this.pageClipPath);
            canvas.clipPath(this.shadowClipPath, Region.Op.INTERSECT);
            canvas.drawBitmap(backPage, 0, 0, null);
            canvas.rotate(this.foldAngle, foldTop.x, foldTop.y);
            foldShadow.setBounds(l, (int) foldTop.y, r,
                    (int) (this.diagonal + foldTop.y));
            foldShadow.draw(canvas);
            canvas.restore();

            // 翻起部分的边缘阴影
            double shadowAngle;
            if (this.fromCorner) {
                // 0.785398… is π/4. It is combined with the angle between touchPoint and
                // controlTop to choose the direction of the 35.35-pixel offset that gives the tip
                // of both edge-shadow triangles.
                shadowAngle = 0.7853981633974483D - Math.atan2(controlTop.y
                        - touchPoint.y, touchPoint.x - controlTop.x);
            } else {
                shadowAngle = 0.7853981633974483D - Math.atan2(touchPoint.y
                        - controlTop.y, touchPoint.x - controlTop.x);
            }
            double shadowOffsetX = 35.35 * Math.cos(shadowAngle);
            double shadowOffsetY = Math.sin(shadowAngle) * 35.35;

            float shadowX = (float) (shadowOffsetX + touchPoint.x);

            float shadowY;
            if (this.fromCorner) {
                shadowY = (float) (shadowOffsetY + touchPoint.y);
            } else {
                shadowY = (float) (touchPoint.y - shadowOffsetY);
            }
            // The first edge shadow fills the triangle formed by the offset point, touchPoint,
            // controlTop and foldTop, and only outside the flap.
            this.shadowClipPath.reset();
            this.shadowClipPath.moveTo(shadowX, shadowY);
            this.shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
            this.shadowClipPath.lineTo(controlTop.x, controlTop.y);
            this.shadowClipPath.lineTo(foldTop.x, foldTop.y);
            this.shadowClipPath.close();
            canvas.save();
            GradientDrawable edgeShadow;
            canvas.clipPath(this.pageClipPath, Region.Op.XOR);
            canvas.clipPath(this.shadowClipPath, Region.Op.INTERSECT);

            if (this.fromCorner) {
                l = (int) controlTop.x;
                r = (int) controlTop.x + 25;
                edgeShadow = this.lightGradientLR;
            } else {
                l = (int) (controlTop.x - 25.0F);
                r = (int) controlTop.x + 1;
                edgeShadow = this.lightGradientRL;
            }

            // The rotation aligns the 25-pixel strip with the flap's edge from touchPoint to
            // controlTop. The strip's length is diagonal, so it covers the whole edge.
            canvas.rotate((float) Math.toDegrees(Math.atan2(touchPoint.x
                    - controlTop.x, controlTop.y - touchPoint.y)), controlTop.x, controlTop.y);
            edgeShadow.setBounds(l, (int) (controlTop.y - this.diagonal), r,
                    (int) controlTop.y);
            edgeShadow.draw(canvas);

            canvas.restore();
            // The second edge shadow does the same along the edge from touchPoint to
            // controlBottom.
            this.shadowClipPath.reset();
            this.shadowClipPath.moveTo(shadowX, shadowY);
            this.shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
            this.shadowClipPath.lineTo(controlBottom.x, controlBottom.y);
            this.shadowClipPath.lineTo(foldBottom.x, foldBottom.y);
            this.shadowClipPath.close();
            canvas.save();

            canvas.clipPath(this.pageClipPath, Region.Op.XOR);
            canvas.clipPath(this.shadowClipPath, Region.Op.INTERSECT);

            int top;
            int bottom;
            if (this.fromCorner) {
                top = (int) controlBottom.y;
                bottom = (int) (controlBottom.y + 25.0F);
                edgeShadow = this.lightGradientTB;
            } else {
                top = (int) (controlBottom.y - 25.0F);
                bottom = (int) (controlBottom.y + 1.0F);
                edgeShadow = this.lightGradientBT;
            }
            canvas.rotate((float) Math.toDegrees(Math.atan2(
                    controlBottom.y - touchPoint.y, controlBottom.x
                            - touchPoint.x)), controlBottom.x, controlBottom.y);
            float edgeY = controlBottom.y;

            // When controlBottom lies above the screen, its y is moved one more screen height up
            // before measuring its distance from the origin.
            if (edgeY < 0.0F) {
                edgeY -= viewHeightPx;
            }
            int edgeLength = (int) Math.hypot(controlBottom.x, edgeY);

            // If that distance is more than the diagonal, the strip is shifted back by the
            // distance so its end stays near controlBottom. Otherwise the strip runs a full
            // diagonal back from controlBottom.x.
            if (edgeLength > this.diagonal) {
                edgeShadow.setBounds(
                        (int) (controlBottom.x - 25.0F) - edgeLength, top,
                        (int) (controlBottom.x + this.diagonal) - edgeLength, bottom);

            } else {
                edgeShadow.setBounds((int) (controlBottom.x - this.diagonal),
                        top, (int) controlBottom.x, bottom);
            }
            edgeShadow.draw(canvas);
            canvas.restore();

            // 翻起部分的背面
            Bitmap backColorBitmap = this.frontBitmap;
            // Width of the back-face shadow. Example: foldTop.x 200 and controlTop.x 240 give |220
            // - 240| = 20, the bottom edge gives 20 too, so the width is 20.
            float backColorSize = Math.min(
                    Math.abs((int) (foldTop.x + controlTop.x) / 2 - controlTop.x),
                    Math.abs((int) (foldBottom.y + controlBottom.y) / 2 - controlBottom.y));

            // The back of the flap is the region between the line through the curve midpoints and
            // touchPoint, inside the flap outline.
            this.shadowClipPath.reset();
            this.shadowClipPath.moveTo(curveMidB.x, curveMidB.y);
            this.shadowClipPath.lineTo(curveMidA.x, curveMidA.y);
            this.shadowClipPath.lineTo(curvePointA.x, curvePointA.y);
            this.shadowClipPath.lineTo(touchPoint.x, touchPoint.y);
            this.shadowClipPath.lineTo(curvePointB.x, curvePointB.y);
            this.shadowClipPath.close();

            GradientDrawable backShadow;
            if (this.fromCorner) {
                l = (int) (foldTop.x - 1.0F);
                r = (int) (backColorSize + foldTop.x + 1.0F);
                backShadow = this.edgeGradientLR;
            } else {
                l = (int) (foldTop.x - backColorSize - 1.0F);
                r = (int) (foldTop.x + 1.0F);
                backShadow = this.edgeGradientRL;
            }
            canvas.save();
            canvas.clipPath(this.pageClipPath);
            canvas.clipPath(this.shadowClipPath, Region.Op.INTERSECT);

            this.paint.setColorFilter(this.shadowFilter);

            // 以折线为轴的镜像矩阵
            float axisLength = (float) Math
                    .hypot(this.cornerX - controlTop.x,
                            controlBottom.y - this.cornerY);
            // With (axisCos, axisSin) as the unit direction of the line from controlTop to
            // controlBottom, the values [1-2s², 2cs; 2cs, 1-2c²] reflect across that line.
            float axisCos = (this.cornerX - controlTop.x) / axisLength;
            float axisSin = (controlBottom.y - this.cornerY) / axisLength;

            this.matrixValues[0] = (1.0F - 2.0F * axisSin * axisSin);
            this.matrixValues[1] = (axisSin * (2.0F * axisCos));
            this.matrixValues[3] = this.matrixValues[1];
            this.matrixValues[4] = (1.0F - axisCos * (2.0F * axisCos));
            this.shadowMatrix.reset();
            this.shadowMatrix.setValues(this.matrixValues);

            // Moving controlTop to the origin before the reflection and back after it makes the
            // mirror line pass through controlTop rather than the origin.
            this.shadowMatrix.preTranslate(-controlTop.x,
                    -controlTop.y);

            this.shadowMatrix.postTranslate(controlTop.x,
                    controlTop.y);
            // The mirrored page is drawn with the tint filter, which is then removed so later
            // draws with paint are not tinted.
            canvas.drawBitmap(backColorBitmap, this.shadowMatrix, this.paint);
            this.paint.setColorFilter(null);
            canvas.rotate(this.foldAngle, foldTop.x, foldTop.y);

            backShadow.setBounds(l, (int) foldTop.y, r,
                    (int) (foldTop.y + this.diagonal));

            backShadow.draw(canvas);
            canvas.restore();
        }
    }
    
  
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Up and down cycle the highlight with wrap-around: with 4 items, up from 0 goes to 3 and
        // down from 3 goes to 0. DataParser.currentPage must be set. Every key returns true and
        // redraws.
        System.out.println("onKeyUp");
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = DataParser.currentPage.getItemCount() - 1;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            currentIndex++;
            if (currentIndex > DataParser.currentPage.getItemCount() - 1) {
                currentIndex = 0;
            }
            break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
    }

    float downX = -1;
    float downY = -1;
    int scrollX = 0;
    int scrollY = 0;

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // While a page is loading, every event is consumed without effect.
        if (loading || motionEvent == null) {
            return true;
        }
        touchX = motionEvent.getX();
        touchY = motionEvent.getY();
        // The gesture detector sees every event before the switch below.
        gestureDetector.onTouchEvent(motionEvent);

        // 根据动作来执行代码
        int action = motionEvent.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downX = motionEvent.getX();
            downY = motionEvent.getY();
            touchPoint.x = motionEvent.getX();
            touchPoint.y = motionEvent.getY();
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
           
            // The half of the screen the finger lands in decides the corner. Example: on 320 by
            // 480, a touch at (100, 400) picks (0, 480), the bottom-left corner, which sets
            // fromCorner.
            if (this.downX <= viewWidthPx / 2) {
                this.cornerX = 0;
            } else {
                this.cornerX = viewWidthPx;
            }

            if (this.downY <= viewHeightPx / 2) {

                this.cornerY = 0;
            } else {

                this.cornerY = viewHeightPx;
            }

            if ((this.cornerX == 0 && this.cornerY == viewHeightPx)
                    || (this.cornerX == viewWidthPx && this.cornerY == 0)) {
                this.fromCorner = true;
            } else {
                this.fromCorner = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            // This class only reads turnDirection or sets it to 0. Direction 1 passes 0 to
            // onSelect and is refused on page 1; direction 2 passes 1 and is refused past the page
            // count.
            if (turnDirection != 0) {
                if (turnDirection == 1) {
                    if (OriginalActivity.getInstance().pageNumber == 1) {
                        // A refused turn puts the fold back 0.09 short of the corner and resets
                        // turnDirection, so the next frame draws the page flat.
                        touchPoint.x = (this.cornerX - 0.09F);
                        touchPoint.y = (this.cornerY - 0.09F);
                        Toast.makeText(context, "已经是第1页", Toast.LENGTH_SHORT)
                                .show();
                        turnDirection = 0;
                        invalidate();
                    } else {
                        // A long enough drag hands the fold to the Scroller. A short one snaps
                        // back to the corner, but the page request through onSelect is still made.
                        if (isDragEnough()) {
                            startAutoFlip();
                        } else {
                            touchPoint.x = (this.cornerX - 0.09F);
                            touchPoint.y = (this.cornerY - 0.09F);
                        }
                        swapPages();
                        OriginalActivity.getInstance().onSelect(0);
                    }
                } else {
                    if (turnDirection == 2) {
                        // OriginalActivity's page number plus one must not exceed the current
                        // page's page count.
                        if (OriginalActivity.getInstance().pageNumber + 1 > DataParser.currentPage
                                .getPageCount()) {
                            touchPoint.x = (this.cornerX - 0.09F);
                            touchPoint.y = (this.cornerY - 0.09F);
                            Toast.makeText(context, "已经是最后1页",
                                    Toast.LENGTH_SHORT).show();
                            turnDirection = 0;
                            invalidate();
                        } else {
                            if (isDragEnough()) {
                                startAutoFlip();
                            } else {
                                touchPoint.x = (this.cornerX - 0.09F);
                                touchPoint.y = (this.cornerY - 0.09F);
                            }
                            swapPages();
                            OriginalActivity.getInstance().onSelect(1);
                        }
                    }
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
        default:
            break;
        }
        return true;
    }

};
