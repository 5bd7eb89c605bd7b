/*
 * Front end for filling one toolbar: every public add method calls Resolver.verify, runs prepare
 * and then hands the work to an abstract Now hook of a subclass. The active, dirty and pending
 * flags decide when setSelected is called: setEnabledState(true) on a container built for a shell
 * selects it once, any later addition marks it dirty and inactive again, and a request that could
 * not select is carried out as a deselect by the next addition.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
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

  // a separator between tool items; stretch: it takes the remaining space
  protected abstract void addSeparatorNow(boolean stretch);

  // a titled group in the toolbar, filled by content
  protected abstract void addSectionNow(@NotNull String title, @NotNull Consumer<Section> content);

  protected ToolbarContainer(boolean forceVisible, boolean fromShell) {
    this.alwaysVisible = forceVisible;
    this.persistent = fromShell;
  }

  public final void addItem(@NotNull MenuBuilder item) {
    Resolver.verify();
    if (item.getSubMenu() != null) {
      Assertions.check(item.hasTooltip(), "tooltip expected");
    }
    // Items without an icon are dropped unless they have a submenu and the container is not forced
    // visible; an icon-less item with a submenu survives only when alwaysVisible is false.
    if (item.getIcon() == null && (alwaysVisible || item.getSubMenu() == null)) {
      return;
    }
    prepare();
    addItemNow(item);
  }

  public final void addSeparator(boolean stretch) {
    Resolver.verify();
    prepare();
    addSeparatorNow(stretch);
  }

  public final void setEnabledState(boolean enabled) {
    Resolver.verify();
    // Only a persistent container can be selected; a request that cannot take effect now is
    // remembered as pending while the container is inactive.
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

  // an item titled head whose menu offers the options
  public final void add(@NotNull String head, @NotNull OptionsSource options) {
    addNamedItem(head, options);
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

  public final void section(@NotNull String title, @NotNull Consumer<Section> content) {
    Resolver.verify();
    prepare();
    addSectionNow(title, content);
  }

  // The group of a toolbar section: what is added to it shows its controls there.
  public static final class Section {
    private final Composite group;

    public Section(@NotNull Composite group) {
      this.group = group;
    }

    public void add(@NotNull OptionsPage page) {
      page.createControl(group);
    }
  }

  private void prepare()
  {
    // A pending request deselects only if something was added since the last selection; every
    // addition then leaves the container inactive and dirty.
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
