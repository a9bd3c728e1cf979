/*
 * Draws an app icon shaped by shared masks. The icon is clipped to the base mask's alpha, then
 * drawn between a frame layer below and an overlay layer above, all scaled into a centered square.
 * The masked icon is built once and cached until a setImage method replaces the image. The masks
 * come from the application object and are loaded by the attribute constructor.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.util.BitmapUtils;

public class IconMaskView extends ImageView {
	private Context context;
	private Bitmap frameMask;
	private Bitmap baseMask;
	private Bitmap overlayMask;
	private Bitmap cachedMaskedIcon;
	private Rect baseBounds;
	private Rect clipRect;
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public IconMaskView(Context context) {
		super(context);
	}

	public IconMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		frameMask = LockApplication.getInstance().getFrameMask();
		baseMask = LockApplication.getInstance().getBaseMask();
		overlayMask = LockApplication.getInstance().getOverlayMask();
		// All three masks are drawn with this source rect, which covers the base mask's full size.
		baseBounds = new Rect(0, 0, baseMask.getWidth(), baseMask.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(drawFilter);
		if (clipRect == null) {
			clipRect = new Rect();
			// Half the shorter side, so clipRect is a centered square. Example: 120×80 gives i =
			// 40 and a rect from (20, 0) to (100, 80). It is computed on the first draw and kept
			// after that.
			int i = getWidth() / 2;
			if (getWidth() > getHeight())
				i = getHeight() / 2;
			clipRect.left = (getWidth() / 2 - i);
			clipRect.top = (getHeight() / 2 - i);
			clipRect.right = (i + getWidth() / 2);
			clipRect.bottom = (i + getHeight() / 2);
		}
		if (cachedMaskedIcon == null)
			cachedMaskedIcon = getBitmap();
		if (BitmapUtils.isValid(frameMask))
			canvas.drawBitmap(frameMask, baseBounds, clipRect, null);
		if (BitmapUtils.isValid(cachedMaskedIcon))
			canvas.drawBitmap(cachedMaskedIcon, baseBounds, clipRect, null);
		if (BitmapUtils.isValid(overlayMask))
			canvas.drawBitmap(overlayMask, baseBounds, clipRect, null);
	}

	/**
	 * Returns null when there is no drawable or it holds no bitmap. The drawable must be a
	 * BitmapDrawable.
	 */
	private Bitmap getBitmap() {
		Object bitmap = null;
		if ((BitmapDrawable) getDrawable() == null)
			return (Bitmap) bitmap;
		Bitmap appBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		if (appBitmap == null)
			return (Bitmap) bitmap;
		bitmap = Bitmap.createBitmap(baseMask.getWidth(), baseMask.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas drawCanvas = new Canvas((Bitmap) bitmap);
		Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the drawn icon only where the base mask is opaque, scaled by the mask's
		// alpha.
		paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Offsets that center the icon in a bitmap the size of the base mask. Example: a mask of
		// 100 and an icon of 80 give 10 and a destination of 10–90. A mask of 101 also gives 10,
		// but the destination becomes 10–91, so the icon stretches by one pixel.
		int getbase = (baseMask.getWidth() - appBitmap.getWidth()) / 2;
		int lefttop = (baseMask.getHeight() - appBitmap.getHeight()) / 2;
		Rect appRect = new Rect(0, 0, appBitmap.getWidth(),
				appBitmap.getHeight());
		Rect loadRect = new Rect(getbase, lefttop,
				baseMask.getWidth() - getbase, baseMask.getHeight() - lefttop);
		drawCanvas.drawBitmap(appBitmap, appRect, loadRect, null);
		if (BitmapUtils.isValid(baseMask))
			drawCanvas.drawBitmap(baseMask, 0.0F, 0.0F, paints);
		paints.setXfermode(null);
		return (Bitmap) bitmap;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		cachedMaskedIcon = null;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		cachedMaskedIcon = null;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		cachedMaskedIcon = null;
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		cachedMaskedIcon = null;
	}
}
