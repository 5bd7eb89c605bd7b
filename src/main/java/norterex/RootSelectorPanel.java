/*
 * Dialog for picking log roots from a ref tree, with a checkbox for tracked remote branches. The
 * tree reports choices through the BranchFilterOption listener, and the checkbox writes to the
 * model through TrackedRemotesListener. The tree is built in the constructor, its control in
 * createDialogArea, and its refs are loaded when the dialog is shown.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class RootSelectorPanel extends BranchFilterOption {
  private final ProjectEntry2 repo;
  private final boolean initialSelection;

  final RootSelectorModel model;
  private final CommitTree tree;

  public RootSelectorPanel(@NotNull ProjectEntry2 repo, boolean splitted, @NotNull RootSelectorModel model, @NotNull CommitTreeContext refsContext,
      @NotNull Preferences settings, @NotNull CertificateStore uiContext) {
    super(model, new RefSelectorSettings(), uiContext);
    this.repo = repo;
    this.initialSelection = splitted;
    this.model = model;

    // The model's remotes flag is passed inverted as the first TreeOptions argument.
    boolean includeRemotes = (!model.getIncludeRemotes());

    TreeOptions options = new TreeOptions(includeRemotes, true, true, false, RefProcessor.DEFAULT);

    this.tree = CommitTree.create(refsContext, this.getListener(), options, false, RefProcessor.DEFAULT, RefFormatter.DEFAULT, NullLogger.dummy());
    // Restores the bounds stored under this key, with 400 by 330 as the given size.
    restoreBounds("git.log.rootSelector", 400, 330, settings);
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    Composite box = SwtUtils.createComposite(parent);

    Control refs = this.tree.createControl(box);
    this.tree.configure(null, new RefsPanelLayout());

    LabeledCheckbox checkbox = new LabeledCheckbox("Include tracked remote branches", box);
    checkbox.setSelected(this.model.isOptionEnabled());
    checkbox.addEditorListener(new TrackedRemotesListener(this, checkbox));
    checkbox.setGroup(ButtonGroup.getDefault());

    GridLayoutBuilder b = GridLayoutBuilder.create(box);
    b.setNoMargins();
    b.setNoSpacing();
    b.fillAll();
    b.matchColumns();
    b.add(refs, 0, 0);
    b.add(checkbox, 2, 0);

    return box;
  }

  @Override
  protected void onShown() {
    super.onShown();
    // The tree reloads after the base class has shown the dialog, using the splitted flag from the
    // constructor.
    this.tree.reload(this.repo, this.initialSelection, true);
  }
}
