/*
 * Holds a selected flag and an optional combo model of change items, and reports each change
 * through fireChanged inherited from Editor. bind installs a caret listener on the view, stores
 * the combo, and forwards the combo's editor events back into fireChanged through
 * EditorChangeListener2, so callers see one change stream. Item queries return null or an empty
 * list until a combo is bound.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractSelectionModel extends Editor {
  private boolean selected;
  private LabeledCombo selectionModel;

  protected AbstractSelectionModel() {
  }

  public final boolean isSelected() {
    return this.selected;
  }

  /**
   * checkThread runs first; an unchanged value returns early, so repeated calls with the same
   * value fire no event.
   */
  public final void setSelected(boolean enable) {
    Resolver.checkThread();
    if (this.selected == enable) {
      return;
    }

    this.selected = enable;
    this.fireChanged();
  }

  @Nullable
  public final ChangeItem getSelectedItem() {
    return this.selectionModel != null ? (ChangeItem)this.selectionModel.getSelected() : null;
  }

  public final List getItems() {
    return this.selectionModel != null ? this.selectionModel.getItems() : Collections.emptyList();
  }

  /**
   * Requires a combo to have been bound; the assertion guards the dereference below.
   */
  public final void selectItem(ChangeItem item) {
    Assertions.assertTrue(this.selectionModel != null);
    this.selectionModel.select(item);
    this.fireChanged();
  }

  /**
   * The caret listener is applied to the view even when selectionModel is null, and the final
   * fireChanged notifies listeners of the new binding.
   */
  public final void bind(AnnotateView view, @Nullable LabeledCombo selectionModel) {
    EditorChangeListener2 editorListener = new EditorChangeListener2(this);
    CaretMoveListener caretListener = new CaretMoveListener(this);
    view.applyFilter(caretListener);

    this.selectionModel = selectionModel;
    if (selectionModel != null) {
      selectionModel.addEditorListener(editorListener);
    }

    this.fireChanged();
  }

  LabeledCombo getModel() {
    return this.selectionModel;
  }
}
