package norterex;

import org.jetbrains.annotations.NotNull;

// A matcher factory that leaves the compiling to another factory; subclasses adjust pattern or matcher.
public abstract class DelegatingMatcherFactory implements MatcherFactory {
    private final MatcherFactory delegate;

    protected DelegatingMatcherFactory(@NotNull MatcherFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    @NotNull
    public Matcher compile(@NotNull String pattern) {
        return delegate.compile(pattern);
    }
}
