package norterex;

// An item shown in the details view of a hosting provider (pull request info, commit comments).
public interface DetailItem {
}
