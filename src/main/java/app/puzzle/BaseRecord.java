package app.puzzle;

import java.io.Serializable;

/**
 * Marker base for serializable records; it declares no members.
 */
public abstract class BaseRecord implements Serializable
{
}
