// Stand-in for greendroid.widget.item.Item (GreenDroid, never published): a list row model that
// makes its row view from a layout whose root is an ItemView.
package greendroid.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import greendroid.widget.itemview.ItemView;

public abstract class Item {

    public abstract ItemView newView(Context context, ViewGroup parent);

    protected static ItemView createCellFromXml(Context context, int layoutID, ViewGroup parent) {
        return (ItemView) LayoutInflater.from(context).inflate(layoutID, parent, false);
    }
}
