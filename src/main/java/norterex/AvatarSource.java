package norterex;

// Where user images (avatars) come from.
public interface AvatarSource {

    boolean isEnabled();

    String getTitle();
}
