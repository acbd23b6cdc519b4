/*
 * Draws a stick bitmap over a ViewGroup and reports which way the touch lies from the layout's
 * centre. drawStick must receive the layout's touch events. A press inside the circle adds the
 * DrawCanvas child and sets touchState. Moves reposition the child, held to the circle's edge. A
 * release removes it. get4Direction reads the offset that drawStick last stored and maps it to one
 * of four directions or none. Centre and radius come from the layout params, so those params must
 * hold the real pixel size, as setLayoutSize sets them.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * On-screen stick drawn inside a layout: it follows the finger while pressed and tells the
 * direction of the touch from the layout's centre.
 */
public class JoyStickClass {
	/**
	 * get4Direction returns only NONE, UP, RIGHT, DOWN and LEFT among these codes.
	 */
	public static final int STICK_NONE = 0;
	public static final int STICK_UP = 1;
	public static final int STICK_UPRIGHT = 2;
	public static final int STICK_RIGHT = 3;
	public static final int STICK_DOWNRIGHT = 4;
	public static final int STICK_DOWN = 5;
	public static final int STICK_DOWNLEFT = 6;
	public static final int STICK_LEFT = 7;
	public static final int STICK_UPLEFT = 8;

	/**
	 * Shrinks the usable radius in pixels: with a width of 200 and an offset of 20, the stick
	 * follows the finger up to 80 px from the centre.
	 */
	private int offset = 0;
	private int minDistance = 0;
	private int stickWidth, stickHeight;
	private float positionX = 0, positionY = 0;
	private boolean touchState = false;

	private final Context mContext;
	private final ViewGroup mLayout;
	private Bitmap stick;
	private final DrawCanvas draw;
	private final Paint paint = new Paint();

	public JoyStickClass(Context context, ViewGroup layout, int stickResId) {
		mContext = context;
		mLayout = layout;
		stick = BitmapFactory.decodeResource(mContext.getResources(), stickResId);
		stickWidth = stick.getWidth();
		stickHeight = stick.getHeight();
		draw = new DrawCanvas(mContext);
	}

	public void drawStick(MotionEvent event) {
		// Offset of the touch from the centre, read from the layout params and not from the
		// measured size.
		positionX = event.getX() - (mLayout.getLayoutParams().width / 2);
		positionY = event.getY() - (mLayout.getLayoutParams().height / 2);
		double distance = Math.sqrt(positionX * positionX + positionY * positionY);
		int radius = mLayout.getLayoutParams().width / 2 - offset;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (distance <= radius) {
				draw.position(event.getX(), event.getY());
				// Removing first keeps addView from throwing when the child still has a parent
				// because no ACTION_UP arrived.
				mLayout.removeView(draw);
				mLayout.addView(draw);
				touchState = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && touchState) {
			if (distance <= radius) {
				draw.position(event.getX(), event.getY());
			} else {
				// Held at the edge of the area, in the finger's direction.
				float escala = (float) (radius / distance);
				draw.position(positionX * escala + mLayout.getLayoutParams().width / 2,
						positionY * escala + mLayout.getLayoutParams().height / 2);
			}
			draw.invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mLayout.removeView(draw);
			touchState = false;
		}
	}

	public int get4Direction() {
		double distance = Math.sqrt(positionX * positionX + positionY * positionY);
		// A touch exactly at the centre gives NONE even when minDistance is 0.
		if (distance <= minDistance || !touchState) {
			return STICK_NONE;
		}
		// Screen y grows downwards: up is a negative y.
		double angle = Math.toDegrees(Math.atan2(-positionY, positionX));
		if (angle > 45 && angle <= 135) {
			return STICK_UP;
		} else if (angle > -45 && angle <= 45) {
			return STICK_RIGHT;
		} else if (angle > -135 && angle <= -45) {
			return STICK_DOWN;
		}
		return STICK_LEFT;
	}

	public void setStickSize(int width, int height) {
		stick = Bitmap.createScaledBitmap(stick, width, height, false);
		// The stored sizes follow the new bitmap, so position() centres the scaled stick.
		stickWidth = stick.getWidth();
		stickHeight = stick.getHeight();
	}

	public void setLayoutSize(int width, int height) {
		mLayout.getLayoutParams().width = width;
		mLayout.getLayoutParams().height = height;
	}

	public void setLayoutAlpha(int alpha) {
		mLayout.getBackground().setAlpha(alpha);
	}

	public void setStickAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setMinimumDistance(int minDistance) {
		this.minDistance = minDistance;
	}

	private class DrawCanvas extends View {
		float x, y;

		DrawCanvas(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(stick, x, y, paint);
		}

		void position(float pos_x, float pos_y) {
			// Integer halves: a stick 51 px wide is shifted by 25.
			x = pos_x - (stickWidth / 2);
			y = pos_y - (stickHeight / 2);
		}
	}
}
