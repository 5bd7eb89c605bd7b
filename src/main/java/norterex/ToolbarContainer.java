package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public abstract class ToolbarContainer {

  protected final boolean alwaysVisible;
  private final boolean persistent;

  private transient boolean pending;
  private transient boolean dirty;
  private transient boolean active;

  protected abstract void setSelected(boolean select);

  protected abstract void addItemNow(@NotNull MenuBuilder item);

  protected abstract void addImageItemNow(@NotNull Image image, @NotNull String text, @NotNull MenuProvider menu);

  public abstract void build(@NotNull ToolbarBuilder builder);

  protected ToolbarContainer(boolean forceVisible, boolean fromShell) {
    this.alwaysVisible = forceVisible;
    this.persistent = fromShell;
  }

  public final void addItem(@NotNull MenuBuilder item) {
    Resolver.verify();
    if (item.getSubMenu() != null) {
      Assertions.check(item.hasTooltip(), "tooltip expected");
    }
    if (item.getIcon() == null && (alwaysVisible || item.getSubMenu() == null)) {
      return;
    }
    prepare();
    addItemNow(item);
  }

  public final void setEnabledState(boolean enabled) {
    Resolver.verify();
    if (enabled & persistent) {
      if (!active) {
        setSelected(true);
        active = true;
        dirty = false;
      }
      pending = false;
    }
    else if (!active) {
      pending = true;
    }
  }

  public final void addNamedItem(@NotNull String head, @NotNull MenuProvider menu) {
    Resolver.verify();
    addImageItem(MenuIcons.defaultImage(), head, menu);
  }

  public void addImageItem(@NotNull Image image, @NotNull String head, @NotNull MenuProvider menu) {
    Resolver.verify();
    prepare();
    addImageItemNow(image, head, menu);
  }

  private void prepare()
  {
    if (pending) {
      if (dirty) {
        Assertions.check(!active);
        setSelected(false);
      }
      pending = false;
    }
    active = false;
    dirty = true;
  }
}
