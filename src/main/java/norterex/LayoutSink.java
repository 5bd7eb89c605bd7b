package norterex;

// Is told when a layout it arranges views by (a split's side, a panel's offset) changed, to lay out again.
public interface LayoutSink {
    void scheduleLayout();
}
