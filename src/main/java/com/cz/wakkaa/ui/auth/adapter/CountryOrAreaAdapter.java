/*
 * Shows a list of country or area entries mixed with letter header rows, choosing each row's
 * layout from the item's title flag, and reports a tapped entry to a registered listener. Data
 * arrives whole through setData and is indexed by adapter position throughout.
 */
package com.cz.wakkaa.ui.auth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryData;
import com.cz.wakkaa.api.auth.bean.CountryInfo;

import java.util.ArrayList;
import java.util.List;

public class CountryOrAreaAdapter extends RecyclerView.Adapter<CountryOrAreaHolder> {

    /**
     * Starts empty so counts work before setData; setData replaces the reference rather than
     * copying the list.
     */
    private List<CountryData> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Header rows use the text layout and entry rows use the country layout.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;

    public CountryOrAreaAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Optional; taps are dropped while it is null.
     */
    private OnSelectCountryListener mListener;

    public void setOnSelectCountryListener(OnSelectCountryListener listener) {
        this.mListener = listener;
    }

    public void setData(List<CountryData> data) {
        this.mData = data;
        // Redraws every row because the whole list is swapped at once.
        notifyDataSetChanged();
    }

    public CountryData getItem(int pos) {
        // Returns null for positions at or past the end, for example position 5 in a five-item
        // list; a negative position still throws.
        return pos < mData.size() ? mData.get(pos) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        CountryData data = mData.get(position);
        if (data.mIsTitle) {
            return TYPE_TITLE;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public CountryOrAreaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case TYPE_TITLE:
                v = mInflater.inflate(R.layout.auth_item_text, parent, false);
                break;
            case TYPE_CONTENT:
                v = mInflater.inflate(R.layout.auth_item_country_or_area, parent, false);
                break;
        }
        // Both types returned by getItemViewType map to a layout, so v is set for every row this
        // adapter creates.
        return new CountryOrAreaHolder(v);
    }

    @Override
    public void onBindViewHolder(CountryOrAreaHolder holder, int position) {
        int viewType = getItemViewType(position);
        CountryData data = mData.get(position);
        switch (viewType) {
            case TYPE_TITLE:
                holder.getView(R.id.tv_title, TextView.class).setText(data.mTitle);
                break;
            case TYPE_CONTENT:
                holder.getView(R.id.tv_name, TextView.class).setText(data.mCountryInfo.label);
                holder.getView(R.id.tv_number, TextView.class).setText(data.mCountryInfo.value);
                // Only entry rows get a click listener. Holders are created per view type, so
                // header holders never receive one.
                holder.itemView.setOnClickListener(new ClickListener(data.mCountryInfo));
                break;
        }
    }

    /**
     * Captures one CountryInfo per bind so the listener receives the entry shown in that row.
     */
    private class ClickListener implements View.OnClickListener {
        private CountryInfo countryInfo;

        public ClickListener(CountryInfo countryInfo) {
            this.countryInfo = countryInfo;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onSelectCountry(countryInfo);
            }
        }
    }

    public interface OnSelectCountryListener {
        void onSelectCountry(CountryInfo countryInfo);
    }

}
