/*
 * Reports each caret move to its selection model as a change, ignoring the line and column.
 */
package norterex;

class CaretMoveListener implements CaretPositionListener {
  final AbstractSelectionModel owner;

  CaretMoveListener(AbstractSelectionModel owner) {
    this.owner = owner;
  }

  @Override
  public void caretMoved(int line, int column) {
    this.owner.fireChanged();
  }
}
