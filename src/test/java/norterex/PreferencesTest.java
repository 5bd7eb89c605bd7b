package norterex;

import java.util.Arrays;

import com.miratra.norterex.ApplicationHookHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

// The listeners of the preferences hear OK of the Preferences dialog (issue 12).
class PreferencesTest extends WindowTestBase {
    @Test
    void okInPreferencesMakesSynchronizeFollowItsPushFirstOption() {
        new ApplicationPropertiesFile(services.getSettingsDirs(), "norterex.properties", "norterex.vmoptions").load();
        ApplicationHooks.install(new ApplicationHookHandler(null, services));
        ProjectBase view = open(repo);
        MenuBuilder[] sync = new MenuBuilder[1];
        runUntil(() -> { }, () -> (sync[0] = view.getContext().getProjects().getActions().findAction(Actions.sync)) != null);
        assertEquals(SyncTexts.pushFirstDescription(), sync[0].getDescription());
        // the option (in the confirmations of settings.xml) is read again when the dialog's OK tells the preferences' listeners
        services.getAppStates().getAppSettings().getConfirmations().setBoolean("sync.pushFirst", false);
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                Shell shell = Arrays.stream(display.getShells()).filter(s -> "Preferences".equals(s.getText()) && s.isVisible()).findFirst().orElse(null);
                if (shell == null) {
                    display.timerExec(100, this);
                    return;
                }
                TabItem item = Arrays.stream(find(shell, TabFolder.class, null).getItems()).filter(i -> i.getText().equals("Background Commands")).findFirst().orElseThrow();
                find((Composite)item.getControl(), Spinner.class, null).setSelection(42);
                shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
            }
        });
        runWhenEnabled(view, Actions.preferences);
        runUntil(() -> { }, () -> SyncTexts.pullFirstDescription().equals(sync[0].getDescription()));
        assertSame(sync[0], view.getContext().getProjects().getActions().findAction(Actions.sync));
    }
}
