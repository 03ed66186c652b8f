/*
 * Stand-in for the JD address selector (chihane:jdaddressselector): a view with a tab for each
 * level and a list of the current level's entries. It lists the provinces from the provider, then
 * the chosen province's cities, then that city's counties (then streets); when a level comes back
 * empty, or a street is chosen, it reports the choice. A tab goes back to its level.
 */
package chihane.jdaddressselector;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import java.util.ArrayList;
import java.util.List;

public class AddressSelector {

    private static final int LEVELS = 4;

    private final LinearLayout view;
    private final TextView[] tabs = new TextView[LEVELS];
    private final ArrayAdapter<String> adapter;
    private final List<?>[] lists = new List<?>[LEVELS];
    private final Object[] chosen = new Object[LEVELS];
    private int level;
    private AddressProvider provider;
    private OnAddressSelectedListener listener;

    public AddressSelector(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        LinearLayout tabRow = new LinearLayout(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < LEVELS; i++) {
            final int tabLevel = i;
            TextView tab = new TextView(context);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextColor(Color.rgb(0xE5, 0x39, 0x35));
            tab.setGravity(Gravity.CENTER);
            tab.setVisibility(View.GONE);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabLevel < level && lists[tabLevel] != null) {
                        show(tabLevel, lists[tabLevel]);
                    }
                }
            });
            tabs[i] = tab;
            tabRow.addView(tab);
        }
        view.addView(tabRow);
        // Only a plain list sits under the tabs; the library's selector also shows a progress bar
        // while a level is loading.
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                choose(position);
            }
        });
        view.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setAddressProvider(AddressProvider provider) {
        this.provider = provider;
        provider.provideProvinces(this.<Province>receiver(0));
    }

    private <T> AddressProvider.AddressReceiver<T> receiver(final int receiverLevel) {
        return new AddressProvider.AddressReceiver<T>() {
            @Override
            public void send(List<T> data) {
                if (data == null || data.isEmpty()) {
                    report();
                } else {
                    show(receiverLevel, data);
                }
            }
        };
    }

    private void show(int showLevel, List<?> data) {
        lists[showLevel] = data;
        level = showLevel;
        for (int i = 0; i < LEVELS; i++) {
            tabs[i].setVisibility(i <= showLevel ? View.VISIBLE : View.GONE);
        }
        tabs[showLevel].setText("请选择");
        adapter.clear();
        for (Object item : data) {
            adapter.add(nameOf(item));
        }
    }

    private void choose(int position) {
        Object item = lists[level].get(position);
        chosen[level] = item;
        for (int i = level + 1; i < LEVELS; i++) {
            chosen[i] = null;
        }
        tabs[level].setText(nameOf(item));
        switch (level) {
            case 0:
                provider.provideCitiesWith(((Province) item).id, this.<City>receiver(1));
                break;
            case 1:
                provider.provideCountiesWith(((Province) chosen[0]).id, ((City) item).id, this.<County>receiver(2));
                break;
            case 2:
                provider.provideStreetsWith(((County) item).id, this.<Street>receiver(3));
                break;
            default:
                report();
                break;
        }
    }

    private void report() {
        if (listener != null) {
            listener.onAddressSelected((Province) chosen[0], (City) chosen[1], (County) chosen[2], (Street) chosen[3]);
        }
    }

    private static String nameOf(Object item) {
        if (item instanceof Province) return ((Province) item).name;
        if (item instanceof City) return ((City) item).name;
        if (item instanceof County) return ((County) item).name;
        return ((Street) item).name;
    }
}
