// Stand-in for greendroid.widget.LoaderActionBarItem (GreenDroid, never published): the app only
// declares fields of this type.
package greendroid.widget;

public class LoaderActionBarItem extends ActionBarItem {
}
