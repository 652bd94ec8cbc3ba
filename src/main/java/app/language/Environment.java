package app.language;

/** The server environment the program talks to. */
public enum Environment {
   PRODUCTION, DEVELOPMENT
}
