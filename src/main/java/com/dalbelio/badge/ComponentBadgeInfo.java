package com.dalbelio.badge;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Presentation Object of BadgeInfo for each component.
 * + componentName - Name of component.
 * + componentBadgeCount - Count of badges on the Component.
 * + categoryBadgeCount - Count of categories and its record.ex Ringtone:2,picture:5
 */

public class ComponentBadgeInfo implements Serializable {
    public String componentName;
    public Integer componentBadgeCount;
    public HashMap<String, Integer> categoryBadgeCount;
    public List<Integer> itemIds;

    /**
     * The map and list are stored as given, not copied, so later changes to them show up here.
     */
    public ComponentBadgeInfo(String componentName, Integer componentBadgeCount, HashMap<String, Integer> categoryBadgeCount, List<Integer> itemIds){
        this.componentName = componentName;
        this.componentBadgeCount = componentBadgeCount;
        this.categoryBadgeCount = categoryBadgeCount;
        this.itemIds = itemIds;
    }

    /**
     * Returns 0 when the map is null or the category is missing, so callers never receive null.
     */
    public Integer getCategoryBadgeCount(String categoryName){
        if (categoryBadgeCount == null){
            return 0;
        }
        Integer count = categoryBadgeCount.get(categoryName);
        if (count != null){
            return count;
        }
        return 0;
    }

    @Override
    public String toString(){
        return String.format("\nComponent: %s\nComponet Badge: %d\nCategoryBadge: %s\nItem ids: %s", componentName, componentBadgeCount, categoryBadgeCount, itemIds);
    }
}
