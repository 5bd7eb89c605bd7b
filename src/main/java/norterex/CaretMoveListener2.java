package norterex;

class CaretMoveListener2 implements CaretPositionListener {
  final AbstractSelectionModel owner;

  CaretMoveListener2(AbstractSelectionModel owner) {
    this.owner = owner;
  }

  @Override
  public void caretMoved(int line, int column) {
    this.owner.fireChanged();
  }
}
