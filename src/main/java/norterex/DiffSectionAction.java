/*
 * Context action that shows the diff for the clicked row's ref state, using the settings and cache
 * of the data source.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DiffSectionAction extends BaseSelectionAction {

  private final DataSource options;

  public DiffSectionAction(@NotNull LogModel model, @NotNull DataSource options) {
    super(model);
    this.options = options;
    init();
  }

  protected boolean isDiffable(@NotNull LogModel model) {
    // Enablement depends on whether DiffUtils can diff the state's branch entry.
    return DiffUtils.canDiff(model.getRefState().getBranchEntry());
  }

  protected boolean hasChanges(@NotNull LogModel model) {
    // The action is only shown when the ref state reports itself dirty, even if it would be
    // enabled.
    return model.getRefState().isDirty();
  }

  protected void showDiff(@NotNull LogModel model) {
    DiffUtils.showDiff(model.getRefState(), options.getSettings(), options.getCache());
  }

  @Override
  protected boolean isEnabled(@NotNull SelectionContext context) {
    return isDiffable((LogModel) context);
  }

  @Override
  protected boolean isVisible(@NotNull Object context) {
    return hasChanges((LogModel) context);
  }

  @Override
  protected void perform(@NotNull Object context) {
    showDiff((LogModel) context);
  }

}
