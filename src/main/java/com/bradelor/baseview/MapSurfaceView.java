/*
 * Shows a map bitmap in a SurfaceView. surfaceCreated loads the map, scales it to full size and
 * starts a thread that, every 100 ms, copies a view-sized window of the scaled bitmap onto the
 * surface and draws a marker over it. Touch input moves that window with one finger and rescales
 * the bitmap with two, and setLocation places the marker using unscaled map coordinates. The
 * scaled bitmap, window offset and marker position are shared between the UI thread and the render
 * thread; setBitmapScale and the drawing block both lock on the view itself. setMap must run
 * before any rescale, because rescaling reads the loaded map.
 */
package com.bradelor.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bradelor.R;

/**
 * 地图
 */
public class MapSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable, View.OnTouchListener {
	private final static String TAG = MapSurfaceView.class.getSimpleName();
	private SurfaceHolder holder;
	private Context context;
	private Paint paint;

	/**
	 * Written on the UI thread by the surface callbacks and read by the render loop; volatile
	 * makes the write to false visible so the loop ends.
	 */
	private volatile boolean running = true;
	/**
	 * The loaded map scaled by curScale; the render thread crops each frame from this bitmap, not
	 * from orgMap.
	 */
	private Bitmap icon;
	private Bitmap orgMap;

	private int bmpWidth;
	private int bmpHeight;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Top-left corner of the view-sized window inside the scaled bitmap; panning and rescaling
	 * move it, and the marker position is computed relative to it.
	 */
	private int bmpX;
	private int bmpY;
	/**
	 * Raw screen position of the last touch handled; each move pans by the difference from it and
	 * then overwrites it.
	 */
	private int startX;
	private int startY;

	private float baseValue = 0; 
	/**
	 * Zero means no scale has been applied yet; after the first setBitmapScale call the value
	 * stays between 0.5 and 1.
	 */
	private float curScale = 0;
	
	/**
	 * Counts fingers on the screen: 1 after the first goes down, plus one per extra finger, minus
	 * one per finger lifted; 2 or more selects pinch scaling.
	 */
	private int mode = 0;
	/**
	 * Finger spacing at the last applied scale step, used as the base for the next ratio.
	 */
	private float oldDist;
	
	private Bitmap bmpLoc;
	private float pX;
	private float pY;
	private float showX;
	private float showY;
	private boolean showLoc; 

	/**
	 * Each constructor stores the context for decoding resources and registers this view as its
	 * own surface callback and touch listener; nothing is drawn until surfaceCreated runs.
	 */
	public MapSurfaceView(Context context) {
		super(context);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		setOnTouchListener(this);
		Log.e(TAG, "MapSurfaceView---1");
	}

	public MapSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.e(TAG, "MapSurfaceView---2");
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		setOnTouchListener(this);
	}

	public MapSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e(TAG, "MapSurfaceView---3");
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		setOnTouchListener(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The map must be decoded before setBitmapScale, which scales orgMap.
		setMap(R.drawable.pic_map_a01);
		paint = new Paint();
		running = true;
		// The view size is read once here, and surfaceChanged leaves it unchanged.
		viewWidth = getWidth();
		viewHeight = getHeight();
		// On a first surface curScale is 0, so this sets it to 1; on a recreated surface the old
		// scale is multiplied by 1 and kept.
		setBitmapScale(1f);
		// A new render thread starts on every surface creation; running was set to true just
		// before so its loop runs.
		new Thread(this).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
	}

	/**
	 * Only replaces the source bitmap; the displayed one changes at the next setBitmapScale call.
	 */
	public void setMap(int id) {
		orgMap = BitmapFactory.decodeResource(context.getResources(), id);
	}
	
	/**
	 * Takes a point in unscaled map pixels and turns it into view coordinates. For example, x =
	 * 400 with curScale 0.5 and bmpX 50 gives 200 - 50 = 150. The point is kept so updateLocation
	 * can redo this after zooming or panning.
	 */
	public void setLocation(float x,float y){
		pX = x;
		pY = y;
		if(bmpLoc == null){
			bmpLoc = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_coordinate);
		}
		int px = (int)(x * curScale);
		int py = (int)(y * curScale);
		showX = px - bmpX;
		showY = py - bmpY;
 
		showLoc = true;
	}
	
	/**
	 * Repeats setLocation's conversion after the scale or window has changed, but only once a
	 * location has been set.
	 */
	private void updateLocation(){
		if(showLoc){
			if(bmpLoc == null){
				bmpLoc = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_coordinate);
			}
			
			int px = (int)(pX * curScale);
			int py = (int)(pY * curScale);
			showX = px - bmpX;
			showY = py - bmpY;
		}
	}
	
	/**
	 * Multiplies the current scale by the factor, clamps it to 0.5..1 and rebuilds the bitmap from
	 * the original map, so repeated zooms never rescale an already-scaled copy. For example, 0.8 ×
	 * 1.5 = 1.2 clamps to 1, and 0.6 × 0.5 = 0.3 clamps to 0.5. The lock keeps the render thread
	 * from drawing a new bitmap with an old window offset.
	 */
	private synchronized void setBitmapScale(float s){
		if(curScale != 0){
			curScale *= s;
		}else{
			curScale = s;
		}
		if(curScale >= 1){
			curScale = 1;
		}else if(curScale < 0.5){
			curScale = 0.5f;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(curScale,curScale);
		icon = Bitmap.createBitmap(orgMap, 0, 0, orgMap.getWidth(),orgMap.getHeight(), matrix, true);
		
		bmpWidth = icon.getWidth();
		bmpHeight = icon.getHeight();
		// Re-centres the window after every rescale, dropping any earlier pan: a 1200-pixel-wide
		// bitmap in an 800-pixel view gives bmpX = 200, and a 500-pixel one gives -150.
		bmpX = (bmpWidth - viewWidth)/2;
		bmpY = (bmpHeight - viewHeight)/2;
		updateLocation();
	}

	@Override
	public void run() {
		int SLEEP_TIME = 100;
		while (running) {
			Canvas canvas = holder.lockCanvas();
			// With no canvas available the loop tries again at once, without sleeping.
			if (canvas == null) {
				continue;
			}
			Paint paint = new Paint();
			// CLEAR wipes the previous frame to transparent before the new one is drawn.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			// Same lock as setBitmapScale, so the bitmap, offsets and marker are read as one
			// consistent set.
			synchronized (this) {
				// Source and destination are both view-sized, so the window is copied pixel for
				// pixel with no scaling.
				Rect srcRect = new Rect(bmpX, bmpY, bmpX + viewWidth, bmpY
						+ viewHeight);
				Rect destRect = new Rect(0, 0, viewWidth, viewHeight);
				canvas.drawBitmap(icon, srcRect, destRect, null);
				if(showLoc){
					canvas.drawBitmap(bmpLoc, showX, showY, null);
				}
			}
			holder.unlockCanvasAndPost(canvas);
			long l = SLEEP_TIME;
			try {
				Thread.sleep(l);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
		// finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			
			mode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Spacing at the moment the second finger lands becomes the base for pinch ratios.
			oldDist = spacing(event);
			mode += 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if(mode >= 2){
				 float newDist = spacing(event);
				 // A one-pixel dead band skips jitter. Otherwise the ratio is applied and the base
				 // moves forward, so scale changes step by step: 200 to 210 applies 1.05.
				 if (newDist > oldDist + 1) {
					 setBitmapScale(newDist / oldDist);
					 oldDist = newDist;
		         }
				 if(newDist < oldDist - 1) { 
					 setBitmapScale(newDist / oldDist);
					 oldDist = newDist;
				 }
	             
			}else{
				// Since curScale never exceeds 1, dragging works only at full size; at smaller
				// scales a one-finger move is ignored.
				if (curScale >= 1) {
					// Moving the finger right by 40 lowers bmpX by 40, so the map follows the
					// finger. The clamp keeps the window within 0..bmpWidth - viewWidth.
					bmpX -= (int) event.getRawX() - startX;
					startX = (int) event.getRawX();
					if (bmpX < 0) {
						bmpX = 0;
					} else if (bmpX + viewWidth > bmpWidth) {
						bmpX = bmpWidth - viewWidth;
					}
					bmpY -= (int) event.getRawY() - startY;
					startY = (int) event.getRawY();
					if (bmpY < 0) {
						bmpY = 0;
					} else if (bmpY + viewHeight > bmpHeight) {
						bmpY = bmpHeight - viewHeight;
					}
					
					// The marker is shifted by the same pan so it stays on its map point.
					updateLocation();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mode = 0;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode -= 1;
			break;
		}
		// Returning true consumes the event, so later MOVE and UP events for the gesture keep
		// arriving.
		return true;
	}
	
	public boolean onTouch_old(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 2) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				float value = (float) Math.sqrt(x * x + y * y);
				if (baseValue == 0) {
					baseValue = value;
				} else {
					if (value - baseValue >= 10 || value - baseValue <= -10) {
						float scale = value / baseValue;
						setBitmapScale(scale);
					}
				}
			} else if (event.getPointerCount() == 1) {
				bmpX -= (int) event.getRawX() - startX;
				if (bmpX < 0) {
					bmpX = 0;
				} else if (bmpX + viewWidth > bmpWidth) {
					bmpX = bmpWidth - viewWidth;
				}
				bmpY -= (int) event.getRawY() - startY;
				if (bmpY < 0) {
					bmpY = 0;
				} else if (bmpY + viewHeight > bmpHeight) {
					bmpY = bmpHeight - viewHeight;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	}
	
	
	
	//触碰两点间距离
	private float spacing(MotionEvent event) {
	   // Reads pointers 0 and 1, so it is only called while mode shows at least two fingers.
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return (float) Math.sqrt(x * x + y * y);
	}
}
