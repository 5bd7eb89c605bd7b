/*
 * Relays a change from one wrapped handler by firing CompositeHandler's secondEvents with the
 * composite as the source; the visitor argument is dropped.
 */
package norterex;

class SecondForwarder implements ChangeListener {

  final CompositeHandler owner;

  SecondForwarder(CompositeHandler owner) {
    this.owner = owner;
  }

  public void onRemoved(LabelVisitor visitor) {
    owner.secondEvents.fireChanged(owner);
  }

  public void notifyChanged(Object event) {
    onRemoved((LabelVisitor) event);
  }
}
