/*
 * Removes all items from the listener's menu when run, and does nothing if the menu has already
 * been disposed; ContextMenuListener queues it after the menu hides.
 */
package norterex;

import org.eclipse.swt.widgets.MenuItem;

class MenuItemsDisposer implements Runnable {
  final ContextMenuListener listener;

  MenuItemsDisposer(ContextMenuListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    if (this.listener.menu.isDisposed()) {
      return;
    }

    MenuItem[] items = this.listener.menu.getItems();

    for (MenuItem item : items) {
      item.dispose();
    }

  }
}
