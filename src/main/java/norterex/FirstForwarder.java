/*
 * Relays a change from one wrapped handler by firing CompositeHandler's firstEvents with the
 * composite as the source; the event itself is not passed on.
 */
package norterex;

class FirstForwarder implements ChangeListener {

  final CompositeHandler owner;

  FirstForwarder(CompositeHandler owner) {
    this.owner = owner;
  }

  public void onAdded(AddEvent event) {
    owner.firstEvents.fireChanged(owner);
  }

  public void notifyChanged(Object event) {
    // The event must be an AddEvent or the cast throws ClassCastException.
    onAdded((AddEvent) event);
  }
}
