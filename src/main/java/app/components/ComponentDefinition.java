package app.components;

import java.util.ArrayList;
import java.util.List;

/** How a {@link ComponentContainer} makes one component: its type, its dependencies and its factory. */
public final class ComponentDefinition<T> {

    /** Makes the component; it may ask the container for what the definition depends on. */
    public interface Factory<T> {
        T create(ComponentContainer container);
    }

    final Class<T> type;
    final List<Platform> dependencies;
    final Factory<T> factory;
    final boolean intoSet;

    private ComponentDefinition(Builder<T> builder) {
        this.type = builder.type;
        this.dependencies = builder.dependencies;
        this.factory = builder.factory;
        this.intoSet = builder.intoSet;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type, false);
    }

    /** A member of the set of {@code type}, made by the container. */
    public static <T> Builder<T> intoSetBuilder(Class<T> type) {
        return new Builder<>(type, true);
    }

    /** A fixed member of the set of {@code type}. */
    public static <T> ComponentDefinition<T> intoSet(T value, Class<T> type) {
        return intoSetBuilder(type).factory(container -> value).build();
    }

    public static final class Builder<T> {

        private final Class<T> type;
        private final boolean intoSet;
        private final List<Platform> dependencies = new ArrayList<>();
        private Factory<T> factory;

        private Builder(Class<T> type, boolean intoSet) {
            this.type = type;
            this.intoSet = intoSet;
        }

        public Builder<T> add(Platform dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        public ComponentDefinition<T> build() {
            return new ComponentDefinition<>(this);
        }
    }
}
