/*
 * Combines a list of RefDropTarget handlers into one and passes each call on to them in list
 * order. Boolean queries stop at the first handler that answers true. Name and candidate lookups
 * stop at the first non-null answer. List queries join the results of every handler, and void
 * calls reach every handler. The constructor attaches a FirstForwarder and a SecondForwarder to
 * each handler, so a change in any handler is fired again on this composite's own firstEvents or
 * secondEvents, with the composite as the source.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompositeHandler extends Journal implements RefDropTarget<TreeDiff>, CaretPolicy {

  /**
   * Listeners added through addFirstListener. FirstForwarder fires them when any wrapped handler
   * reports a change, which is why the field is package-private.
   */
  final ListenerList firstEvents;
  /**
   * Listeners added through visit. SecondForwarder fires them when any wrapped handler reports a
   * change of the second kind.
   */
  final ListenerList secondEvents;
  /**
   * The caller's list is kept as given. Handlers added to it after construction are still
   * consulted, but they get no forwarders, so their changes are not relayed.
   */
  private final List handlers;

  public CompositeHandler(@NotNull List handlers) {
    firstEvents = new ListenerList();
    secondEvents = new ListenerList();
    this.handlers = handlers;
    // Every element must be a RefDropTarget or the cast throws ClassCastException. With an empty
    // list, every query answers false, null or an empty list.
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      handler.addFirstListener(new FirstForwarder(this));
      // On a handler, visit registers a listener for the second kind of change, just as this
      // class's own visit does.
      handler.visit(new SecondForwarder(this));
    }
  }

  /**
   * True once any handler reports items, and false for an empty handler list.
   */
  public boolean hasAny() {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.hasAny()) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  public List getItems() {
    // Items are joined in handler order, and an item that two handlers both return appears twice.
    List candidates = new ArrayList();
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      candidates.addAll(handler.getItems());
    }
    List result = candidates;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  @NotNull
  public List getItemsFor(@NotNull GitObjectId id) {
    List candidates = new ArrayList();
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      candidates.addAll(handler.getItemsFor(id));
    }
    List result = candidates;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  /**
   * Every handler receives the same id and text, even after an earlier handler has used them.
   */
  public void apply(@NotNull GitObjectId id, @NotNull RichText text) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      handler.apply(id, text);
    }
  }

  /**
   * The first non-null name in list order wins. For example, if handler A returns null and handler
   * B returns "x", the result is "x" and no later handler is asked.
   */
  @Nullable
  public String findName(@NotNull ItemKind kind) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      String name = handler.findName(kind);
      if (name != null) {
        return name;
      }
    }
    return null;
  }

  /**
   * True at the first handler that holds the id, and later handlers are not asked.
   */
  public boolean containsKey(@NotNull GitObjectId id) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.containsKey(id)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Short-circuits on the first handler that accepts the id for this connection.
   */
  public boolean accepts(@NotNull GitObjectId id, @NotNull ConnectionSettings conn) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.accepts(id, conn)) {
        return true;
      }
    }
    return false;
  }

  public boolean matches(@NotNull ItemKind kind) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.matches(kind)) {
        return true;
      }
    }
    return false;
  }

  public boolean supports(@NotNull ItemKind kind) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.supports(kind)) {
        return true;
      }
    }
    return false;
  }

  public boolean handles(@NotNull ItemKind kind) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.handles(kind)) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  public List collect(@NotNull CommitItem item) {
    List candidates = new ArrayList();
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      candidates.addAll(handler.collect(item));
    }
    List result = candidates;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  /**
   * The non-short-circuit |= makes every handler update even after one has reported a change. For
   * example, results false, true, false call all three handlers and return true.
   */
  public boolean updateAll(@NotNull List items) {
    boolean modified = false;
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      modified |= handler.updateAll(items);
    }
    return modified;
  }

  /**
   * The listener is kept locally and is not passed to the wrapped handlers. It hears their changes
   * only through the forwarders.
   */
  public void addFirstListener(@NotNull ChangeListener listener) {
    firstEvents.add(listener);
  }

  /**
   * Groups from every handler for the diff are joined in handler order.
   */
  @NotNull
  public List collectFor(@NotNull TreeDiff diff) {
    List groups = new ArrayList();
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      groups.addAll(handler.collectFor(diff));
    }
    List result = groups;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return result;
  }

  /**
   * The first handler that returns true claims the paint at this position, and handlers after it
   * do not draw.
   */
  public boolean paint(int x, int y, ItemEvent event, GC gc) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.paint(x, y, event, gc)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The selection is treated as handled by the first handler that returns true.
   */
  public boolean onSelect(@NotNull ItemEvent event) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.onSelect(event)) {
        return true;
      }
    }
    return false;
  }

  public boolean onAction(@NotNull ItemEvent event, @NotNull RichText text) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.onAction(event, text)) {
        return true;
      }
    }
    return false;
  }

  public boolean onEvent(@NotNull ItemEvent event, @NotNull MenuHolder holder) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.onEvent(event, holder)) {
        return true;
      }
    }
    return false;
  }

  public boolean onItem(@NotNull Object item, int offset, @NotNull MenuHolder holder) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.onItem(item, offset, holder)) {
        return true;
      }
    }
    return false;
  }

  public boolean isActive() {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.isActive()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Boolean overload for a branch pair, with the same first-true-wins rule.
   */
  public boolean matches(@NotNull BranchRef2 branch, @Nullable BranchRef2 name) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.matches(branch, name)) {
        return true;
      }
    }
    return false;
  }

  public boolean acceptsTarget(@NotNull ConnectionSettings conn, @NotNull BranchRef2 closure, @Nullable BranchRef2 resolver) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.acceptsTarget(conn, closure, resolver)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Every handler adds its entries to the same sink in list order, so earlier handlers' entries
   * come first.
   */
  public void collect(@NotNull List children, @NotNull MenuSink sink, @NotNull ActionLookup lookup) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      handler.collect(children, sink, lookup);
    }
  }

  /**
   * A handler that returns an empty but non-null list still ends the search, and that empty list
   * is the result.
   */
  @Nullable
  public List findCandidates(@NotNull CommitItem item) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      List candidates = handler.findCandidates(item);
      if (candidates != null) {
        return candidates;
      }
    }
    return null;
  }

  public String labelFor(@NotNull GitObjectId id) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      String name = handler.labelFor(id);
      if (name != null) {
        return name;
      }
    }
    return null;
  }

  /**
   * Only registers the listener on secondEvents. It does not visit the handlers.
   */
  public void visit(@NotNull ChangeListener listener) {
    secondEvents.add(listener);
  }

  /**
   * True if any handler ignores the text.
   */
  public boolean isIgnored(@NotNull String text) {
    Iterator iter = handlers.iterator();
    while (iter.hasNext()) {
      RefDropTarget handler = (RefDropTarget) iter.next();
      if (handler.isIgnored(text)) {
        return true;
      }
    }
    return false;
  }
}
