/*
 * Gallery subclass that tilts each child and pushes it back in depth according to its distance
 * from the gallery centre. Every constructor enables static transformations, so
 * getChildStaticTransformation is asked for a matrix for each child. It turns the offset from
 * centerX into a Y rotation capped at maxAngle and hands it to transformItem, which builds the
 * matrix with the shared Camera. centerX is set in onSizeChanged, and children must be ImageViews
 * with explicit layout width and height, since both are cast and read.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gallery containing images centered and much larger in the middle. 
 */
public class CoverFlow	extends Gallery {

	private Camera camera = new Camera();
	
	/**
	 * Largest rotation in degrees, also used as the clamp for computed angles.
	 */
	private int maxAngle = 45;
	private int zOffset = -420;
	
	// Used in calculations to determine distance view is from center
	private int centerX;

	private boolean lockCenter = true;
	
	/**
	 * When true, transformItem also shifts each item within the angle limit along y.
	 */
	private boolean liftEnabled = false;
	

	
	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    setStaticTransformationsEnabled(true);
	
	}

	public CoverFlow(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    setStaticTransformationsEnabled(true);
	}
	
	public CoverFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}
	
	/**
	 * 设置ImageView的变换，包括照相机所在位置、旋转、缩放
	 * @param item
	 * @param t
	 * @param rotationAngle
	 */
	private void transformItem(ImageView item, Transformation t, int rotationAngle) {
	    
	    // save and restore bracket the translations and rotation, so each child starts from the
	    // camera's untouched state.
	    camera.save();
	    
	    final Matrix matrix = t.getMatrix();
	    final int imageHeight = item.getLayoutParams().height;
        final int imageWidth = item.getLayoutParams().width;
	    
	    final int rotation = Math.abs(rotationAngle);
        camera.translate(0.0f, 0.0f, 100.0f);
	    
	    // Depending on the rotation angle we go back.
	    if (rotation <= maxAngle) {
	        // Depth grows with the angle: at 0 degrees zoomAmount is -420, at 45 it is -420 + 67.5
	        // = -352.5, on top of the fixed 100 applied above.
	        float zoomAmount = (float) (zOffset + (rotation * 1.5));
	        
	            camera.translate(0.0f, 0.0f, zoomAmount);
	        if (this.liftEnabled) {
	        	if(rotation < 40){
	        		camera.translate(0.0f, 155, 0.0f);	
	        	}else{
	        		// For angles from 40 to 45 the lift falls from 255-100 = 155 to 255-112.5 =
	        		// 142.5.
	        		camera.translate(0.0f, 255 - (rotation * 2.5f), 0.0f);
	        	}
	        	
	        }
	    }
	    
	    // 绕着Y轴反转，rotationAngle为角度
	    camera.rotateY(rotationAngle);
	    camera.getMatrix(matrix);
	    
	    // Translating by half the layout size before and after moves the rotation pivot from the
	    // top-left corner to the image centre.
	    matrix.preTranslate(-(imageWidth/2), -(imageHeight/2));
		matrix.postTranslate(imageWidth/2, imageHeight/2);
	    
	    // restore
	    camera.restore();
	}		

    
    /**
     * 图片变换的位置
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
    	// 获取视图的中心位置
        final int childCenter = (child.getLeft() + (child.getWidth() / 2) );
        final int childWidth = child.getWidth();
        
        int rotationAngle = 0;
        
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        
      
        if (childCenter == centerX) {
            transformItem((ImageView)child, t, 0);
        } else {
            // The angle is the centre offset in child widths times maxAngle, truncated: centerX
            // 400, childCenter 250 and width 200 give (150/200)*45 = 33.75, so 33. Children more
            // than one width away are clamped to ±45.
            rotationAngle = (int)(((float)(centerX - childCenter )/ childWidth) * maxAngle);
            if (Math.abs(rotationAngle) > maxAngle) {
                rotationAngle = (rotationAngle < 0) ? -maxAngle : maxAngle;
            }
            //Math.floor用于下舍入
            Math.floor(((float)(centerX - childCenter )/ childWidth));
            transformItem((ImageView)child, t, rotationAngle);    
        }
    
        return true;
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    // Center of the View object

	    centerX = (getWidth()-getPaddingLeft()-getPaddingRight());
	    // centerX is the midpoint of the area inside the horizontal padding: width 800 with 20 on
	    // each side gives 760/2 + 20 = 400.
	    centerX = centerX/2 + getPaddingLeft();
	    super.onSizeChanged(w, h, oldw, oldh);
	}
}
