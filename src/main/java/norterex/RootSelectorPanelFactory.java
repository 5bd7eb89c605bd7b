/*
 * Keeps the arguments for a root selector dialog and builds a new RootSelectorPanel from them on
 * each createPanel call, so each dialog gets a fresh panel over the same model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RootSelectorPanelFactory extends PanelDialogFactory {
  private final ProjectEntry2 project;
  /**
   * Passed to the panel as its splitted flag, which it uses when reloading the tree.
   */
  private final boolean expanded;
  private final RootSelectorModel model;
  private final CommitTreeContext refsContext;
  private final Preferences settings;
  private final CertificateStore uiContext;

  public RootSelectorPanelFactory(@NotNull ProjectEntry2 project, boolean expanded, @NotNull RootSelectorModel model, @NotNull CommitTreeContext refsContext,
      @NotNull Preferences settings, @NotNull CertificateStore uiContext) {
    this.project = project;
    this.expanded = expanded;
    this.model = model;
    this.refsContext = refsContext;
    this.settings = settings;
    this.uiContext = uiContext;
  }

  @Override
  protected ConfirmDialog2 createPanel() {
    return new RootSelectorPanel(this.project, this.expanded, this.model, this.refsContext, this.settings, this.uiContext);
  }
}
