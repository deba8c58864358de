/*
 * Contract for views where units are picked by id: reading and setting the choice, freezing input,
 * reloading by category and reporting a total.
 */
package com.dalbelio.views;

import java.util.ArrayList;

public interface Choiceable {

    public static interface OnReloadEndListener {
        public void onReloadEnd(Choiceable view);
    }

    public ArrayList<String> getChoice();
    public void freeze();
    public void unfreeze();
    public boolean isFreeze();
    public void reload(String categoryId);
    public int getTotal();
    public void initSelection(ArrayList<String> selections);
    public void check(String unitId);
    public void setOnReloadEndListener(OnReloadEndListener listener);
}
