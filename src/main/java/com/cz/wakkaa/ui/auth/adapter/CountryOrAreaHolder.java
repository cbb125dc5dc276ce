package com.cz.wakkaa.ui.auth.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for CountryOrAreaAdapter. Views are looked up once per id and then kept, so a
 * recycled row does not search its tree again.
 */
public class CountryOrAreaHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    public CountryOrAreaHolder(View itemView) {
        super(itemView);
    }

    /**
     * The view with this id inside the row, cast to type. An id the row lacks gives null.
     */
    public <T extends View> T getView(int id, Class<T> type) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return type.cast(view);
    }
}
