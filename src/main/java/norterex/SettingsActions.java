/*
 * Registers the compare window's settings actions in the lookup, each with the same decorator: the
 * shared compare actions first, then the two layout actions, synchronized scrolling and the
 * settings dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// The view settings actions of a compare window: viewer options, layout, synchronized scrolling and the settings dialog.
public final class SettingsActions {
    public static void register(@NotNull SettingsProvider settings, @NotNull CertificateStore window, @NotNull ViewContext view,
                                @NotNull ChainedActionLookup lookup, @NotNull ActionDecorator decorator) {
        DiffActions.registerCompareActions(view, settings, window, lookup, decorator);
        lookup.registerConfigured(DiffActions.layoutLeftBesideRight, LayoutActions.createBesideAction(view), decorator);
        lookup.registerConfigured(DiffActions.layoutLeftOverRight, LayoutActions.createOverAction(view), decorator);
        // settings.getSettings() must be a CompareSettings here, or this cast fails while the
        // window is being set up; the scrolling action gets that settings' option object.
        lookup.registerConfigured(DiffActions.synchronizeScrolling,
                new SynchronizeScrollingAction(view, ((CompareSettings) settings.getSettings()).getSynchronizeScrollingOption()), decorator);
        lookup.registerConfigured(CompareActions.showSettings, new ShowSettingsAction(view, window), decorator);
    }
}
