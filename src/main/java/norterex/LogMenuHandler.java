/*
 * Supplies the menu base with what the log tab built: the navigation menu comes from the tab's
 * action registry, and the tool bar holder is the frame set in the tab's createFrame. If either is
 * null, IllegalStateException is thrown.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogMenuHandler extends MenuHandlerBase {
   final LogTab logTab;

    LogMenuHandler(LogTab logTab) {
      this.logTab = logTab;
    }

    @Override
    @NotNull
    protected NavigationMenu getNavigationMenu() {
        NavigationMenu menu = this.logTab.logController.getActionSet();
      if (menu == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return menu;
      }
    }

    @Override
    @NotNull
    protected ToolbarHolder getToolbar() {
        ToolbarHolder toolbarHolder = this.logTab.frame;
      if (toolbarHolder == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return toolbarHolder;
      }
    }
}
