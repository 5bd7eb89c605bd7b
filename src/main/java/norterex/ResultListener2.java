/*
 * On each change, casts the value to Result and copies the filter of the tree's current value into
 * the plugin. Nothing happens while the tree has no value.
 */
package norterex;

class ResultListener2 implements ChangeListener {
   final CommitTree source;
   final HostingPlugin owner;

   ResultListener2(HostingPlugin owner, CommitTree source) {
      this.owner = owner;
      this.source = source;
   }

   public void onResult(Result result) {
    final TreeValue value = this.source.getValue();
    if (value != null) {
      this.owner.setFilter(value.getFilter());
    }

   }

   public void notifyChanged(Object value) {
      onResult((Result) value);
   }
}
