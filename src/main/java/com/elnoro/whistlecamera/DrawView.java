/*
 * Draws a camera focus marker: four L-shaped corner brackets and a small center dot around a
 * touched point, sized at one sixth of the screen in each direction. The host first passes the
 * screen size to setmScreenWidth and setmScreenHeight, which derive the marker size. It then calls
 * drawFocusRectangle to place and color the marker, then setInvalidate so onDraw paints the stored
 * corners. setmClearScreen(true) makes the next single onDraw skip the marker.
 */
package com.elnoro.whistlecamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawView extends View {

	private Paint mTopLeftCorner;
	private Paint mTopRightCorner;
	private Paint mBottomRightCorner;
	private Paint mBottomLeftCorner;
	private Paint mCenterPoint;
	
	private float mLeftTopPosX = 0;
	private float mLeftTopPosY = 0;
	
	private float mRightTopPosX = 0;
	private float mRightTopPosY = 0;
	
	private float mLeftBottomPosX = 0;
	private float mLeftBottomPosY = 0;
	
	private float mRightBottomPosX = 0;
	private float mRightBottomPosY = 0;
	
	private float mRectCenterX = 0;
	private float mRectCenterY = 0;
	
	private int mRectWidth = 0;
	private int mRectHeight = 0;
	
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	
	/**
	 * Checked and reset by onDraw, so a clear request lasts for exactly one draw pass.
	 */
	private Boolean mClearScreen = false;

	 public DrawView(Context context) {
		 super(context);
		 init(context);
	 }
	 
	 public DrawView(Context context, AttributeSet attrs) {
         super(context, attrs);
         init(context);
	 }
	 
	 public DrawView(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);
         
         init(context);
	 }
	 
	
	 /**
	  * All three constructors end here, so the five paints exist before drawFocusRectangle or
	  * onDraw uses them.
	  */
	 private void init(Context context){
		 mTopLeftCorner = new Paint();
		 mTopRightCorner = new Paint();
		 mBottomRightCorner = new Paint();
		 mBottomLeftCorner = new Paint();
		 mCenterPoint = new Paint();
	 }
	 
	 /**
	  * Stores the marker center and its four corners but does not redraw, so callers need
	  * setInvalidate afterwards. The color and lineWidth arguments are used only when the whole
	  * rectangle lies on screen; otherwise thin white lines are used. For example, with a
	  * 1080-wide screen (mRectWidth 180), posX 100 gives a left edge of 10 and fits, while posX 50
	  * gives -40 and falls back to white.
	  */
	 public void drawFocusRectangle(int color, float lineWidth, int posX, int posY){
		 int lineColor = Color.WHITE;
		 float mLineWidth = 2.0f;
		 
		 //check whether corners are on the screen
		 
		 mRectCenterX = posX;
		 mRectCenterY = posY;
		 
		 // The halves are integer divisions; while the screen size is unset, both sizes are 0 and
		 // this tests only the center point.
		 if( mRectCenterX - mRectWidth /2 < 0
			|| mRectCenterX + mRectWidth/2 > mScreenWidth
			|| mRectCenterY - mRectHeight/2 < 0
			|| mRectCenterY + mRectHeight/2 > mScreenHeight){
			 // off screen: keep the default white, thin lines
		 }else{
			 lineColor = color;
			 mLineWidth = lineWidth;
		 }
		 
		 // set coordinates first
		 mLeftTopPosX = mRectCenterX - mRectWidth /2;
		 mLeftTopPosY = mRectCenterY + mRectHeight/2;
		 
		 mRightTopPosX = mRectCenterX + mRectWidth /2;
		 mRightTopPosY = mRectCenterY + mRectHeight/2;
				  
		 mLeftBottomPosX = mRectCenterX - mRectWidth /2;
		 mLeftBottomPosY = mRectCenterY - mRectHeight/2; 
		 				 
		 mRightBottomPosX = mRectCenterX + mRectWidth /2;
		 mRightBottomPosY = mRectCenterY - mRectHeight/2; 
		
		
		 setLineParameters(lineColor, mLineWidth);
		 
	 }
	 
	 /**
	  * Gives all five paints the same color and stroke width, so which paint a line uses does not
	  * change how it looks.
	  */
	 private void setLineParameters(int lineColor, float lineWidth){
		 
		 mTopLeftCorner.setColor(lineColor);
	     mTopLeftCorner.setStrokeWidth(lineWidth);  
	     
	     mTopRightCorner.setColor(lineColor);
	     mTopRightCorner.setStrokeWidth(lineWidth);  
	    
	     mBottomRightCorner.setColor(lineColor);
	     mBottomRightCorner.setStrokeWidth(lineWidth); 
	     
	     mBottomLeftCorner.setColor(lineColor);
	     mBottomLeftCorner.setStrokeWidth(lineWidth); 
	     
	     mCenterPoint.setColor(lineColor);
	     mCenterPoint.setStrokeWidth(lineWidth); 
	 }
	 
	 
	 @Override
	 public void onDraw(Canvas canvas) {
	     super.onDraw(canvas);
	     
	     canvas.save();
	     // On a clear request the lines and dot are skipped for this pass and the flag is reset,
	     // so the next invalidate shows the marker again.
	     if(mClearScreen){
	    	 //clear screen
	    	 canvas.drawColor(Color.TRANSPARENT);
	    	 mClearScreen = false;
	     }else{
	     
	    
	     // Each corner is two arms a quarter of the rectangle's height and width long; a 1080x1920
	     // screen gives a 180x320 rectangle with 80px vertical and 45px horizontal arms.
	     canvas.drawLine(mLeftTopPosX,
	    		 		mLeftTopPosY, 
	    		 		mLeftTopPosX, 
	    		 		mLeftTopPosY - mRectHeight/4, 
	    		 		mTopLeftCorner);
	     
	     
	     canvas.drawLine(mLeftTopPosX, 
	    		 		mLeftTopPosY, 
	    		 		mLeftTopPosX + mRectWidth/4, 
	    		 		mLeftTopPosY, 
	    		 		mTopLeftCorner);
	     
	     
	     //left bottom
	     canvas.drawLine(mLeftBottomPosX,
	    			     mLeftBottomPosY, 
	    			     mLeftBottomPosX,
	    			     mLeftBottomPosY + mRectHeight/4, 
	    			     mTopRightCorner);
	    		 		
	     canvas.drawLine(mLeftBottomPosX,
	    		 		 mLeftBottomPosY, 
	    		 		 mLeftBottomPosX + mRectWidth/4,
	    		 		 mLeftBottomPosY, 
	    		 		 mTopRightCorner);
	    
	     //right bottom
	     canvas.drawLine(mRightBottomPosX,
				         mRightBottomPosY, 
				         mRightBottomPosX,
				         mRightBottomPosY + mRectHeight/4, 
				         mBottomRightCorner); 
	     
	     canvas.drawLine(mRightBottomPosX,
		         		 mRightBottomPosY, 
		         		 mRightBottomPosX - mRectWidth/4,
		         		 mRightBottomPosY, 
		         		 mBottomRightCorner);
	     
	     //right top 	
	     canvas.drawLine(mRightTopPosX,
		         		 mRightTopPosY, 
		         		 mRightTopPosX,
		         		 mRightTopPosY - mRectHeight/4, 
		         		 mBottomLeftCorner);
	     
	     canvas.drawLine(mRightTopPosX,
		         		 mRightTopPosY, 
		         		 mRightTopPosX - mRectWidth/4,
		         		 mRightTopPosY, 
		         		 mBottomLeftCorner);
	     
	     //center
	     canvas.drawCircle(mRectCenterX, mRectCenterY, 3, mCenterPoint);
	     }
	     
	     canvas.restore();
	    
	     
	 }

	public float getmLeftTopPosX() {
		return mLeftTopPosX;
	}

	public float getmLeftTopPosY() {
		return mLeftTopPosY;
	}

	public float getmRightTopPosX() {
		return mRightTopPosX;
	}

	public float getmRightTopPosY() {
		return mRightTopPosY;
	}

	public float getmLeftBottomPosX() {
		return mLeftBottomPosX;
	}

	public float getmLeftBottomPosY() {
		return mLeftBottomPosY;
	}

	public float getmRightBottomPosY() {
		return mRightBottomPosY;
	}

	public float getmRightBottomPosX() {
		return mRightBottomPosX;
	}

	public void setInvalidate(){
		 this.invalidate();
	 }

	public int getmScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * Derives the marker height as one sixth of the screen using integer division, e.g. 1920 gives
	 * 320; setmScreenWidth does the same for the width.
	 */
	public void setmScreenHeight(int mScreenHeight) {
		this.mScreenHeight = mScreenHeight;
		mRectHeight = mScreenHeight/6;
	}

	public int getmScreenWidth() {
		return mScreenWidth;
	}

	public void setmScreenWidth(int mScreenWidth) {
		this.mScreenWidth = mScreenWidth;
		mRectWidth = mScreenWidth/6;
	}

	public Boolean getmClearScreen() {
		return mClearScreen;
	}

	public void setmClearScreen(Boolean mClearScreen) {
		this.mClearScreen = mClearScreen;
	}
}
