package com.garvabex.flashnotification;

import android.content.Context;

import java.util.Comparator;

/**
 * Sorts the app list by app name, ignoring case.
 */
public class ListComparator implements Comparator<Item> {

    public ListComparator(Context context) {
    }

    @Override
    public int compare(Item item1, Item item2) {
        return item1.getName().compareToIgnoreCase(item2.getName());
    }
}
