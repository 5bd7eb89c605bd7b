/*
 * Forwards each editor change from the bound combo model to the owning AbstractSelectionModel's
 * fireChanged, so the owner's listeners are notified as well.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditorChangeListener2 implements EditorListener {
  final AbstractSelectionModel owner;

  EditorChangeListener2(AbstractSelectionModel owner) {
    this.owner = owner;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    this.owner.fireChanged();
  }
}
