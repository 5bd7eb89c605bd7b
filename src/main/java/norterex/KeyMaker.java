package norterex;

// Gives each item of a list the text key it is sorted and searched by.
abstract class KeyMaker {
    protected abstract String getKey(Object item);
}
