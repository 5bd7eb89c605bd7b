package norterex;

import java.util.HashSet;

// A set of commit ids.
public class IdSet extends HashSet<GitObjectId> {
}
