package norterex;

public interface ViewStateSource {

	ViewState getState ();

}
