package com.rendabex.sdk;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 翻转动画 <br>
 * 
 */
public final class Flip3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float depthZ;
	private Camera camera;

	private final float pivotX;
	private final float pivotY;
	private final boolean reverse;

	/**
	 * 构造函数 <br>
	 * 
	 * @param fromDegrees
	 *            初始位置的角度
	 * @param toDegrees
	 *            目标位置的角度
	 * @param pivotX
	 *            旋转中心的X坐标
	 * @param pivotY
	 *            旋转中心的Y坐标
	 * @param reverse
	 *            True if the animation should be reversed
	 */
	public Flip3dAnimation(float fromDegrees, float toDegrees, float pivotX,
			float pivotY, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.depthZ = 0.0f;
		this.reverse = reverse;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.animation.Animation#applyTransformation(float,android.view
	 * .animation.Transformation)
	 */
	protected final void applyTransformation(float interpolatedTime,
			Transformation t) {
		float degrees = fromDegrees
				+ ((toDegrees - fromDegrees) * interpolatedTime);
		float centerX = pivotX;
		float centerY = pivotY;
		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();

		camera.save();
		if (reverse) {
			camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.animation.Animation#initialize(int, int, int, int)
	 */
	public final void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
}
