package norterex;

public class RefToggleItem extends MenuBuilder {

  private final ViewOption option;
  private final ViewOptionSelector selection;

  public RefToggleItem(String label, ViewOption option, ViewOptionSelector selection) {
    this.option = option;
    this.selection = selection;
    this.setText(label);
    this.setCheckable(true);
    this.setEnabled(true);
    boolean selected = this.selection.getSelected() == this.option;
    this.setSelected(selected);
  }

  @Override
  protected void onSelect() {
    this.selection.select(this.option);
  }
}
