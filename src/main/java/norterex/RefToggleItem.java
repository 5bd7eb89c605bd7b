/*
 * A checkable menu item tied to one ViewOption; it starts checked when the selector's current
 * option is that same instance, and choosing it selects that option.
 */
package norterex;

public class RefToggleItem extends MenuBuilder {

  private final ViewOption option;
  private final ViewOptionSelector selection;

  public RefToggleItem(String label, ViewOption option, ViewOptionSelector selection) {
    this.option = option;
    this.selection = selection;
    this.setTitle(label);
    this.setCheckable(true);
    this.setEnabled(true);
    // Compares by reference, so an equal but distinct ViewOption instance leaves the item
    // unchecked.
    boolean selected = this.selection.getSelected() == this.option;
    this.setChecked(selected);
  }

  @Override
  protected void performAction() {
    this.selection.select(this.option);
  }
}
