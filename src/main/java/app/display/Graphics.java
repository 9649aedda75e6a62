/*
 * Draws in the style of a MIDP Graphics object onto an Android Canvas through one shared Paint.
 * The Paint stays in STROKE style between calls; fill and text calls change style, width or
 * alignment just for their own draw and then set them back. Every coordinate has the translation
 * offsets added before drawing. Anchor bits decide whether a string or image is placed by its
 * left, centre or right and by its top, baseline, centre or bottom. The canvas field can be
 * swapped by AndroidDisplay before each frame, so one instance can draw on successive locked
 * canvases.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public final class Graphics {

private int translateY;

private int translateX;

  private static Rect sharedRect = new Rect();
  private static Rect tempRect = new Rect();
  private static Matrix rotateMatrix = new Matrix();
  private static Matrix scaleMatrix = new Matrix();
  private static Matrix transformMatrix = new Matrix();

  Canvas canvas = null;
  private Paint paint;
  private Font font;

  public Graphics() {
    this(new Canvas());
  }

  public Graphics(Canvas canvas) {
    this.canvas = canvas;
    paint =  new Paint();
    paint.setStyle(Paint.Style.STROKE);
    paint.setPathEffect(null);
    paint.setAntiAlias(false);
    paint.setSubpixelText(true);
    font = Font.getDefault();
  }

  public final int getColor() {
    return paint.getColor();
  }

  /**
   * The top byte is shifted out with its sign, so only an alpha of exactly zero is changed to
   * opaque: 0x00FF0000 becomes 0xFFFF0000 and is drawn as opaque red. Any other alpha is kept.
   */
  public final void setColor(int in_color) {
	  int color = in_color;
	  int alphaVal = (in_color >> 24);
	  if (alphaVal == 0) {
		  color = (color | 0xff000000);
	  }
    paint.setColor(color);
  }

  public final void drawChar(char character, int x, int y) {
    String str = new String(new char[] {character});
    drawString(str, x, y, 20);
  }

  public final void drawLine(int x1, int y1, int x2, int y2) {
    x1 = x1 + translateX;
    y1 = y1 + translateY;
    x2 = x2 + translateX;
    y2 = y2 + translateY;
    // The stroke width is set to 2 for the line only and then restored, so later strokes keep
    // their width.
    float originalWidth = paint.getStrokeWidth();
    paint.setStrokeWidth(2);
    canvas.drawLine(x1, y1, x2, y2, paint);
    paint.setStrokeWidth(originalWidth);
  }

  /** Back to the defaults: whole 480x320 screen as clip, black, the default font. */
  public final void reset() {
    // The clip origin is given as minus the translation because clipRect adds the translation
    // back, which puts the clip at canvas (0,0).
    clipRect(-translateX, -translateY, 480, 320);
    setColor(0);
    setFont(Font.getDefault());
  }

  public final void clipRect(int x, int y, int width, int height) {
	  x += translateX;
	  y += translateY;
	  Rect rect = new Rect(x, y, x + width, y + height);
	  // REPLACE discards any earlier clip instead of intersecting with it. The right and bottom
	  // edges are x + width and y + height.
	  canvas.clipRect(rect, Region.Op.REPLACE);
  }

  public final void drawRect(int x, int y, int width, int height) {
    x += translateX;
    y += translateY;
    Paint.Style oldStyle = paint.getStyle();
    canvas.drawRect(x, y, x + width, y + height, paint);
    paint.setStyle(oldStyle);
  }

  public final void drawRoundRect(int width,int height) {
	    int cornerRadiusX=2,cornerRadiusY=2;
        int x = 40 + translateX;
        int y = 304 + translateY;
        RectF r = new RectF(x, y, x+width, y+height);
        float originalWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(1);
        canvas.drawRoundRect(r,cornerRadiusX,cornerRadiusY,paint);
        paint.setStrokeWidth(originalWidth);
  }

  public final void fillRect(int x, int y, int width, int height) {
	  x += translateX;
	  y += translateY;
    // Switched back to STROKE afterwards, the style the constructor sets, because drawRect and
    // drawLine rely on the Paint still stroking.
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(x, y, x + width, y + height, paint);
    paint.setStyle(Paint.Style.STROKE);
  }

  public final void setFont(Font font) {
    if(font == null) {
      font = Font.getDefault();
    }
    font.apply(paint);
    this.font = font;
  }

  public final Font getFont() {
    return this.font;
  }

  public final void drawString(String text, int x, int y, int anchorBits) {
    x += translateX;
    y += translateY;

    // horizontal anchor bits: 1 = centre, 8 = right
    switch(anchorBits & 0xd) {
      case 8:
        this.paint.setTextAlign(Paint.Align.RIGHT);
        break;
      case 1:
        this.paint.setTextAlign(Paint.Align.CENTER);
        break;
    }

    if(this.font == null) {
      this.font = Font.getDefault();
    }

    // vertical anchor bits: 2 = centre, 16 = top, 32 = bottom
    switch(anchorBits & 0x72) {
      case 32:
        y -= this.font.getHeight() - this.font.getBaseline();
        break;
      case 16:
        y += this.font.getBaseline();
        break;
      case 2:
        // Center vertically, assuming equal top and bottom spaces
        int middle = this.font.getHeight() - this.font.getBaseline();
        middle >>= 1;
        y -= middle;

        break;
    }

    canvas.drawText(text, x, y, this.paint);
    this.paint.setTextAlign(Paint.Align.LEFT);
  }

  public final void drawImage(Image image, int x, int y, int anchorBits) {
    Bitmap imageBitmap = image.getBitmap();
    int width = imageBitmap.getWidth();
    // horizontal anchor: 8 = right, 1 = centre
    if ((anchorBits & 8) == 8) {
      x -= width;
    } else if ((anchorBits & 1) == 1) {
      x -= width / 2;
    }
    int height = imageBitmap.getHeight();
    // vertical anchor: 32 = bottom, 2 = centre
    if ((anchorBits & 32) == 32) {
      y -= height;
    } else if ((anchorBits & 2) == 2) {
      y -= height / 2;
    }

    canvas.drawBitmap(imageBitmap, translateX + x, translateY + y, paint);
  }

  public final void drawRegion(Image imgSrc, int iSrcX, int iSrcY,
	      int iWidth, int iHeight, int transformCode,int destX,int destY) {
      // save and restore keep the rotation, mirroring and clip from reaching later draws.
      canvas.save();

        int offX        = 0;
        int offY        = 0;

          // the transform is applied around the destination point
          if (transformCode == 0) {
            ;
          } else if (transformCode == 1) {
              canvas.scale(-1, 1, destX, destY);
              canvas.rotate(180f, destX, destY);
              offY      = iHeight;
          } else if (transformCode == 2) {
              // The mirror maps x to 2·destX − x. Shifting by iWidth makes the unmirrored range
              // destX−iWidth..destX land on destX..destX+iWidth, so the region still starts at the
              // destination point. The other transforms use offX and offY the same way.
              canvas.scale(-1, 1, destX, destY);
              offX      = iWidth;
          } else if (transformCode == 3) {
              canvas.rotate(180f, destX, destY);
              offX      = iWidth;
              offY      = iHeight;
          } else if (transformCode == 4) {
              canvas.scale(-1, 1, destX, destY);
              canvas.rotate(90f, destX, destY);
          } else if (transformCode == 5) {
              canvas.rotate(90f, destX, destY);
              offY      = iHeight;
          } else if (transformCode == 6) {
              canvas.rotate(270f, destX, destY);
              offX      = iWidth;
          } else if (transformCode == 7) {
              canvas.scale(-1, 1, destX, destY);
              canvas.rotate(270f, destX, destY);
              offX      = iWidth;
              offY      = iHeight;
          }
			int x = destX - offX;
			int y = destY - offY;

            Bitmap imgBitmap = imgSrc.getBitmap();

            // 确定图片分割平台
            canvas.clipRect((destX-offX), (destY-offY),
                            (destX-offX) + iWidth, (destY-offY) + iHeight);

			canvas.drawBitmap(imgBitmap, x - iSrcX, y - iSrcY, paint);
        canvas.restore();

        if(imgBitmap.isRecycled()) {
            imgBitmap.recycle();
        }
	}

  /**
   * Sets the shared Paint to opaque red, replacing the color set by setColor.
   */
  public final void setRed() {
    paint.setARGB(0xFF, 0xFF, 0x00, 0x00);
  }

}
