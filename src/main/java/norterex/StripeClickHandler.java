/*
 * Selects the row behind a clicked stripe in the change table and then calls showSelection; the
 * untyped callback casts the item to ChangeRow.
 */
package norterex;

class StripeClickHandler implements StripeClickListener {
  final ChangeListPanel owner;

  StripeClickHandler(ChangeListPanel owner) {
    this.owner = owner;
  }

  public void onStripeClicked(ChangeRow row) {
    this.owner.table.select(row, true);
    this.owner.table.showSelection();
  }

  @Override
  public void changeStripeClicked(Object item) {
    this.onStripeClicked((ChangeRow) item);
  }
}
