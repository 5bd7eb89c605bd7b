/*
 * Exposes the compare settings' viewer options in two forms: a ThemeSource that reads and writes
 * any of the three options by key, and a check-style menu action that flips line wrapping. Both
 * look up the options again on every call through the settings provider, so they always follow the
 * settings object it currently returns.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// The compare viewer's display options (line numbers, whitespace, line wrapping) as actions.
public final class ViewerOptionsActions {
    // the viewer options by key ("showLineNumbers", "showWhitespace", "wrapLines")
    @NotNull
    public static ThemeSource createProvider(@NotNull ViewContext context, @NotNull SettingsProvider settingsProvider,
                                             @NotNull CertificateStore window) {
        return new ThemeSource() {
            @Override
            public boolean isOptionEnabled(@NotNull String key) {
                return option(settingsProvider, key).isSelected();
            }

            @Override
            public void setOptionEnabled(@NotNull String key, boolean enabled) {
                option(settingsProvider, key).setSelected(enabled);
            }
        };
    }

    // toggles line wrapping
    @NotNull
    public static MenuBuilder createToggle(@NotNull SettingsProvider settingsProvider) {
        return new MenuBuilder() {
            @Override
            public int getStyle() {
                return SWT.CHECK;
            }

            @Override
            public boolean isSelected() {
                return options(settingsProvider).getWrapLines().isSelected();
            }

            @Override
            protected void perform() {
                CompareSettings.Option wrap = options(settingsProvider).getWrapLines();
                // The new state is the negation of the stored state read at perform time, not of
                // the state shown when the menu was built.
                wrap.setSelected(!wrap.isSelected());
            }
        };
    }

    private static CompareSettings.ViewerOptions options(SettingsProvider settingsProvider) {
        // Requires the provider's settings to be a CompareSettings; any other type fails here with
        // a ClassCastException.
        return ((CompareSettings) settingsProvider.getSettings()).getViewerOptions();
    }

    private static CompareSettings.Option option(SettingsProvider settingsProvider, String key) {
        CompareSettings.ViewerOptions options = options(settingsProvider);
        // Matches against each option's own key, so the accepted strings are the ones
        // CompareSettings defines. An unknown key throws rather than being ignored.
        for (CompareSettings.Option option : new CompareSettings.Option[]{options.getShowLineNumbers(), options.getShowWhitespace(), options.getWrapLines()}) {
            if (option.getKey().equals(key)) {
                return option;
            }
        }
        throw new IllegalArgumentException("unknown viewer option " + key);
    }
}
