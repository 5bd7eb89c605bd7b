package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// The actions a window offers for its group of repositories as a whole: switching the background fetch of the
// watched repositories on and off.
final class GroupActions {
    @NotNull
    static List create(@NotNull CommitSelectionModel selection, @NotNull WatchSettings watchSettings, @NotNull CertificateStore window) {
        List<MenuBuilder> actions = new ArrayList<>();
        actions.add(new MenuBuilder() {
            {
                setTitle("Fetch in Background");
                setTooltip("Fetches the open repositories periodically in the background");
            }

            @Override
            public int getStyle() {
                return SWT.CHECK;
            }

            @Override
            public boolean isSelected() {
                return watchSettings.getFetchConfig().isBackgroundFetchEnabled();
            }

            @Override
            protected void perform() {
                BackgroundFetchSettings fetch = watchSettings.getFetchConfig();
                fetch.setBackgroundFetchEnabled(!fetch.isBackgroundFetchEnabled());
                firePropertyChanged("Selected");
            }
        });
        return actions;
    }
}
