package norterex;

// A panel listing refs (HeadRef) by their display names.
class RefListPanel {
}
