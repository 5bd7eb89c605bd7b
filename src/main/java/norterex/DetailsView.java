package norterex;

public class DetailsView {
}
