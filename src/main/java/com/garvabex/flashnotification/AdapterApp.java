/*
 * Lists entries with an icon, a name and an ignore checkbox, and filters them by a search string.
 * Ticking a row's box persists its description in the ignore list through LoadSaveListIgnor;
 * unticking removes every matching entry. Two static lists are shared by all instances: `items`
 * holds every entry and is what the filter searches, while `itemsFiltered` holds the rows on
 * screen and is what `getItem` and `getView` index into. `publishResults` swaps `itemsFiltered`
 * and refills the superclass's own list, so the row count and the rows served stay in step.
 */
package com.garvabex.flashnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdapterApp extends ArrayAdapter<Item> implements Filterable {
    private Context context;
    int id;
    SharedPreferences prefs;
    private Filter filter;
    /**
     * Full entry list that `performFiltering` copies from. Being static, a second adapter replaces
     * it for every instance.
     */
    public static List<Item> items;
    /**
     * Rows currently visible. Positions passed to `getItem`, `getView` and the click listener are
     * indexes into this list.
     */
    public static List<Item> itemsFiltered;

    public AdapterApp(Context mContext, int textViewResourceId, List<Item> objects) {
        super(mContext, textViewResourceId, objects);
        context = mContext;
        id = textViewResourceId;
        // `itemsFiltered` is the caller's list itself, while `items` is a new copy, so a click
        // replaces its row's item in both.
        itemsFiltered=objects;
        items = new ArrayList<>(objects);
        filter = new MangaNameFilter();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        getFilter();
    }

    @Override
    public Item getItem(int i){
        // Reads `itemsFiltered` rather than the superclass list, so a position always resolves
        // against the current filter result.
        return itemsFiltered.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CheeseViewHolder clickHolder;
        CheeseViewHolder holder;
        // A recycled row keeps its holder in the view tag, so views are looked up only once per
        // inflated row.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(id, null);
            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }

        // An empty list or an out-of-range position leaves the row bound to whatever it showed
        // before; the exception is swallowed.
        if (itemsFiltered.size() != 0) {
            try {
                holder.build(itemsFiltered.get(position).getName(), itemsFiltered.get(position).getImage(), itemsFiltered.get(position).getIgnor());
            } catch (IndexOutOfBoundsException ignored){}
        }
        clickHolder= holder;
        // The listener is replaced on every bind, so it always carries this binding's `position`
        // and holder.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Item itemTemp = itemsFiltered.get(position);
                // The entry is removed and a new Item with the new ignore flag is inserted at the
                // same index. The rest of the list keeps its order.
                itemsFiltered.remove(position);

                if (clickHolder.checkBox.isChecked()) {
                    itemsFiltered.add(position , new Item(itemTemp.getName(), itemTemp.getImage(), itemTemp.getDescription(), true));

                    List<ItemIgnore> itemsIgnore = LoadSaveListIgnor.LoadList(context);
                    // The description is appended without checking for an existing entry, so
                    // ticking twice stores it twice.
                    itemsIgnore.add(new ItemIgnore(itemsFiltered.get(position).getDescription()));
                    LoadSaveListIgnor.SaveList(context, itemsIgnore);
                } else {
                    itemsFiltered.add(position , new Item(itemTemp.getName(), itemTemp.getImage(), itemTemp.getDescription(), false));

                    List<ItemIgnore> itemsIgnore = LoadSaveListIgnor.LoadList(context);
                    // Decrementing `i` after a removal keeps the loop from skipping the element
                    // that slides into slot `i`. As a result, every duplicate entry is removed.
                    for (int i = 0; i < itemsIgnore.size(); i++) {
                        if (itemsIgnore.get(i).getName().equals(itemsFiltered.get(position).getDescription())) {
                            itemsIgnore.remove(i--);
                            LoadSaveListIgnor.SaveList(context, itemsIgnore);
                        }
                    }
                }
                // Looks up the replaced entry in the full list so the new flag survives the next
                // filter pass. If it is not found, `k` is -1 and the full list is left unchanged.
                int k = items.indexOf(itemTemp);
                if (k >= 0) items.set(k, itemsFiltered.get(position));
            }
        });
        return convertView;
    }
    public String applicationLabel(ApplicationInfo ai) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationLabel(ai).toString();
    }

    /**
     * The constructor runs once per inflated row and sets the name colour there. Later binds only
     * change the text, icon and box.
     */
    private class CheeseViewHolder {
        private TextView txt_name;
        private ImageView image;
        private CheckBox checkBox;

        private CheeseViewHolder(View v) {
            txt_name = (TextView) v.findViewById(R.id.file_name);
            image = (ImageView) v.findViewById(R.id.Play_list_image);
            checkBox = (CheckBox) v.findViewById(R.id.checkBox);
            txt_name.setTextColor(context.getResources().getColor(R.color.colorWave));
        }

        void build(String title, Drawable icon, boolean ignor) {
            txt_name.setText(title);
            // `setChecked` does not fire the OnClickListener, so binding a row never writes to the
            // ignore list; only a user tap does.
            checkBox.setChecked(ignor);
            image.setImageDrawable(icon);
        }
    }
    @Override
    public Filter getFilter() {
        // The constructor already creates the filter, so this fallback runs only if the field is
        // null.
        if (filter == null) {
            filter = new MangaNameFilter();
        }
        return filter;
    }

    private class MangaNameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // A non-empty query is matched as a case-insensitive substring of the description. For
            // example, "ma" matches the description "Mail" because "mail" contains "ma". The full
            // list is copied first so the scan works on a snapshot.
            if (constraint.toString().length() > 0) {
                ArrayList<Item> filt = new ArrayList<>();
                ArrayList<Item> lItems = new ArrayList<>();
                synchronized (this) {
                    lItems.addAll(items);
                }
                for (int i = 0, l = lItems.size(); i < l; i++) {
                    Item item = lItems.get(i);
                    if (item.getDescription().toLowerCase().contains(constraint))
                        filt.add(item);
                }
                result.count = filt.size();
                result.values = filt;
            } else {
                // An empty query returns `items` itself rather than a copy, so afterwards
                // `itemsFiltered` and `items` are the same list.
                synchronized (this) {
                    result.count = items.size();
                    result.values = items;
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            itemsFiltered = (ArrayList<Item>) results.values;
            notifyDataSetChanged();
            // The adapter's count comes from the superclass list, since `getCount` is not
            // overridden. Clearing it and re-adding each filtered entry keeps the count equal to
            // the size of `itemsFiltered`.
            clear();
            for (int i = 0, l = itemsFiltered.size(); i < l; i++)
                add(itemsFiltered.get(i));
            notifyDataSetInvalidated();
        }
    }
}
