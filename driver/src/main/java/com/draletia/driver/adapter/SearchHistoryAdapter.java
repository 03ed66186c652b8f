package com.draletia.driver.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The searched places of AddressFragment's history grid (gv_history).
 */
public class SearchHistoryAdapter extends ArrayAdapter<String> {

    public SearchHistoryAdapter(Context context, List<String> history) {
        super(context, android.R.layout.simple_list_item_1, history);
    }
}
