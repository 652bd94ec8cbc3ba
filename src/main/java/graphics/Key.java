package graphics;

/** The keys that reach a screen: BACK (Escape) and MENU (F2). */
public enum Key
{
	MENU,
	BACK
}
