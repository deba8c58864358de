// Stand-in for greendroid.widget.ActionBarItem (GreenDroid, never published): an action bar
// button known by its id.
package greendroid.widget;

public class ActionBarItem {
    private int itemId;

    public int getItemId() {
        // Always 0 here, unlike GreenDroid, where adding the item sets its id.
        return itemId;
    }
}
