package app.platform;

/** The platforms the program is built for; this build is SWING. */
public enum PlatformType
{
	ANDROID,
	IOS,
	SWING,
	WEB,
	APP_ENGINE
}
