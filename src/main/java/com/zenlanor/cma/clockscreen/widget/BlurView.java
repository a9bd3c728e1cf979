/*
 * Draws a held bitmap stretched over the whole view. While an Animation is set, it draws on each
 * frame only the part below the animation's moving top edge. setBitmap takes ownership, and each
 * replacement recycles the previous bitmap. onSizeChanged keeps destRect equal to the view bounds,
 * and both draw paths depend on it.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

public class BlurView extends View {
    private Animation animation;
    private Bitmap bitmap;
    private Transformation transformation = new Transformation();
    private Rect srcRect = new Rect();
    private RectF mappedRect = new RectF();
    private RectF destRect = new RectF();
    private Rect cropRect = new Rect();
    private RectF drawRect = new RectF();
    private boolean lockscreenTouchable = true;
    
    public BlurView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context) {
        super(context);
    }
    
    public void setLockscreenTouchable(boolean lockscreenTouchable) {
    	this.lockscreenTouchable = lockscreenTouchable;
    }
    
    @Override
    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * A null argument is ignored and the current bitmap stays. The old bitmap is recycled, so a
     * reference taken earlier from getLockscreenBmp must not be drawn afterwards.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
            this.bitmap = bitmap;
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public Bitmap getLockscreenBmp() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 屏幕高宽
        destRect.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // has animation
        if (animation != null) {
            // 如果正在进行动画,保存画布
            canvas.save();
            // 获取Matrix
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            // 表明在指定的matr中map这种rect & 存在mappedRect中
            transformation.getMatrix().mapRect(mappedRect, destRect);
            // 上边距
            float top = mappedRect.top;
            
            // The fraction of the view height still covered below the animated top. Example: a
            // height of 1000 and a top of 250 give 0.75. With a source 800 px tall, the crop
            // starts at 0.25 × 800 = 200. Source rows 200–800 then fill view rows 250–1000, which
            // keeps the same 1.25 scale as the full draw, so the image stays fixed in place.
            float scaleY = (destRect.height() - top)  / destRect.height();
            drawRect.setEmpty();
            drawRect.set(destRect.left, top, destRect.right, destRect.bottom);
            
            cropRect.setEmpty();
            cropRect.set(srcRect.left, (int) ((1-scaleY) * (srcRect.height())),
            		srcRect.right, srcRect.bottom);
            
            if (bitmap != null && !bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, cropRect, drawRect, null);
			}
            
            canvas.restore();
            // Requests another frame for as long as an animation is set, so the crop follows the
            // animation time.
            invalidate();
        } else {
        	if (bitmap != null && !bitmap.isRecycled()) {
        		canvas.drawBitmap(bitmap, srcRect, destRect, null);
			}
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false while the lockscreen is touchable, so the touch passes on; otherwise this
		// view consumes it.
		return !lockscreenTouchable;
	}
}
