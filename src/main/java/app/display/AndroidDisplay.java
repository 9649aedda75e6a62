package app.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zenmevex.tom.pkczx.ChangzhenTom;
import com.zenmevex.tom.pkczx.MIDlet;

import java.util.ArrayList;

/**
 * Single SurfaceView that routes drawing, keys and touch to the current GameCanvas.
 */
public final class AndroidDisplay extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
	private static AndroidDisplay instance = null;

	public static boolean fitToScreen = true;
	public static boolean useOffscreen = true;
	private GameCanvas currentCanvas;
	public Canvas lockedCanvas;
	KeyMapper keyMapper;

	private ArrayList pendingList = new ArrayList();
	public static Resources resources;
	public static Context context;

	/** The game's drawing space, which the offscreen image has. */
	public int screenWidth = ChangzhenTom.j2meCanvasWidth;
	public int screenHeight = ChangzhenTom.j2meCanvasHeight;

	/**
	 * Replaced on every surfaceChanged. A canvas gets the new bitmap only when setCurrent runs
	 * again.
	 */
	Bitmap backBuffer = Bitmap.createBitmap(320, 455, Bitmap.Config.ARGB_8888);

	public Image offscreen = null;
	public Graphics offscreenGraphics = null;
	public float scaleX = 0f;
	public float scaleY = 0f;

	public float inverseScaleX = 0f;
	public float inverseScaleY = 0f;

	private AndroidDisplay(Context context) {
		super(context);
		AndroidDisplay.resources = getResources();
		AndroidDisplay.context = context;

		SurfaceHolder surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);

		setOnTouchListener(this);

		/*
		 * The view has to be focusable, as otherwise it
		 * will not receive any key input events
		 */
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Reuses the existing view and ignores a different midlet. A new view is built only after
	 * surfaceDestroyed has cleared the instance.
	 */
	public static AndroidDisplay getOrCreate(MIDlet midlet) {
		if(midlet == null) {
			throw new NullPointerException("The first parameter is null but it must reference an object.");
		}
		if(instance == null) {
			Context context = midlet._getMidletBridge();
			instance = new AndroidDisplay(context);
		}
		return instance;
	}

	public static AndroidDisplay getExisting() {
		return instance;
	}

	@Override
	protected final Parcelable onSaveInstanceState() {
		System.out.println("onSaveInstanceState");
		return null;
	}

	@Override
	protected final void onRestoreInstanceState(Parcelable state) {
		System.out.println("onRestoreInstanceState");
	}

	public final void repaint() {
		if(this.currentCanvas != null) {
			/*
			 * Re-applying the current canvas requests a redraw
			 */
			this.setCurrent(this.currentCanvas);
		}
	}

	/**
	 * Makes the given canvas current, hiding the previous one,
	 * and requests a redraw.
	 */
	public final void setCurrent(GameCanvas nextDisplayable) {
		/*
		 * The new canvas is not the actual canvas, so the
		 * old one has to be hidden correctly
		 */
		if(this.currentCanvas != null && this.currentCanvas != nextDisplayable) {
			// Re-applying the same canvas skips hide, but show and showNotify still run again.
			this.currentCanvas.hide();
		}
		System.out.println("Setting currentCanvas to '" + nextDisplayable + "'");
		this.currentCanvas = nextDisplayable;
		// Null is allowed and clears the current canvas without showing anything.
		if(nextDisplayable != null) {
			nextDisplayable.setBuffer(backBuffer);
			nextDisplayable.show();
		}
		postInvalidate();
	}

	/**
	 * Paint the current canvas onto the screen
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		// Locks the canvas to ensure exclusive access at the surface
		this.lockedCanvas = getHolder().lockCanvas();

		// lockCanvas may return null, for example before the surface exists. Then nothing is drawn
		// and nothing is unlocked.
		try {

			/*
			 * Ensure that there is a current displayable
			 * being handled
			 */
			if(this.lockedCanvas != null && this.currentCanvas != null) {

				// The Graphics is rebound to the fresh locked canvas on each frame, because every
				// lock can return a different Canvas.
				if(currentCanvas.graphics == null) {
					currentCanvas.graphics = new Graphics(lockedCanvas);
				} else {
					currentCanvas.graphics.canvas = this.lockedCanvas;
				}

				if(fitToScreen) {
					/*
					 * Scale to fit the original ME resolution
					 */
					lockedCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
					// For example, a 640-pixel-wide surface over a 320-wide ME canvas gives scaleX
					// 2 and inverseScaleX 0.5.
					scaleX = (float)ChangzhenTom.canvasWidth / (float)ChangzhenTom.j2meCanvasWidth;
					scaleY = (float)ChangzhenTom.canvasHeight / (float)ChangzhenTom.j2meCanvasHeight;

					inverseScaleX = (float)ChangzhenTom.j2meCanvasWidth / (float)ChangzhenTom.canvasWidth;
					inverseScaleY = (float)ChangzhenTom.j2meCanvasHeight / (float)ChangzhenTom.canvasHeight;

					lockedCanvas.scale(scaleX, scaleY);
				}

				if(useOffscreen) {
					// Created once at ME resolution and never resized. The scale above enlarges it
					// when it is blitted.
					if(offscreen == null) {
						offscreen = Image.createImage(ChangzhenTom.j2meCanvasWidth, ChangzhenTom.j2meCanvasHeight);
						offscreenGraphics = offscreen.getGraphics();
					}
					currentCanvas.paint(offscreenGraphics);
					lockedCanvas.drawBitmap(offscreen.getBitmap(), 0, 0, null);

				} else {
					currentCanvas.paint(currentCanvas.graphics);
				}
				
			}
		} catch (Exception exception) {
			// This handler reads currentCanvas again, so it relies on currentCanvas still being
			// set.
			exception.printStackTrace();
			System.out.println("Warning: unable to paint screen: " + currentCanvas
					+ ", dimension=" + currentCanvas.getWidth() + "x" + currentCanvas.getHeight()
					+ ", isShown=" + currentCanvas.isShown() + exception);
		} finally {
			// Must run even after a failed paint, otherwise the surface stays locked.
			if(this.lockedCanvas != null) {
				/*
				 * Release the locked canvas so that its
				 * content is posted to the surface
				 */
				getHolder().unlockCanvasAndPost(this.lockedCanvas);
			}
		}

	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		System.out.println( "AndroidDisplay.onKeyDown: keyCode=" + keyCode
				+ ", flags=" + keyEvent.getFlags() + ", action=" + keyEvent.getAction()
				+ ", isFromSoftKeyBoard=" + (((keyEvent.getFlags() & KeyEvent.FLAG_SOFT_KEYBOARD) == KeyEvent.FLAG_SOFT_KEYBOARD)));

		int equivalentKeyCode = -1;

		boolean keyWasProcessed = false;

		if(currentCanvas != null) {
			// The mapper is built lazily from the first key event's device. Events from other
			// devices reuse that character map.
			if(keyMapper == null) {
				keyMapper = new KeyMapper(keyEvent.getDeviceId());
			}

			/*
			 * Perform the mapping of the android code key into a ME one
			 */
			equivalentKeyCode = keyMapper.mapKey(keyCode, keyEvent);
			System.out.println("onKeyDown:converted android key code '" + keyCode + "' to ME code '" + equivalentKeyCode + "'");

			/*
			 * And now notify the canvas of the event
			 */
			currentCanvas.keyPressed(equivalentKeyCode);
			// Returns true for every key while a canvas is current, so Android never handles those
			// keys itself.
			keyWasProcessed = true;
		}

		return keyWasProcessed;
	}

	@Override
	public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent keyEvent) {
		String keyInfo = "onMultiple: key event: characters=[" + keyEvent.getCharacters() + "], number=["
		+ keyEvent.getNumber() + "], unicode/meta=["
		+ keyEvent.getUnicodeChar(keyEvent.getMetaState()) + "], isSystem="
		+ keyEvent.isSystem() + ",  keyCode=[" + keyCode + "/"
		+ keyEvent.getKeyCode() + "], action=" + keyEvent.getAction()
		+ ", repeat=" + repeatCount + ", metaState="
		+ keyEvent.getMetaState() + ", describeContents="
		+ Integer.valueOf(keyEvent.describeContents())
		+ ", flags=" + keyEvent.getFlags();
		System.out.println(keyInfo);
		int equivalentKeyCode = -1;

		boolean keyWasProcessed = false;

		if(currentCanvas != null) {
			if(keyMapper == null) {
				keyMapper = new KeyMapper(keyEvent.getDeviceId());
			}

			/*
			 * Perform the mapping of the android code key into a ME one
			 */
			equivalentKeyCode = keyMapper.mapKey(keyCode, keyEvent);

			// Repeated events are swallowed, yet still reported as handled.
			if(repeatCount > 0) {
				// repeated keys are not passed on
			} else {
				// An unmapped key becomes the sum of its characters, for example "ab" gives
				// 97+98=195.
				if(equivalentKeyCode == 0) {
					String characters = keyEvent.getCharacters();
					if(characters != null) {
						for(int i = 0; i < characters.length(); ++i) {
							char c = characters.charAt(i);
							equivalentKeyCode += c;
						}
					}
				}
				// Delivered as an immediate press and release pair.
				currentCanvas.keyPressed(equivalentKeyCode);
				currentCanvas.keyReleased(equivalentKeyCode);
			}
			keyWasProcessed = true;
		}

		return keyWasProcessed;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		boolean keyWasProcessed = false;
		int equivalentKeyCode = -1;

		if(currentCanvas != null) {
			if(keyMapper == null) {
				keyMapper = new KeyMapper(keyEvent.getDeviceId());
			}

			/*
			 * Perform the mapping of the android code key into a ME one
			 */
			equivalentKeyCode = keyMapper.mapKey(keyCode, keyEvent);
			System.out.println("onKeyUp:converted android key code '" + keyCode + "' to ME code '" + equivalentKeyCode + "'");

			/*
			 * And now notify the canvas of the event
			 */
			currentCanvas.keyReleased(equivalentKeyCode);
			keyWasProcessed = true;
		}

		return keyWasProcessed;
	}

	@Override
	public final synchronized boolean onTouch(View view, MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		System.out.println("onTouchEvent: action=" + action + ", x=" + x + ", y=" + y);
		boolean touchHandled = false;

		// Only down, up and move are consumed. Coordinates are view pixels truncated to int, with
		// no inverse scale applied.
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("onPointerPressed.x=" + x + ".y=" + y);
			if(this.currentCanvas != null) {
				this.currentCanvas.pointerPressed((int)x, (int)y);
			}
			touchHandled = true;
			break;
		case MotionEvent.ACTION_UP:
			System.out.println("onPointerReleased.x=" + x + ".y=" + y);
			if(this.currentCanvas != null) {
				this.currentCanvas.pointerReleased((int)x, (int)y);
			}
			touchHandled = true;
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("onPointerDragged.x=" + x + ".y=" + y);
			if(this.currentCanvas != null) {
				this.currentCanvas.pointerDragged((int)x, (int)y);
			}
			touchHandled = true;
			break;
		default:
			break;
		}
		return touchHandled;
	}

	// Implementation of Callback interface

	/**
	 * Recreates the back buffer with the new surface size and
	 * notifies the current canvas and the activity.
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		backBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if(this.currentCanvas != null) {
			System.out.println("onSizeChanged with width '" + width + "' and height '" + height + "'");
			// GameCanvas overrides setSize to do nothing, so only the activity callback below
			// reacts to the new size.
			this.currentCanvas.setSize(width, height);
		}

		ChangzhenTom.instance.onSizeChanged(width, height);
	}

	/**
	 * Re-applies the current canvas once the surface exists.
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder surfaceHolder) {
		// The surface may be recreated while the canvas is kept, so re-applying it rebinds the
		// buffer and queues a redraw.
		this.setCurrent(this.currentCanvas);		
	}

	/**
	 * When the activity is stopping, hides the current canvas and
	 * drops the display singletons.
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {

		// Singletons are dropped only during a stop. Otherwise the current canvas survives for the
		// next surfaceCreated.
		if (ChangzhenTom.instance.stopped) {
			if(this.currentCanvas != null) {
				this.currentCanvas.hide();
			}
			if(app.display.DisplayManager.getInstance() != null) {
				app.display.DisplayManager.reset();
			}
			AndroidDisplay.instance = null;
		}

	}

}
