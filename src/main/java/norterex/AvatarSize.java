package norterex;

// An avatar source that also determines the image size shown.
public interface AvatarSize extends AvatarSource {
}
