package platform;

import java.util.LinkedHashMap;
import java.util.Map;

import analytics.AnalyticsSink;

/** The platform's analytics: user properties, flags and events, handed to the analytics sink. */
public class Analytics
{
	public void setUserProperty(String name, String value)
	{
		AnalyticsSink.send("property " + name + "=" + value);
	}

	public void setFlag(String name)
	{
		setUserProperty(name, "true");
	}

	public void trackEvent(String category, String label)
	{
		AnalyticsSink.send("event " + category + " " + label);
	}

	public void recordEvent(String name, String label, int value)
	{
		AnalyticsSink.send("event " + name + " " + label + " " + value);
	}

	/** An event to fill with putParam and then send. */
	public Object createEvent()
	{
		return new LinkedHashMap<String, String>();
	}

	@SuppressWarnings("unchecked")
	public void putParam(Object event, String name, String value)
	{
		((Map<String, String>) event).put(name, value);
	}

	public void send(Object event, String name)
	{
		AnalyticsSink.send("event " + name + " " + event);
	}
}
