/*
 * A serializable host and port pair; a port string that is not a decimal number makes the
 * constructor throw NumberFormatException.
 */
package app.puzzle;

import java.io.Serializable;

public class ServerEntry implements Serializable
{
    private String host;
    private int port;

    public ServerEntry(String host, String port)
    {
        this.host = host;
        this.port = Integer.parseInt(port);
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }
}
