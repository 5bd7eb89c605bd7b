/*
 * Reacts to the settings keys the log tab registers it for in onOpen. Changed accelerators refresh
 * the action registry, a changed log toolbar rebuilds the tab's toolbar, and changed tool
 * preferences refresh the tools menu; a set holding several keys applies each one.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SettingsListenerImpl implements SettingsKeyListener {
   final LogTab logTab;

    SettingsListenerImpl(LogTab logTab) {
    this.logTab = logTab;
    }

    @Override
    public void event(@NotNull Set set) {
      if (set == null) {
         throw new IllegalArgumentException(
            String.format("Argument %s for @NotNull parameter must not be null", "0")
         );
      } else {
         if (set.contains("settings.accelerators")) {
            this.logTab.logController.refresh();
         }

         if (set.contains("settings.log.toolbar.git")) {
            this.logTab.updateToolbar();
         }

         if (set.contains("settings.preferences.tools")) {
            this.logTab.toolsMenu.refresh();
         }
      }
    }
}
