/*
 * Menu handler that gives its base class the owning frame's navigation menu and toolbar. Both
 * getters throw IllegalStateException on null, so their @NotNull contracts are enforced at runtime
 * instead of passing null on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ModelHolder extends MenuHandlerBase
{


  final MainFrame owner;


  ModelHolder( MainFrame owner )
  {
    this.owner = owner;
  }


  @Override
  @NotNull
  protected NavigationMenu getNavigationMenu()
  {
    NavigationMenu menu = owner.getRepositoryState().getNavigationMenu();
    if (menu == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return menu;
  }


  @Override
  @NotNull
  protected ToolbarHolder getToolbar()
  {
    ToolbarHolder toolbarHolder = owner.toolbarHolder;
    if (toolbarHolder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return toolbarHolder;
  }

}
