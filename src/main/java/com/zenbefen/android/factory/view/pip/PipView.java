/*
 * A custom View that keeps a stack of PipObject overlays, draws them clipped to a canvas-sized
 * rectangle and lets touch move, resize, rotate, delete or confirm the selected one. List order is
 * draw order, so the last item is on top. One finger runs a down/move/up sequence: the down picks
 * the topmost hit item, moves it to the end of the list and decides whether later moves drag it or
 * resize/rotate it by its corner. Two fingers pinch-scale or twist the selected item. The start
 * values are set on a down event and only read by the moves after it, so a move is only meaningful
 * after its down.
 */
package com.zenbefen.android.factory.view.pip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PipView extends View {

	/**
	 * Only CANVAS_SCALE_MIN is read here: single-finger resizing rejects scales at or below half
	 * of it, 0.125.
	 */
	public static final float CANVAS_SCALE_MIN = (float) 0.25, CANVAS_SCALE_MAX = 3;
	public static final double ZOOM_STEP = 0.01, ROTATION_STEP = 2;
	/**
	 * Items are drawn front to back in this order, and touch hit-testing runs from the end, so the
	 * last entry is both on top and hit first.
	 */
	private List<PipObject> pipObjectList = new ArrayList<PipObject>();
	private int height, width;
	private Paint paint = new Paint();
	/**
	 * Applied to each item as it is added, replacing whatever scale the item carried.
	 */
	private float picScale = 1;
	private PipUtils mPipUtils;
	/**
	 * 上下左右范围限制
	 */
	private Rect mCanvasLimits;
	
	/**
	 * 是否支持旋转
	 */
	private boolean supportRotate;
	
	/**
	 * 是否支持多点触摸
	 */
	private boolean supportMultiTouch;
	
	/**
	 * When false, onTouchEvent swallows every event without changing or redrawing anything.
	 */
	private boolean enableChangeBox = true;
	/**
	 * True after a down inside an item's body, so the following moves drag it.
	 */
	private boolean mMovedSinceDown = false;
	/**
	 * True after a down on corner 3, so the following moves scale and rotate from the item's
	 * point.
	 */
	private boolean mResizeAndRotateSinceDown = false;
	private float diff;
	/**
	 * Captured at the down event and used as the baseline for every move until the next down, so
	 * scale and rotation are absolute from the gesture start rather than summed per step.
	 */
	private float mStartDistance = 0, mStartScale = 0, mStartRot = 0, mPrevRot = 0, rot;

	/**
	 * Last pointer position as whole pixels; each drag step moves the item by the difference from
	 * it.
	 */
	private Point mPreviousPos = new Point(0, 0); 
	
	/**
	 * Set while the down search runs and read on up to decide whether to report a click.
	 */
	private boolean isSingleClick;
	private long selectTime = 0;

	/**
	 * Index of the item hit by the last down after it was moved to the end of the list, or -1 when
	 * nothing was hit.
	 */
	private int selectedId = -1;
	
	private boolean isMultiAdd;
	
	private OnPipListener onPipListener;
	
	public interface OnPipListener{
		void onSelect(PipObject pipObj);
		
		void onClick(PipObject pipObj);
		
		void onConfirm(PipObject pipObj);
		
		void onDelete(PipObject pipObj);
		
		void onScale(PipObject pipObj,float scale);
	}

	public void setPicScale(float picScale) {
		this.picScale = picScale;
	}
	
	public void setMultiAdd(boolean isMultiAdd) {
		this.isMultiAdd = isMultiAdd;
	}

	public PipView(Context context, int canvasWidth, int canvasHeight) {
		super(context);
		this.width = canvasWidth;
		this.height = canvasHeight;
		this.mCanvasLimits = new Rect(0, 0, canvasWidth, canvasHeight);
		this.mPipUtils = new PipUtils();
	}
	
	/**
	 * The new item is marked selected before the loop below, but it is only appended after that
	 * loop, so it stays the one selected item.
	 */
	public void addItem(PipObject pipObject) {
		if(pipObject==null){
			return;
		}
		
		//非多图模式切换贴图时，移除前一个
		if(!isMultiAdd && pipObjectList != null){
			pipObjectList.clear();
		}
		
		pipObject.setSelected(true);
		pipObject.setShow(true);
		pipObject.setScale(picScale);
		
		//都设为不可编辑
		for (int i = 0; i < pipObjectList.size(); i++) {
			pipObjectList.get(i).setSelected(false);
		}

		pipObjectList.add(pipObject);
		
		invalidate();
	}
	
	public boolean isEmpty(){
		return pipObjectList.size() == 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Clipping sits between save and restore so only the images are cut to the limits; the
		// handles drawn after the restore can extend past the edge.
		int clipBound = canvas.save();
		canvas.clipRect(mCanvasLimits);
		drawImages(canvas);
		canvas.restoreToCount(clipBound);
		
		for (PipObject pipObj : pipObjectList) {
			if (pipObj != null) {
				if(pipObj.isSelected()){
					pipObj.drawIcon(canvas);
				}
			}
		}
		
	}
	
	/**
	 * Deselecting hides the handles, because onDraw only draws icons for selected items.
	 */
	public void save(){
		PipObject pipObject  = getSelected();
		if(pipObject!=null){
			pipObject.setSelected(false);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enableChangeBox) {
			return true;
		}
    	
		// While two or more fingers are down the single-touch handler is not called, so the drag
		// flags from the first finger's down stay set and the drag resumes when one finger lifts.
		if (event.getPointerCount() == 1) {
			handleSingleTouchManipulateEvent(event);
		} else {
			// A finger lifted hands the drag on to the one left, from where that one is.
			if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				// With two pointers, the one that stays is the other index: if pointer 0 lifts,
				// rest is 1, and the next drag step is measured from that finger instead of
				// jumping.
				int rest = event.getActionIndex() == 0 ? 1 : 0;
				mPreviousPos.set((int) event.getX(rest), (int) event.getY(rest));
			}
			if (supportMultiTouch) {
				handleMultiTouchManipulateEvent(event);
			}
		}
		invalidate();	
		// Returning true regardless keeps this view receiving the rest of the gesture.
		super.onTouchEvent(event);
		return true;
	}
	
	private void handleMultiTouchManipulateEvent(MotionEvent event) {
		final int action = event.getAction();
		
		switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_DOWN: {
				float x1 = event.getX(0);
				float x2 = event.getX(1);
				float y1 = event.getY(0);
				float y2 = event.getY(1);
				
				float x_diff = x2 - x1;
				float y_diff = y2 - y1;
				
				// Example: fingers at (0,0) and (100,0) give a distance of 100.
				diff = (float) Math.sqrt(x_diff * x_diff + y_diff * y_diff);
				mStartDistance = diff;
				
				// atan2 takes x first, so the angle is measured from the y axis; for the example
				// above it is 90 degrees.
				mPrevRot = (float) Math.toDegrees(Math.atan2(x_diff, y_diff));
				
                for (PipObject pipObj : pipObjectList) {
                	if(!pipObj.isSelected()){
                		continue;
                	}
                	
    				// Only the first selected item supplies the baseline; if none is selected the
    				// values from the previous gesture remain.
    				mStartScale = pipObj.getScale();
    				mStartRot = pipObj.getRotation();
    				break;
                }
                
                break;
            }

        case MotionEvent.ACTION_MOVE: {
			float x1 = event.getX(0);
			float x2 = event.getX(1);
			float y1 = event.getY(0);
			float y2 = event.getY(1);
			
			float x_diff = x2 - x1;
			float y_diff = y2 - y1;

			diff = (float) Math.sqrt(x_diff * x_diff + y_diff * y_diff);
			
			// If both fingers started on the same spot mStartDistance is 0, the ratio is infinite
			// or NaN, and the range check below rejects it so nothing changes.
			float rawScale = diff / mStartDistance;
			float newScale = (mStartScale * rawScale);
			
			rot = (float) Math.toDegrees(Math.atan2(x_diff, y_diff));
			float rawRotateDiff = (mPrevRot - rot);
			
			for (PipObject pipObj : pipObjectList) {
            	if(!pipObj.isSelected()){
            		continue;
            	}
            	
            	// Scales outside the open range 0.1 to 10 are ignored for this event.
            	if(newScale < 10 && newScale > (0.1F)){
            		
                    float rawNewRot = (mStartRot + rawRotateDiff);
                    // Dividing by 1 and rounding snaps the angle to whole degrees.
                    float newRot = (Math.round(rawNewRot / 1));
        			
        			// 缩放变化较大时只缩放，否则只旋转
        			if (Math.abs((newScale - pipObj.getScale()) * 2.0) > Math.abs(newRot - pipObj.getRotation())) {
        				pipObj.setScale(newScale);
        			} else {
        				// Java's remainder keeps the sign, so -370 becomes -10, not 350.
        				pipObj.setRotation(newRot % 360);
        			}
        			break;
            	}

            }
			
            break;
        }
		}

	}
	
	public void setEnableChangeBox(boolean enableChangeBox) {
		this.enableChangeBox = enableChangeBox;
	}
	
	/**
	 * Returns the first selected item in list order, or null.
	 */
	public PipObject getSelected(){
        for (PipObject pipObj : pipObjectList) {
        	if(pipObj.isSelected()){
        		return pipObj;
        	}
        }
        return null;
	}

	private void handleSingleTouchManipulateEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				mMovedSinceDown = false;
				mResizeAndRotateSinceDown = false;
				
				selectedId = -1;
		        // Searching from the end finds the item drawn on top first.
		        for (int i = pipObjectList.size()-1; i >= 0; i--) {
		        	PipObject pipObj = pipObjectList.get(i);
		        	if(!pipObj.isShow()){
		        		continue;
		        	}
		        	
		        	// The flag is overwritten on each item checked, so it ends up true only if the
		        	// item the loop stopped on was hit in its body and was already selected.
		        	if(pipObj.contains(event.getX(), event.getY()) && pipObj.isSelected()){
		        		isSingleClick = true;
		        	}else{
		        		isSingleClick = false;
		        	}
		        	
		        	// Corners 1, 2 and 3 act as the delete, confirm and resize handles in the
		        	// branches below, so a press on a handle hanging outside the body still counts
		        	// as a hit.
		        	if(pipObj.contains(event.getX(), event.getY())
                    		|| pipObj.pointOnCorner(event.getX(), event.getY(), 1)
                    		|| pipObj.pointOnCorner(event.getX(), event.getY(), 2)
                    		|| pipObj.pointOnCorner(event.getX(), event.getY(), 3)){
	                      /* 添加到最前面 */
	                      pipObj.setSelected(true);
	                      // Removing and re-adding puts the item on top; the break right after
	                      // keeps the index shift from affecting the loop.
	                      pipObjectList.remove(i);
	                      pipObjectList.add(pipObj);
	                      selectedId = pipObjectList.size() - 1;
	                      selectTime = System.currentTimeMillis();
	                      
						break;
					}
		        }

		        //如果不在任何一个区域内，则返回
		        if(selectedId == -1){
		        	return;
		        }

				// Keeps a single selection by clearing every item except the one just moved to the
				// end.
				for (int i = 0; i < pipObjectList.size(); i++) {
					PipObject pipObj = pipObjectList.get(i);
		        	if(i != selectedId){
		                pipObj.setSelected(false);
		        	}
		        }
				
				PipObject pipObj  = getSelected();
				if(pipObj == null){
					return;
				}
                
				// 判断点击删除按钮
                if (pipObj.pointOnCorner(event.getX(), event.getY(), 1)) {
                	pipObjectList.remove(pipObj);
                	if(onPipListener  != null){
                		onPipListener.onDelete(pipObj);
                	}
                	break;
                }

                // 判断点击确认按钮
                if (pipObj.pointOnCorner(event.getX(), event.getY(), 2)) {
                	if(onPipListener != null){
                		onPipListener.onConfirm(pipObj);
                	}
                    break;
                }
                
                // 判断按下的是否是图片的边框
                if (pipObj.pointOnCorner(event.getX(), event.getY(), 3)) {
                    mResizeAndRotateSinceDown = true;
            		float x = event.getX();
            		float y = event.getY();
            		
            		// Distance and angle are taken from the item's point, so moving the finger
            		// away from it grows the item and circling it turns the item.
            		float x_diff = x - pipObj.getPoint().x;
            		float y_diff = y - pipObj.getPoint().y;
            		
            		diff = (float) Math.sqrt(x_diff * x_diff + y_diff * y_diff);
            		mStartDistance = diff;
            		
            		mPrevRot = (float) Math.toDegrees(Math.atan2(x_diff, y_diff));
     
                    mStartScale = pipObj.getScale();
                    mStartRot = pipObj.getRotation();
                    break;
                }


                // Selecting by body also reports onSelect, even when the item was already
                // selected.
                if (pipObj.contains(event.getX(), event.getY())) {
                    mMovedSinceDown = true;
					mPreviousPos.x = (int) event.getX();
					mPreviousPos.y = (int) event.getY();
					
			    	if(onPipListener != null){
			    		onPipListener.onSelect(pipObj);
			    	}			
                }

			}
			break;
			
			case MotionEvent.ACTION_MOVE: {
				PipObject pipObj  = getSelected();
				if(pipObj == null){
					return;
				}

		        if (mMovedSinceDown) {
					int newX = (int) event.getX();
					int newY = (int) event.getY();
					
					int diffX = newX - mPreviousPos.x;
					int diffY = newY - mPreviousPos.y;
					
					// 记录当前的位置，下次运算用
					mPreviousPos.x = newX;
					mPreviousPos.y = newY;
					
					Point pos = pipObj.getPoint();
					// The check is on the item's point only, inclusive of the limits: with left at
					// 0, point x 5 and diffX -10, the result is -5 and the whole step, y included,
					// is skipped.
					if( pos.x + diffX >= mCanvasLimits.left 
						&& (pos.x + diffX) <= mCanvasLimits.right
						&& (pos.y + diffY) >= mCanvasLimits.top
						&& (pos.y + diffY) <= mCanvasLimits.bottom
					){
						pipObj.moveBy(diffX, diffY); 
					}
		        }
		        
		        if (mResizeAndRotateSinceDown) {
		    		float x = event.getX();
		    		float y = event.getY();
		    		
		    		float x_diff = x - pipObj.getPoint().x;
		    		float y_diff = y - pipObj.getPoint().y;
		    		
		    		diff = (float) Math.sqrt(x_diff * x_diff + y_diff * y_diff);
		    		
		    		float rawScale = diff / mStartDistance;
		    		float newScale = (mStartScale * rawScale);
		    		
		    		rot = (float) Math.toDegrees(Math.atan2(x_diff, y_diff));
		    		float rawRotateDiff = (mPrevRot - rot);
		    		
		            // Single-finger resizing allows 0.125 < scale < 2, a narrower range than two
		            // fingers allow.
		            if(newScale < 2.0F && newScale > (CANVAS_SCALE_MIN * 0.5F)){
		                LogUtil.e("newscale: " + newScale);
		                
		                float rawNewRot = (mStartRot + rawRotateDiff);
		                float newRot = (Math.round(rawNewRot / 1));

		                // Unlike the two-finger path, scale and rotation can change in the same
		                // event, rotation only when supportRotate is true.
		                pipObj.setScale(newScale);

		                if(onPipListener != null){
		                	onPipListener.onScale(pipObj, newScale);
		                }
		                
		                if (supportRotate) {
		                    pipObj.setRotation(newRot % 360);
		                }
		    		}
		        }
		        
		        break;
			}
			
			case MotionEvent.ACTION_UP: {
				PipObject pipObj  = getSelected();
				if(pipObj == null){
					return;
				}

		        mMovedSinceDown = false;
		        mResizeAndRotateSinceDown = false;
		        
		        //短按已选中的贴图时回调点击
				if (event.getEventTime() - event.getDownTime() < 100) {
					if(isSingleClick){
						if(onPipListener != null && pipObj!=null){
							onPipListener.onClick(pipObj);
						}
					}
				}
				
				isSingleClick = false;
			}
		}

		// Reached on every path except the early returns for no hit or no selected item.
		cancelLongPress();
	}

	private void drawImages(Canvas canvas) {
		for (PipObject pipObj : pipObjectList) {
			if (pipObj != null 
				&& pipObj.isShow()) {
				pipObj.draw(canvas);
			}
		}
	}
	
	/**
	 * Hidden items are skipped by drawImages and by hit-testing on down.
	 */
	public void hideAllPipObject(){
		for(PipObject pipObj: pipObjectList){
			pipObj.setShow(false);
			pipObj.setSelected(false);
		}
		invalidate();
	}
	
	/**
	 * Returns the live list, so changes made through it affect drawing and touch handling
	 * directly.
	 */
	public List<PipObject> getPipObjectList() {
		return pipObjectList;
	}
	
	/**
	 * Delegates to PipUtils, passing this view along instead of explicit parent dimensions.
	 */
	public PipObject getPipObject(String mediaPath,String thumbnailPath, boolean isImage,int StaticPoint, int gapX, int gapY){
		return this.mPipUtils.getPipObject(mediaPath, thumbnailPath, isImage, this, StaticPoint, gapX, gapY);
	}
	
	public PipObject getPipObject(String mediaPath,String thumbnailPath, boolean isImage,int parentWidth, int parentHeight, int StaticPoint, int gapX, int gapY){
		return this.mPipUtils.getPipObject(mediaPath, thumbnailPath, isImage, parentWidth, parentHeight, StaticPoint, gapX, gapY);
	}
	
	public void setOnPipListener(OnPipListener onPipListener) {
		this.onPipListener = onPipListener;
	}
}
