package widget;

/** The edge of a button: MODERN flat, ROUND a circle, EDGED an outlined box. */
public enum ButtonStyle
{
	MODERN,
	ROUND,
	EDGED
}
