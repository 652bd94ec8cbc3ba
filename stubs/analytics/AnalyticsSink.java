package analytics;

import java.util.logging.Logger;

/**
 * Stands in for the analytics service (user properties and events sent to a tracking server):
 * every record is written to the log "analytics" instead.
 */
public final class AnalyticsSink
{
	private static final Logger log = Logger.getLogger("analytics");

	public static void send(String record)
	{
		log.info(record);
	}
}
