/*
 * Builds a StickerObject that is ready to draw. It decodes the three control icons from app
 * resources and turns an offset from a chosen anchor into the sticker's center coordinates. One
 * overload takes the size from a view and the other takes explicit width and height; both share
 * the anchor switch. The constants at the end are the accepted anchor codes.
 */
package com.zenbefen.android.factory.view.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.modvideoeditpro1.R;

public class StickerUtils {

	public StickerObject getStickerObject(String path, StickerView stickerView,
			int showPosition, int x, int y) {
		// Three new bitmaps are decoded on each call and handed to the sticker as its delete,
		// confirm and rotate icons.
		Bitmap delete = BitmapFactory.decodeResource(BaseApplication
				.getInstance().getResources(),
				R.drawable.edit_control_cancel);
		Bitmap confirm = BitmapFactory.decodeResource(BaseApplication
				.getInstance().getResources(),
				R.drawable.edit_control_confirm);
		Bitmap rotate = BitmapFactory.decodeResource(BaseApplication
				.getInstance().getResources(),
				R.drawable.edit_control_rotate);
		// The view's current size serves as both the anchor frame and the decode bound.
		int w = stickerView.getWidth();
		int h = stickerView.getHeight();
		// x and y arrive as offsets from the chosen corner and leave as center
		// coordinates. In a 1080 wide view, RIGHTTOP with x 100 gives x 980. CENTER ignores
		// them, and unknown values behave like LEFTTOP.
		switch (showPosition) {
		case LEFTTOP:
			break;
		case RIGHTTOP:
			x = w - x;
			break;
		case LEFTBOTTOM:
			y = h - y;
			break;
		case RIGHTBOTTOM:
			x = w - x;
			y = h - y;
			break;
		case CENTER:
			x = w / 2;
			y = h / 2;
			break;
		default:
			break;
		}
		StickerObject object = new StickerObject(path, w, h, x, y,
				delete, confirm, rotate);
		// setPoint copies the converted point and reruns setCenter for the decoded bitmap.
		object.setPoint(new Point(x, y));
		return object;
	}

	/**
	 * Same conversion for callers that know the size but have no view; LEFTBOTTOM with h 1920 and
	 * y 200 yields a center y of 1720.
	 */
	public StickerObject getStickerObject(String path, int w, int h,
			int showPosition, int x, int y) {
		Bitmap delete = BitmapFactory.decodeResource(BaseApplication
				.getInstance().getResources(),
				R.drawable.edit_control_cancel);
		Bitmap confirm = BitmapFactory.decodeResource(BaseApplication
				.getInstance().getResources(),
				R.drawable.edit_control_confirm);
		Bitmap rotate = BitmapFactory.decodeResource(BaseApplication
				.getInstance().getResources(),
				R.drawable.edit_control_rotate);

		switch (showPosition) {
		case LEFTTOP:
			break;
		case RIGHTTOP:
			x = w - x;
			break;
		case LEFTBOTTOM:
			y = h - y;
			break;
		case RIGHTBOTTOM:
			x = w - x;
			y = h - y;
			break;
		case CENTER:
			x = w / 2;
			y = h / 2;
			break;
		default:
			break;
		}
		StickerObject object = new StickerObject(path, w, h, x, y,
				delete, confirm, rotate);
		object.setPoint(new Point(x, y));
		return object;
	}

	/**
	 * Anchor codes for showPosition; the offsets are measured from this corner, except for CENTER.
	 */
	public static final int LEFTTOP = 1;
	public static final int RIGHTTOP = 2;
	public static final int LEFTBOTTOM = 3;
	public static final int RIGHTBOTTOM = 4;
	public static final int CENTER = 5;
}
