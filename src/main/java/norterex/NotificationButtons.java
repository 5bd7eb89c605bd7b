package norterex;

// The buttons a notification offers.
public enum NotificationButtons {
    OK,
    OK_CANCEL
}
