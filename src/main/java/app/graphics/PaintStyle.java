package app.graphics;

/** Whether a paint fills shapes or draws their outline. */
public enum PaintStyle
{
	FILL,
	STROKE
}
