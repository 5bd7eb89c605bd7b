/*
 * Delivers string topics to registered listeners, with topics forming a dotted hierarchy.
 * subscribe records each listener's topics and the order in which listeners first registered.
 * publish widens the given topics with every subscribed topic that is a dotted ancestor or
 * descendant of one of them. It then calls each listener that matches once, in registration order,
 * passing the whole widened set.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class EventBus {
  /**
   * Listeners in order of first subscription, so delivery order stays stable even though
   * subscriptions is a HashMap.
   */
  private final List listenerOrder;
  /**
   * Maps each listener to the HashSet of topics it has subscribed to.
   */
  private final Map subscriptions;

  public EventBus() {
    listenerOrder = new ArrayList();
    subscriptions = new HashMap();
  }

  public void subscribe(final @NotNull EventListener listener, final @NotNull String... topics) {
    Set current = (Set) subscriptions.get(listener);
    // A listener enters listenerOrder only on its first call; later calls just widen its topic
    // set, and repeated topics collapse in the set.
    if (current == null) {
      current = new HashSet();
      subscriptions.put(listener, current);
      listenerOrder.add(listener);
    }
    current.addAll(Arrays.asList(topics));
  }

  public void addListener(final @NotNull String topic, final @NotNull EventListener listener) {
    subscribe(listener, topic);
  }

  public void addListener(final @NotNull EventListener listener, final @NotNull String... topics) {
    subscribe(listener, topics);
  }

  public void fire(final @NotNull String topic) {
    publish(topic);
  }

  // drops all subscriptions of the listener
  public void removeListener(final @NotNull EventListener listener) {
    // Removing from both structures keeps listenersFor from looking up a set for a listener that
    // no longer has one.
    subscriptions.remove(listener);
    listenerOrder.remove(listener);
  }

  public void publish(final @NotNull String topic, final @NotNull String... additionalTopics) {
    HashSet topics = new HashSet();

    expandTopic(topic, topics);

    for (String additionalTopic : additionalTopics) {
      expandTopic(additionalTopic, topics);
    }

    // A listener subscribed to several of the widened topics is still called only once.
    Collection listeners = listenersFor(topics);
    for (Object listener : listeners) {
      ((EventListener) listener).event(topics);
    }
  }

  /**
   * Publishing "a.b" with subscribed topics "a", "a.b.c", "a.c" and "a.bc" adds "a" and "a.b.c"
   * but not the sibling "a.c" or "a.bc".
   */
  private void expandTopic(String topic, Set topics) {
    topics.add(topic);
    for (Object subscribed : subscriptions.values()) {
      for (Object value : (Set) subscribed) {
        String aTopic = (String) value;
        // The first test matches subscribed descendants, at any depth; the second matches
        // subscribed ancestors.
        if (isChildTopic(topic, aTopic)) {
          topics.add(aTopic);
        } else if (isChildTopic(aTopic, topic)) {
          topics.add(aTopic);
        }
      }
    }
  }

  /**
   * Returns true only when child is parent followed by a dot and more text: ("a","a.b") is true,
   * ("a","ab") fails the dot test, ("a.b","a.b") fails the length test.
   */
  private boolean isChildTopic(String parent, String child) {
    final int l = parent.length();
    if (child.length() <= l) {
      return false;
    }
    // The dot test rejects most non-children before the fuller startsWith comparison.
    if (child.charAt(l) != '.') {
      return false;
    }
    return child.startsWith(parent);
  }

  /**
   * Walks listeners in registration order; the break after the first matching topic adds each
   * listener at most once.
   */
  private Collection listenersFor(Set topics) {
    Collection result = new ArrayList(listenerOrder.size());
    for (Object listener : listenerOrder) {
      for (Object topic : (Set) subscriptions.get(listener)) {
        if (topics.contains(topic)) {
          result.add(listener);
          break;
        }
      }
    }
    return result;
  }
}
