package norterex;

import org.jetbrains.annotations.NotNull;

// A provider of hosting data the processor runner refreshes: its name and kind, whether it serves a repository
// and whether a change of the repository's refs calls for reloading its data.
// The providers name the kind and repository checks differently: each overrides one of the names, the others lead round to it.
public interface ProcessorBase {
    @NotNull
    String getName();

    @NotNull
    default ProviderKind getPluginType() {
        return getAccountType();
    }

    @NotNull
    default ProviderKind getAccountType() {
        return getPluginCapabilities();
    }

    @NotNull
    default ProviderKind getPluginCapabilities() {
        return getPluginType();
    }

    // whether a configured account of the provider hosts the repository
    default boolean accepts(@NotNull ConnectionSettings settings, @NotNull HostingServices context) {
        return supportsRepository(settings, context);
    }

    default boolean supportsRepository(@NotNull ConnectionSettings settings, @NotNull HostingServices context) {
        return acceptsRepository(settings, context);
    }

    default boolean acceptsRepository(@NotNull ConnectionSettings settings, @NotNull HostingServices context) {
        return accepts(settings, context);
    }

    // whether the provider's data must be reloaded after the refs of the repository changed
    boolean scheduleReload(@NotNull RefCatalog catalog);
}
