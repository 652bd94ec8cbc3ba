/*
 * Holds one shared icon per account state, each loaded from its own image path under state.
 */
package app.platform;

import app.ui.StateIcon;

/** The account-state icons. */
public final class StateIcons
{
	public static final StateIcon OFFLINE = new StateIcon("state/offline.png");
	public static final StateIcon IDLE = new StateIcon("state/idle.png");
	public static final StateIcon SYNCING = new StateIcon("state/syncing.png");
	public static final StateIcon ONLINE = new StateIcon("state/online.png");
}
