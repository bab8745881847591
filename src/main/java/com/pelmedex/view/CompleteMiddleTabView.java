/*
 * Draws a grid of item titles three columns wide and opens the item under a touch. loadItems fills
 * the static itemTitles and itemIds arrays from one of three sources and recomputes the row count.
 * onLayout sets the cell size and text baseline, and onDraw paints a highlight behind the focused
 * cell and then every non-null title. Touches go through onTouchEvent to a gesture detector.
 * positionToItem turns a position into a cell index and, for a real id, stores it in ApiConfig and
 * starts OriginalActivity. Because both arrays are static, every instance of the view shares them.
 */
package com.pelmedex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.AreaItem;
import com.pelmedex.model.MediaItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.Preferences;

public class CompleteMiddleTabView extends View {

/**
 * Baseline offset of text inside one cell, recomputed in every onLayout from cell height, text
 * height and descent.
 */
private int baselineY;

    
    private static final int DEFAULT_ROWS = 4;

    private static final int DEFAULT_COLUMNS = 3;

    /**
     * Static, so shared by all instances and replaced wholesale by loadItems; it starts as a
     * single placeholder entry, and null entries are skipped when drawing.
     */
    private static String[] itemTitles = { "无记录" };

    /** Padding on left/right edges. */
    private static int sidePadding = 0;


     /**
      * Horizontal offset added to every cell's x position, both for the title text and for the
      * highlight rectangle.
      */
     private static int leftInset = 0;
  
         
         /**
          * Kept from construction for reading dimension resources and for starting the activity in
          * positionToItem.
          */
         Context context;
        
        
        /** Text paint. */
        private Paint textPaint = new Paint();

        /** Focused item. */
        int selectedIndex = 0;

        /** Number of rows/columns. */
        int columns;
        /**
         * Set in loadItems to the number of rows the current titles need.
         */
        private int rowCount;

        /** Dimensions. */
        int cellWidth, cellHeight;

        /** Gesture detector. */
        private GestureDetector gestureDetector;

        /** Text height, CJK char width. */
        private int textHeight, cjkCharWidth, textSize;

        /** Descent from font metrics, used to adjust baseline. */
        private float descent;

        /** Callback. */
        EmptyMarker callback;

       /** Focused row and column. */
        int focusRow = -1, focusColumn = -1;

        
        
    /**
     * All three constructors end in initView, so the paint, font metrics and gesture detector
     * exist before the first layout or draw.
     */
    public CompleteMiddleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CompleteMiddleTabView(Context context) {
        super(context);
        initView(context);
    }

    public CompleteMiddleTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    
    private void initView(Context context) {
        logDebug("init");
        this.context = context;
        // 绘制文字初始化
        textSize = this.context.getResources().getDimensionPixelSize(R.dimen.cate_textsize);
        
        
        gestureDetector = new GestureDetector(new CompleteMiddleGestureListener(this));
        // 初始化文字画笔
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);

        // Font metrics are read once here: textHeight is the full line height from top to bottom,
        // used with descent to centre text in onLayout, and cjkCharWidth is the width of one CJK
        // glyph.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        descent = fm.descent;
        textHeight = (int) (fm.bottom - fm.top);
        cjkCharWidth = (int) textPaint.measureText("一");
        rowCount = DEFAULT_ROWS;
        columns = DEFAULT_COLUMNS;
    }

    /** Maps a touch position to a cell and opens the item shown there. */
    static void positionToItem(CompleteMiddleTabView view, int x, int y) {
        logDebug("positionToItem" + x + "-----" + y);
        // Integer division maps pixels to a cell: with cellWidth 200 and cellHeight 60, a touch at
        // x=250, y=70 gives row 1, column 1 and, with 3 columns, index 1*3+1 = 4. onLayout must
        // have set both sizes first, since they are divisors.
        view.focusRow = y / view.cellHeight;
        view.focusColumn = x / view.cellWidth;
        view.selectedIndex = view.focusRow * view.columns + view.focusColumn;
        // The redraw comes before the id check, so the highlight moves even when the touched cell
        // holds nothing that can be opened.
        view.invalidate();
        // Only an index inside itemIds whose slot holds a real id opens anything; the placeholder
        // "-1" and unfilled null slots do nothing.
        if (view.selectedIndex >= 0 && view.selectedIndex < itemIds.length && itemIds != null
                && itemIds[view.selectedIndex] != null && !itemIds[view.selectedIndex].equals("-1")) {
            Intent intent = new Intent();
            // The target is handed over through static ApiConfig fields, not intent extras. issueId
            // is reset each time.
            ApiConfig.channelId = itemIds[view.selectedIndex];
            ApiConfig.issueId = "0";
            // If OriginalActivity is already in the task, CLEAR_TOP closes the activities above it
            // instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(view.context, OriginalActivity.class);
            view.context.startActivity(intent);
        }
    }
    
    static final void logDebug(String msg) {
        Log.i("CompleteMiddleTabView", ">>>>>" + msg);
    }
    
    /** 加载栏目名称和 ids
     * flag
     * （1）第一个栏目中的ids
     * （2）访问历史中的ids
     * （3）收藏中的ids
     * */
    public final void loadItems(int flag){
        AreaItem[] categories = NavManager.getInstance().getSecondaryRows();
        // flag picks the source. For any other value, and in case 1 when there are no secondary
        // rows, both arrays keep their previous contents and only rows and focus are reset.
        switch (flag) {
        case 1:
            // 取第一个栏目的ids
            if(categories != null && categories.length > 0){
                String[] tids = categories[0].getIds();
                if(tids != null && tids.length > 0 && !tids[0].equals("-1")){
                    // Arrays are sized to the full id count, but only indices 0 to 2 are filled
                    // (i<3); later slots stay null and are skipped by onDraw and positionToItem.
                    itemTitles = new String[tids.length];
                    itemIds = new String[tids.length];
                    for (int i = 0; i < itemTitles.length; i++) {
                        // An id with no MediaItem in the map also leaves its slot null.
                        MediaItem item = (MediaItem) NavManager.getInstance().getIdMap().get(tids[i]);
                        if (item != null && i<3){
                            itemTitles[i] = item.getName(); 
                    //如果长度大于4 ，则取前四字,并加上两个点
                            if(itemTitles[i].length() > 4){
                                // Names longer than four characters are cut to four plus "..", so
                                // a six-character name becomes its first four characters followed
                                // by two dots.
                                itemTitles[i] = itemTitles[i].substring(0, 4);
                                itemTitles[i] += "..";
                               
                            }
                            //存放这些相关的MediaItem的ids 值
                            itemIds[i] = item.getId();    
                        }   
                    }
                }else{
                    // An empty list or a leading "-1" resets to one placeholder title with id
                    // "-1", which positionToItem ignores.
                    itemTitles = new String[] { "无记录"};
                    itemIds = new String[] {"-1"};   
                }
            }
            break;
       case 2: 
           
           // Reloads stored settings so Preferences.recentIds holds the current comma-separated
           // list before it is split.
           Preferences.loadSettings(this.context);
           String [] recentIds = DialogUtils.split(Preferences.recentIds,",");
           if (recentIds != null && recentIds.length>0 && !recentIds[0].equals("-1")) {
               itemTitles = new String[recentIds.length];
               itemIds = new String[recentIds.length];
               for (int i = 0; i < itemTitles.length; i++) {
                   if (recentIds != null) {
                       // Ids are read from the end: for "a,b,c", slot 0 shows c, slot 1 shows b
                       // and slot 2 shows a.
                       MediaItem item = (MediaItem) NavManager.getInstance().getIdMap().get(recentIds[recentIds.length-i-1]);
                       if (item != null && i<3) {
                           itemTitles[i] = item.getName();
                           if (itemTitles[i].length() > 4) {
                               itemTitles[i] = itemTitles[i].substring(0, 4);
                               itemTitles[i] += "..";
                           }
                           itemIds[i] = item.getId();
                       }
                   }
               }
           } else {
               itemTitles = new String[] { "无记录" };
               itemIds = new String[] {"-1"};
           }
           break;
       case 3: 
           // 收藏数据
           for (int i = 0; i < NavManager.getInstance().getSecondaryRows().length; i++) {
               AreaItem areaItem = NavManager.getInstance().getSecondaryRows()[i];
               if (areaItem.getTitle().equals("收藏")) {
                   String[] tids = areaItem.getIds();
                   if(tids != null && tids.length > 0 && !tids[0].equals("-1")){
                       itemTitles = new String[tids.length];
                       itemIds = new String[tids.length];
                       for (int j = 0; j < itemTitles.length; j++) {
                           MediaItem item = (MediaItem) NavManager.getInstance().getIdMap().get(tids[tids.length-j-1]);
                           if (item != null && j<3){
                               itemTitles[j] = item.getName(); 
                       //如果长度大于4 ，则取前四字,并加上两个点
                               if(itemTitles[j].length() > 4){
                                   itemTitles[j] = itemTitles[j].substring(0, 4);
                                   itemTitles[j] += "..";
                                  
                               }
                               //存放这些相关的MediaItem的ids 值
                               itemIds[j] = item.getId();    
                           }   
                       }
                   }else{
                       itemTitles = new String[] { "无记录"};
                       itemIds = new String[] {"-1"};   
                   }
                   // This break leaves only the for loop, so the first matching row wins; if no
                   // row matches, the arrays keep their previous contents.
                   break;
               }
           }
           break;
        }   
        
        if (itemTitles != null && itemTitles.length > 0) {
            // Ceiling division: 7 titles in 3 columns gives (7+2)/3 = 3 rows.
            rowCount = (itemTitles.length + columns - 1) / columns;
        }
        // Resets focusRow and focusColumn to -1 before the redraw.
        clearFocus();
        invalidate();
        
    }
        
        /**
         * 字项Id
         */
        static String[] itemIds = {"-1"};

       /**
        * Besides the framework focus, forgets the touched cell by setting row and column to -1;
        * selectedIndex keeps its value.
        */
       @Override
       public void clearFocus() {
            super.clearFocus();
            focusRow = -1;
            focusColumn = -1;    
        }

        @Override
        protected void onDraw(Canvas canvas) {
            
         // 绘制选择背景
            if (selectedIndex >= 0 && selectedIndex<itemTitles.length && itemTitles[selectedIndex] != null) {
                // textBounds is reused: it first receives the title's tight bounds, then is
                // overwritten with the highlight rectangle.
                textPaint.getTextBounds(itemTitles[selectedIndex], 0, itemTitles[selectedIndex].length(), textBounds);

                // Centres the title in its cell: with cellWidth 200 and a 120-pixel title the
                // offset is (200-120)>>1 = 40. A title wider than the cell is clamped to 0 and
                // starts at the left edge.
                int textOffset = ((cellWidth - (int)textPaint.measureText(itemTitles[selectedIndex])) >> 1);
                if(textOffset < 0){
                    textOffset = 0;
                }
                // The highlight is placed by focusRow and focusColumn, the last touched cell,
                // while its width comes from the title at selectedIndex.
                int focusBaseline = cellHeight * focusRow + baselineY ;
                int leftDraw = textOffset + leftInset + cellWidth * focusColumn;
                // The top sits about one text size above the baseline, adjusted by descent and 3
                // more pixels; the bottom adds the title's measured height in the same way.
                int topDraw = (int) (focusBaseline - textSize + descent) - 3;
                int rightDraw = leftDraw +textBounds.width();
                int bottomDraw =  focusBaseline + (int) (textBounds.height() -textSize + descent);
                textBounds.set(leftDraw,topDraw,rightDraw,bottomDraw);
                // The shared application drawable is repositioned on each draw before being
                // painted under the text.
                IbiduApplication.focusBackground.setBounds(textBounds);
                IbiduApplication.focusBackground.draw(canvas);    
                
            }       
                 
            if (itemTitles != null && itemTitles.length > 0) {
            for (int i = 0; i < itemTitles.length; i++) {
                if (itemTitles[i] != null) {
                    textPaint.getTextBounds(itemTitles[i], 0, itemTitles[i].length(), textBounds);
                    textPaint.setColor(Color.BLACK);
                    // 绘制当前选择的
                    if(selectedIndex == i){
                        textPaint.setColor(Color.BLACK);
                    }
                    // Index i sits in column i % columns and row i / columns; for example, i=4
                    // with 3 columns draws in column 1, one cellHeight below the first baseline.
                    int textOffset = ((cellWidth - (int)textPaint.measureText(itemTitles[i])) >> 1);
                    if(textOffset < 0){
                        textOffset = 0;
                    }
                    // 绘制文字
                    canvas.drawText(itemTitles[i], (textOffset + (leftInset + (i % columns) * cellWidth)), baselineY + cellHeight * (i / columns) , textPaint);
                }
            }
        } 

        }
        
        /**
         * Scratch rectangle used by onDraw both for measuring titles and for the highlight bounds.
         */
        private Rect textBounds = new Rect();  
        
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (changed && itemTitles != null) {
                // Cell size is recomputed only when the bounds change: height comes from a
                // dimension resource, and width splits the view width minus both side paddings, so
                // a 600-pixel view with sidePadding 0 gives 200 per column.
                cellHeight = context.getResources().getDimensionPixelSize(R.dimen.home_cata_height);
                cellWidth = (right - left - (sidePadding << 1)) / columns;
            }
            // Centres text vertically: with cellHeight 60, textHeight 30 and descent 7, baselineY
            // = (60+30)/2 - 7 = 38.
            baselineY = (int)((cellHeight + textHeight) / 2 - descent);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isFocused()) {
                    requestFocus();
                }
            }
            gestureDetector.onTouchEvent(event);
            // Returning true for every event keeps the rest of each gesture coming to this view,
            // which the detector needs in order to recognise it.
            return true;

        }
       
}
