package norterex;

// The change listeners of a roots model; the same as a ListenerList.
public class ObserverList extends ListenerList {
}
