/*
 * Sizes and positions the items of one ToolbarComposite, which installs it as its layout. When
 * asked to flush, both entry points first measure every item, overflow item included, with a
 * temporary GC; computeSize then sums item sizes and layout assigns bounds with one-pixel gaps. In
 * a horizontal toolbar with an overflow item, items that do not fit get zero size at the right
 * edge, and overflowStart records where hiding began, for the overflow menu and for paint.
 */
package norterex;

import java.util.Iterator;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

class ToolbarLayout extends Layout {

  final boolean horizontal;
  final ToolbarComposite toolbar;

  ToolbarLayout(ToolbarComposite toolbar, boolean horizontal) {
    this.toolbar = toolbar;
    this.horizontal = horizontal;
  }

  protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
    if (flushCache) {
      paintItems();
    }

    int w=0, h=0;
    if (horizontal) {
      for (Iterator it=toolbar.items.iterator(); it.hasNext();) {
        ToolbarItem item = (ToolbarItem) it.next();
        // Items are one pixel apart: widths 20 and 30 give 51, and 2 pixels are added across the
        // other axis.
        if (w>0) {
          w++;
        }
        w+=item.getWidth();
        h=Math.max(h, item.getHeight());
      }
      h+=2;
      // overflow
      if (toolbar.overflowItem!=null) {
        // With an overflow item the preferred width is just that item's width, so the toolbar can
        // shrink to it and hide the rest.
        w=toolbar.overflowItem.getWidth();
      }
    }
    else {
      for (Iterator it=toolbar.items.iterator(); it.hasNext();) {
        ToolbarItem item = (ToolbarItem) it.next();
        if (h>0) {
          h++;
        }
        h+=item.getHeight();
        w=Math.max(w, item.getWidth());
      }
      w+=2;
    }
    return new Point(w, h);
  }

  protected void layout(Composite composite, boolean flushCache) {
    if (flushCache) {
      paintItems();
    }

    Point size=composite.getSize();
    if (horizontal) {
      int height=0, w=0, wl=0;
      for (Iterator it=toolbar.items.iterator(); it.hasNext();) {
        ToolbarItem item = (ToolbarItem) it.next();
        height=Math.max(height, item.getHeight());
        if (w>0) {
          w++;
        }
        w+=item.getWidth();
        if (item.isStretching()) {
          wl++;
        }
      }
      int x=0;
      int freex=Math.max(0, size.x-w);
      // Free space is split evenly among stretching items and the last takes the remainder: 61
      // free pixels over two gives 30 and then 31.
      int freexw=wl>0 ? freex/wl:0;
      if (toolbar.overflowItem!=null) {
        // The overflow item starts hidden and is placed visibly only when some item does not fit.
        placeItem(toolbar.overflowItem, size.x);
      }
      toolbar.overflowStart=null;
      for (Iterator it=toolbar.items.iterator(); it.hasNext();) {
        ToolbarItem item = (ToolbarItem) it.next();
        int iw=item.getWidth();
        if (toolbar.overflowItem!=null && x+iw>size.x) {
          if (toolbar.overflowStart==null) {
            if (item.canOverflow()) {
              toolbar.overflowStart=item;
              int ww=toolbar.overflowItem.getWidth();
              int wx=size.x-ww;
              toolbar.overflowItem.place(wx, 1, ww, height);
              // hide the preceding items that reach into the overflow item
              int j=toolbar.items.indexOf(item)-1;
              while (j>=0) {
                ToolbarItem itemt=(ToolbarItem)toolbar.items.get(j);
                if (itemt.x+itemt.width<wx) {
                  break;
                }
                toolbar.overflowStart=itemt;
                placeItem(itemt, size.x);
                j--;
              }
            }
          }
          placeItem(item, size.x);
          continue;
        }
        if (item.isStretching()) {
          iw+=freexw;
          freex-=freexw;
          wl--;
          if (wl==0) {
            iw+=freex;
          }
        }
        item.place(x, 1, iw, height);
        x+=iw+1;
      }
    }
    else {
      int width=0;
      for (Iterator it=toolbar.items.iterator(); it.hasNext();) {
        ToolbarItem item = (ToolbarItem) it.next();
        width=Math.max(width, item.getWidth());
      }
      int y=0;
      for (Iterator it=toolbar.items.iterator(); it.hasNext();) {
        ToolbarItem item = (ToolbarItem) it.next();
        int ih=item.getHeight();
        // Vertically, every item gets the widest item's width, stacked one pixel apart.
        item.place(1, y, width, ih);
        y+=ih+1;
      }
    }
    toolbar.redraw();
  }

  private void placeItem(ToolbarItem item, int width) {
    // Hiding means zero size at the right edge, which paint treats as the end of the visible
    // items.
    item.place(width, 1, 0, 0);
  }

  private void paintItems() {
    int zoom = Clipboard.zoom(toolbar);
    // The GC exists only for measure and is disposed even if a measurement throws.
    GC gc=new GC(toolbar);
    try {
      for (Iterator it=toolbar.items.iterator(); it.hasNext();) {
        ToolbarItem item = (ToolbarItem) it.next();
        item.measure(gc, zoom);
      }
      if (toolbar.overflowItem!=null) {
        toolbar.overflowItem.measure(gc, zoom);
      }
    }
    finally {
      gc.dispose();
    }
  }
}
