package norterex;

// A group of views placed side by side.
public class LayoutItem extends LayoutGroup {
    @Override
    public boolean isHorizontal() {
        return true;
    }
}
