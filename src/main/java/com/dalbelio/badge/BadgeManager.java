/*
 * Keeps per-component badge state for the app as a list of ComponentBadgeInfo held in memory,
 * written whole to an app-scoped file after each change and read back from it on construction. A
 * badge feed is fetched from the provider host, either on a background thread that delivers the
 * response to setData or synchronously, and setBadgeInfoFromResponse parses it, replacing the list
 * only when the feed carries a newer version. The last accepted version and the first launch time
 * live in shared preferences, and the version is part of the feed URL. Observers learn of
 * removals, category changes and refreshes through BadgeManagerEvent objects.
 */
package com.dalbelio.badge;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalbelio.R;
import com.dalbelio.configuration.AppInfoFactory;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.request.Requestable;
import com.dalbelio.utils.TLUtility;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BadgeManager  extends Observable implements Requestable {

    public final static String BADGE_INFO_FILE_NANE = "badge_infos";
    public final static String TAG = "MISTERPARK";
    public static final String APP_LAUNCH_PREF_KEY = "APP_LAUNCH_DATE";
    public static final String BADGE_INFO_VERSION_PREF_KEY = "BADGE_INFO_VERSION";

    private Context mContext;
    /**
     * Set by loadBadgeInfoFromFile and setBadgeInfoFromResponse; each method that changes it
     * writes the whole list back through saveBadgeInfo.
     */
    private ArrayList<ComponentBadgeInfo> mBadgeInfos;
    /**
     * Created by the first getInstance call; the context passed on later calls is ignored and the
     * same instance is returned.
     */
    private static BadgeManager mInstance;

    public BadgeManager(Context context){
        super();
        // The list is loaded here, so every query below sees the saved badges as soon as the
        // object exists.
        mContext = context;
        loadBadgeInfoFromFile();
    }

    public static BadgeManager getInstance(Context context){
        if (mInstance == null){
            mInstance = new BadgeManager(context);
            mInstance.loadBadgeInfoFromFile();
        }
        return mInstance;
    }

    public void clear(){
        // Only the two preference keys are removed; the badge file and the in-memory list stay.
        // With the version back at 0, the next feed with any positive version counts as newer.
        SharedPreferences sp = mContext.getSharedPreferences(mContext.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(BADGE_INFO_VERSION_PREF_KEY);
        editor.remove(APP_LAUNCH_PREF_KEY);
        editor.apply();
    }

    public String getMenuBadgeInfoJson(){
        // Maps each component name to its count as a string, e.g. album with 3 badges gives
        // {"album":"3"}; a name seen twice keeps the later count.
        HashMap<String, String> badgeInfo = new HashMap<>();
        for (ComponentBadgeInfo cbi : mBadgeInfos){
            badgeInfo.put(cbi.componentName, cbi.componentBadgeCount.intValue() + "");
        }
        Gson gson = new Gson();
        return gson.toJson(badgeInfo);
    }

    /**
     *  clear data from component which can
     *  load new data easily.
     */
    public void removeVolatileBadge(String componentName){
        // Only these four names trigger a reset through removeComponentItemIds; any other name, or
        // null, does nothing.
        String[] volatileComponents = {"album", "link", "map", "youtube"};
        for (String component : volatileComponents){
            if (componentName != null && componentName.equals(component)){
                removeComponentItemIds(componentName);
            }
        }
    }

    public void refreshComponentBadgeInfo(String[] componets){
        if(mBadgeInfos == null){
            return;
        }

        // Each entry of the array is compared with equals, so the array and its entries must be
        // non-null.
        for (ComponentBadgeInfo cbi : mBadgeInfos){
            boolean isHave = false;
            for (String component : componets){
                if (component.equals(cbi.componentName)){
                    isHave = true;
                }
            }
            // A component missing from the given names loses all badges, categories and item ids.
            if (!isHave){
                cbi.componentBadgeCount = 0;
                cbi.categoryBadgeCount = new HashMap<String, Integer>();
                cbi.itemIds = new ArrayList<Integer>();
            }
        }

        // Saved without notifying observers, unlike removeComponentItemIds.
        saveBadgeInfo(mBadgeInfos);
    }

    public void setLastBadgeInfoVersion(Integer version){
        SharedPreferences sp = mContext.getSharedPreferences(mContext.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(BADGE_INFO_VERSION_PREF_KEY, version);
        editor.apply();
    }

    public Integer getLastBadgeInfoVersion(){
        SharedPreferences sp = mContext.getSharedPreferences(mContext.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
        // 0 means no version has been accepted yet; it is both the baseline in
        // setBadgeInfoFromResponse and the number placed in the feed URL.
        return sp.getInt(BADGE_INFO_VERSION_PREF_KEY, 0);
    }

    public void setFirstAppLaunchDateNow(){
        SharedPreferences sp = mContext.getSharedPreferences(mContext.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Overwrites any earlier value, so the stored time is that of the latest call.
        editor.putLong(APP_LAUNCH_PREF_KEY, System.currentTimeMillis());
        editor.apply();
    }

    public Long getFirstAppLaunchDate(){
        SharedPreferences sp = mContext.getSharedPreferences(mContext.getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
        return sp.getLong(APP_LAUNCH_PREF_KEY, 0);
    }

    public boolean isAppLaunchDateBefore(Date date){
        Long appLunchDate = getFirstAppLaunchDate();
        // True when the first launch is at or before the given time; an unset launch date reads as
        // 0 and so always passes.
        if (appLunchDate > date.getTime()){
            return false;
        }
        return true;
    }

    public Boolean isComponentHasBadge(String componentName){
        if (mBadgeInfos == null){
            return false;
        }
        for (ComponentBadgeInfo cbi : mBadgeInfos){
            // Returns on the first entry with this name and a positive count; a matching entry
            // with zero count lets the search go on.
            if(cbi.componentName.equals(componentName)) {
                if (cbi.componentBadgeCount > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only membership in itemIds, whatever componentBadgeCount holds.
     */
    public Boolean isComponentHasBadge(String componentName, Integer itemId){
        if (mBadgeInfos == null){
            return false;
        }
        for (ComponentBadgeInfo cbi : mBadgeInfos){
            if(cbi.componentName.equals(componentName)) {
                int itemLoc = cbi.itemIds.indexOf(itemId);
                if(itemLoc >= 0){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Payload handed to observers. badgeDelta is -1 for removals and category changes and 0 for a
     * refresh; itemId holds an item id, a category name or "". Being an inner class, it needs a
     * BadgeManager instance to be created.
     */
    public class BadgeManagerEvent {
        public final static String EVENT_TYPE_CATEGORY = "type_category";
        public final static String EVENT_TYPE_ITEM = "type_item";
        public final static String EVENT_TYPE_REFRESH = "type_refresh";

        public BadgeManagerEvent(String componentName, String type, String itemId, Integer badgeDelta){
            this.componentName = componentName;
            this.type = type;
            this.itemId = itemId;
            this.badgeDelta = badgeDelta;
        }

        public String componentName;
        public String type;
        public String itemId;
        public Integer badgeDelta;
    }

    public void removeComponentItemIds(String componentName){
        if (mBadgeInfos == null){
            return;
        }
        for (ComponentBadgeInfo cbi : mBadgeInfos){
            // Every entry with this name is reset, not just the first.
            if(cbi.componentName.equals(componentName)) {
                cbi.componentBadgeCount = 0;
                cbi.itemIds = new ArrayList<Integer>();
                cbi.categoryBadgeCount = new HashMap<String, Integer>();
            }
        }
        // Observers are notified even when no entry matched, with an empty itemId standing for the
        // whole component.
        setChanged();
        notifyObservers(new BadgeManagerEvent(componentName, BadgeManagerEvent.EVENT_TYPE_ITEM, "", -1));
        saveBadgeInfo(mBadgeInfos);
    }

    public void removeComponentItemId(String componentName, Integer itemId){
        if (mBadgeInfos == null){
            return;
        }
        for (ComponentBadgeInfo cbi : mBadgeInfos){
            if(cbi.componentName.equals(componentName)) {
                // Removes one occurrence of the id: with ids [3,5,7] and id 5, index 1 goes,
                // leaving [3,7] and the count one lower.
                int itemLoc = cbi.itemIds.indexOf(itemId);
                if (itemLoc >= 0) {
                    cbi.categoryBadgeCount.get(itemId);
                    cbi.itemIds.remove(itemLoc);
                    // The count is decremented on its own rather than recomputed from the list
                    // size, so it stays in step only if it matched the list before.
                    cbi.componentBadgeCount = cbi.componentBadgeCount - 1;
                    setChanged();
                    notifyObservers(new BadgeManagerEvent(componentName, BadgeManagerEvent.EVENT_TYPE_ITEM, itemId + "", -1));
                }
            }
        }
        saveBadgeInfo(mBadgeInfos);
    }

    /**
     * Adds only to a category the component already has; an unknown category or component returns
     * false, with nothing saved and no notification.
     */
    public boolean addCountToCategory(String componentName, String categoryName, Integer count){
        if (mBadgeInfos == null){
            return false;
        }
        for (ComponentBadgeInfo cbi : mBadgeInfos){
            if(cbi.componentName.equals(componentName)) {
                if (cbi.categoryBadgeCount.containsKey(categoryName)) {
                    Integer totalCount = cbi.categoryBadgeCount.get(categoryName);
                    totalCount += count;
                    cbi.categoryBadgeCount.put(categoryName, totalCount);
                    saveBadgeInfo(mBadgeInfos);
                    setChanged();
                    // The category name travels in the event's itemId field.
                    notifyObservers(new BadgeManagerEvent(componentName, BadgeManagerEvent.EVENT_TYPE_CATEGORY, categoryName, -1));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When several entries share the name, only the last matched is removed; the replacement is
     * appended at the end, so its position in the list changes.
     */
    public void setComponentBadgeInfo(String componentName, ComponentBadgeInfo badgeInfo){
        boolean isContain = false;
        ComponentBadgeInfo removeTarget = null;
        for (ComponentBadgeInfo cbi: mBadgeInfos){
            if (cbi.componentName.equals(componentName)){
                isContain = true;
                removeTarget = cbi;
            }
        }
        if (isContain){
            mBadgeInfos.remove(removeTarget);
        }
        mBadgeInfos.add(badgeInfo);
        saveBadgeInfo(mBadgeInfos);
    }

    /**
     * Merges ids without duplicates and sets the count to the list size: ids [1,2] plus [2,3] give
     * [1,2,3] and a count of 3. No observer is notified.
     */
    public void addComponentItems(String componentName, List<Integer> itemIds){
        boolean isContain = false;
        for (ComponentBadgeInfo cbi: mBadgeInfos){
            if (cbi.componentName.equals(componentName)){
                isContain = true;
                for (Integer itemId : itemIds){
                    int index = cbi.itemIds.indexOf(itemId);
                    if (index == -1) {
                        cbi.itemIds.add(itemId);
                    }
                }
                cbi.componentBadgeCount = cbi.itemIds.size();
            }
        }

        if (!isContain){
            // A new component stores the caller's list object itself, so later changes to that
            // list show up in the badge state.
            ComponentBadgeInfo badgeInfo = new ComponentBadgeInfo(componentName, itemIds.size(), new HashMap<String, Integer>(), itemIds);
            mBadgeInfos.add(badgeInfo);
        }
        saveBadgeInfo(mBadgeInfos);
    }

    public ComponentBadgeInfo getComponentBadgeInfo(String componentName){
        // First entry with the name, or null, which getComponentBadgeCount turns into 0.
        for (ComponentBadgeInfo cbi: mBadgeInfos){
            if (cbi.componentName.equals(componentName)){
                return cbi;
            }
        }
        return null;
    }

    public Integer getComponentBadgeCount(String componentName){
        ComponentBadgeInfo cbi = getComponentBadgeInfo(componentName);
        if (cbi != null){
            return cbi.componentBadgeCount;
        }
        return 0;
    }

    public Integer getAppBadgeCount(){
        int total = 0;
        // Sum over all components, e.g. counts 2 and 3 give 5.
        for (ComponentBadgeInfo cbi: mBadgeInfos){
            total += cbi.componentBadgeCount;
        }
        return total;
    }

    public Integer getCategoryBadgeCount(String componentName, String category){
        if (mBadgeInfos == null){
            return 0;
        }
        // Returns the count from the first entry that has this category; 0 when none does.
        for (ComponentBadgeInfo cbi: mBadgeInfos){
            if(cbi.componentName.equals(componentName)) {
                if (cbi.categoryBadgeCount.containsKey(category)) {
                    return cbi.categoryBadgeCount.get(category);
                }
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public void loadBadgeInfoFromFile(){
        // Unchecked cast: the file is expected to hold the list written by saveBadgeInfo.
        Object res = TLUtility.readFromFileWithAppId(mContext, BADGE_INFO_FILE_NANE);
        if(res != null){
            this.mBadgeInfos = (ArrayList<ComponentBadgeInfo>) res;
        }else {
            mBadgeInfos = new ArrayList<ComponentBadgeInfo>();
        }
    }

    public boolean saveBadgeInfo(ArrayList<ComponentBadgeInfo> data){
        // Returns the writer's result, which the callers in this class ignore.
        return TLUtility.writeToFileWithAppId(mContext, data, BADGE_INFO_FILE_NANE);
    }

    @Override
    public void setData(int requestCode, Object response) {
        // The response must be a String holding the feed JSON; the request code is not looked at.
        setBadgeInfoFromResponse((String) response);
        setChanged();
        // Observers get a refresh event after every response, whether or not the feed was
        // accepted.
        notifyObservers(new BadgeManagerEvent("", BadgeManagerEvent.EVENT_TYPE_REFRESH, "", 0));
    }

    @Override
    public void setException(int requestCode, Exception e) {
    }

    /**
     * Parses the badge feed, whose top-level keys are component names plus the special keys
     * "release_date" and "version". Parsed components replace the saved list only when a newer
     * version was seen and the feed parsed without error; otherwise the saved file is reloaded
     * unchanged. Parse errors are logged.
     */
    public void setBadgeInfoFromResponse(String response) {
        // The stored version is the baseline; a feed must carry a larger one to be accepted.
        Integer version = getLastBadgeInfoVersion();
        ArrayList<ComponentBadgeInfo> badgeInfos = new ArrayList<ComponentBadgeInfo>();
        boolean updatedBadge = false;
        try {
            JSONObject data = new JSONObject(response);
            Iterator i = data.keys();
            // Dates in the feed must match this pattern; any other form throws inside the try and
            // the feed is rejected.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPANESE);
            while (i.hasNext()) {
                String componentName = (String) i.next();
                if (componentName.equals("release_date")){
                    Date releaseDate = sdf.parse((String) data.get(componentName));
                    // False means the first launch came after the release date, so the loop stops
                    // and components after this key are not read.
                    if (!isAppLaunchDateBefore(releaseDate)){
                        Log.i(TAG, "no rel date");
                        break;
                    }
                } else if (componentName.equals("version")) {
                    // The version must be a JSON integer; any other type throws a
                    // ClassCastException, which the catch turns into a rejected feed.
                    Integer v = (Integer) data.get("version");
                    if (version < v){
                        version = v;
                        updatedBadge = true;
                    } else {
                        // not newer than the stored version: stop parsing
                        break;
                    }
                } else {
                    // Every key other than the two special ones must map to a JSON object, or the
                    // whole feed is rejected.
                    JSONObject componentBadgeInfo = data.getJSONObject(componentName);
                    Integer componentTotal = 0;
                    if (componentBadgeInfo.has("total")) {
                        // Left 0 when "total" is absent.
                        componentTotal = (Integer) componentBadgeInfo.get("total");
                    }
                    JSONArray items = null;
                    if (componentBadgeInfo.has("items")) {
                        items = componentBadgeInfo.getJSONArray("items");
                    }
                    JSONObject categoryInfo = null;
                    if (componentBadgeInfo.has("categories_badge_count")) {
                        categoryInfo = componentBadgeInfo.getJSONObject("categories_badge_count");
                    }
                    ArrayList<Integer> categoryItems = new ArrayList<Integer>();
                    HashMap<String, Integer> categoryInfoList = new HashMap<String, Integer>();
                    // Items may be numbers or numeric strings: "12" becomes 12, while a
                    // non-numeric string throws and rejects the feed.
                    if (items != JSONObject.NULL && items != null) {
                        for (int j = 0; j < items.length(); j++) {
                            if (items.get(j) instanceof Integer) {
                                categoryItems.add((Integer) items.get(j));
                            } else {
                                categoryItems.add(Integer.parseInt((String) items.get(j)));
                            }
                        }
                    }
                    if (categoryInfo != JSONObject.NULL && categoryInfo != null) {
                        Iterator categoryCounts = categoryInfo.keys();
                        while (categoryCounts.hasNext()) {
                            String categoryName = (String) categoryCounts.next();
                            // Category counts must be JSON integers, for the same reason as the
                            // version.
                            categoryInfoList.put(categoryName, (Integer) categoryInfo.get(categoryName));
                        }
                    }
                    // The badge count comes from "total", not from the number of items.
                    ComponentBadgeInfo badgeInfo = new ComponentBadgeInfo(componentName, componentTotal, categoryInfoList, categoryItems);
                    badgeInfos.add(badgeInfo);
                }
            }
        } catch (Exception e){
            Log.e(TAG, "request error: " + e);
            // keeps the saved list and version, so the feed is taken again
            updatedBadge = false;
        }

        if (updatedBadge){
            // The new version is stored before the file is written, so the next feed URL asks for
            // the following version.
            setLastBadgeInfoVersion(version);
            // Only components parsed before any break are written, so components left out of the
            // feed lose their badges.
            TLUtility.writeToFileWithAppId(mContext, badgeInfos, BADGE_INFO_FILE_NANE);
            // Read back from the file so the in-memory list matches what was written.
            mBadgeInfos = (ArrayList<ComponentBadgeInfo>) TLUtility.readFromFileWithAppId(mContext, BADGE_INFO_FILE_NANE);
        } else {
            // Same fallback as loadBadgeInfoFromFile: the saved list, or an empty one when the
            // read yields null.
            Object res = TLUtility.readFromFileWithAppId(mContext, BADGE_INFO_FILE_NANE);
            if(res != null){
                mBadgeInfos = (ArrayList<ComponentBadgeInfo>) res;
            }else {
                mBadgeInfos = new ArrayList<ComponentBadgeInfo>();
            }
        }
    }

    public void loadBadgeInfo(Requestable callback, int requestCode){
        // The URL carries the stored version, so fetch only after any pending version change has
        // been saved.
        String feedUrl = getFeedUrl();
        BadgeRequest badgeRequest = new BadgeRequest(mContext, feedUrl);
        Log.d("MPLOG", "load badge: " + feedUrl);
        // Runs on another thread; the response reaches callback.setData with this request code.
        badgeRequest.runThread(callback, requestCode);
    }

    public void loadBadgeInfoSelf (){
        String feedUrl = getFeedUrl();
        BadgeRequest badgeRequest = new BadgeRequest(mContext, feedUrl);
        // This manager is its own callback, so the response goes through setData and notifies
        // observers.
        badgeRequest.runThread(this, 1000);
    }

    public ArrayList<ComponentBadgeInfo> loadBadgeInfo(){
        String feedUrl = getFeedUrl();
        BadgeRequest badgeRequest = new BadgeRequest(mContext, feedUrl);
        try {
            // Runs on the calling thread; any failure is swallowed and the current list is
            // returned unchanged.
            setBadgeInfoFromResponse((String)badgeRequest.performRequest());
        }catch (Exception ignore){
        }
        return mBadgeInfos;
    }

    private String getFeedUrl(){
        // With an app id of 7 and stored version 2, the path after the host is /feed/7/badge/2/.
        String feedUrlFormat = AppInfoFactory.getAppInfo(mContext).getProviderHost() + "/feed/%s/badge/%d/";
        MPConfiguration mpConf = MPConfiguration.getInstance();
        Integer version = getLastBadgeInfoVersion();
        return String.format(feedUrlFormat, mpConf.getAppId(mContext), version);
    }
}
