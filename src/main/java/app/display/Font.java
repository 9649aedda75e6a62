package app.display;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class Font {

	private Typeface typeface;
	private Paint paint;

	private int fontSize = 0;
	private int ascent = 0;
	private int baseline = 0;

	private static Font instance;

	// style bits: 2 = italic, 4 = underlined
	private int style = 0;

	private int spacing = 0; // char spacing normally

	{
		// Initialise defaults
		typeface = Typeface.DEFAULT;
	}


	/**
	 * Default constructor.
	 */
	private Font() {
		super();
	}

	/**
	 * Creates a font whose height is derived from the default paint text size
	 * and the given size code.
	 */
	private Font(int fontSize) {
		// Size code 0 uses factor 1.85, size 8 uses 1.5, and any other value uses 2.35. With a
		// text size of 12, code 0 gives an ascent of 22.
		this();
		this.fontSize = fontSize;
		double sizeFactor;

		if(this.fontSize == 0) {
			sizeFactor = 1.85;
		} else if(this.fontSize == 8) {
			sizeFactor = 1.5;
		} else {
			sizeFactor = 2.35;
		}

		this.paint = new Paint();
		// Calculate font size
		this.ascent = (int)(float)(sizeFactor * this.paint.getTextSize());
		// At this moment we have Android size.
		// Apply our settings now.
		apply(this.paint);
		// Find baseline relation
		Paint.FontMetricsInt metrics = this.paint.getFontMetricsInt();
		int descent = metrics.descent;
		this.baseline = this.ascent - descent;
	}

	public final int charWidth(char ch) {
		return (int)this.paint.measureText(ch + "");
	}

	/**
	 * Updates paint settings.
	 *
	 * @param paint
	 *            - paint to apply Font's settings.
	 */
	public final void apply(Paint paint) {
		// Typeface
		paint.setTypeface(typeface);

		// Style
		paint.setUnderlineText(4 == (this.style & 4));
		boolean isItalic = 2 == (this.style & 2);

		if(isItalic) {
			// A negative skew slants glyphs to the right, faking italic.
			paint.setTextSkewX(-.25f);
		} else {
			paint.setTextSkewX(0);
		}

		// Size
		paint.setTextSize(this.ascent);
	}

	public static Font getDefault() {
		// If construction throws, this returns null and the next call tries again.
		if(instance == null) {
			try {
				instance = new Font(0);
			} catch (Exception exception) {
				// Ignore it now
			}
		}

		return instance;
	}

	public static Font create(int fontSize) {
		return new Font(fontSize);
	}

	public final int stringWidth(String str) {
		return (int)this.paint.measureText(str);
	}

	public final int getHeight() {
		return this.ascent;
	}

	public final int getBaseline() {
		return this.baseline;
	}

}
