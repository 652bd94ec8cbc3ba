package app.components;

/** A dependency of a component: one required component, or the (possibly empty) set of a type. */
public final class Platform {

    final Class<?> type;
    final boolean required;

    private Platform(Class<?> type, boolean required) {
        this.type = type;
        this.required = required;
    }

    public static Platform required(Class<?> type) {
        return new Platform(type, true);
    }

    public static Platform setOf(Class<?> type) {
        return new Platform(type, false);
    }
}
