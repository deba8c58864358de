// Stand-in for greendroid.widget.itemview.ItemView (GreenDroid, never published): the row view
// an Item binds itself to.
package greendroid.widget.itemview;

import greendroid.widget.item.Item;

public interface ItemView {

    void prepareItemView();

    void setObject(Item item);
}
