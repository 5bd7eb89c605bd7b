package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

// Orders object ids by their hex names.
public final class ObjectIdOrder implements Comparator<ObjectId2> {
    public static final ObjectIdOrder INSTANCE = new ObjectIdOrder();

    private ObjectIdOrder() {
    }

    @Override
    public int compare(@NotNull ObjectId2 first, @NotNull ObjectId2 second) {
        return first.getName().compareTo(second.getName());
    }
}
