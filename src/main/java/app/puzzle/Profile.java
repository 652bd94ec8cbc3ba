package app.puzzle;

/**
 * The user's server identity: the credentials, the user id (revision) and the account status.
 */
public class Profile {
	public String primary;
	public String secondary;
	public int revision;
	public int status;
}
