/*
 * Builds the country and area picker: the list gets a divider and an adapter whose selection
 * returns the chosen CountryInfo to the calling activity as an OK result and closes it.
 * setCountryInfos sorts the entries by index letter, inserts a header row before each new letter,
 * and hands the rows to the adapter and the side bar. It must run after initWidget has created the
 * adapter.
 */
package com.cz.wakkaa.ui.auth.view;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryData;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.base.CommonTitleBarDelegate;
import com.cz.wakkaa.ui.auth.adapter.CountryOrAreaAdapter;
import com.cz.wakkaa.ui.widget.ZSideBar;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import library.common.util.APKUtils;

/**
 * 国家选择
 */
public class CountrySelectDelegate extends CommonTitleBarDelegate {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.zSideBar)
    ZSideBar zSideBar;

    CountryOrAreaAdapter adapter;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle(R.string.country_and_area);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CountryOrAreaAdapter(getActivity());
        adapter.setOnSelectCountryListener(new CountryOrAreaAdapter.OnSelectCountryListener() {
            @Override
            public void onSelectCountry(CountryInfo countryInfo) {
                Intent intent = new Intent();
                // The caller reads the choice from the "countryInfo" extra of the result Intent.
                intent.putExtra("countryInfo", countryInfo);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // Half a density-independent pixel, converted to pixels, sets the divider thickness.
        int dividerSize = APKUtils.dip2px(getActivity(), 0.5f);
        RecyclerViewDivider
                .with(getActivity())
                .size(dividerSize)
                .color(ContextCompat.getColor(getActivity(), R.color.c_e1e1e1))
                .build().addTo(rv);
        rv.setAdapter(adapter);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_country;
    }

    public void setCountryInfos(List<CountryInfo> list) {
        // Sorts the caller's list in place.
        Collections.sort(list, new PinyinComparator());
        List<CountryData> countryDataList = new ArrayList<>();
        // Starts empty so the first entry gets a header, unless its index is itself empty.
        String lastIndex = "";
        for (int i = 0; i < list.size(); i++) {
            CountryInfo info = list.get(i);
            // For example, indexes A, A, B give the rows: header A, entry, entry, header B, entry.
            if (info.index.equals(lastIndex)) {
                countryDataList.add(new CountryData(info.index, info));
            } else {
                countryDataList.add(new CountryData(info.index));
                countryDataList.add(new CountryData(info.index, info));
                lastIndex = info.index;
            }
        }
        adapter.setData(countryDataList);
        zSideBar.setupWithRecycler(rv);
    }

    /**
     * Orders by the index string only; entries with equal indexes keep their relative order
     * because Collections.sort is stable.
     */
    public class PinyinComparator implements Comparator<CountryInfo> {
        @Override
        public int compare(CountryInfo o1, CountryInfo o2) {
            return o1.index.compareTo(o2.index);
        }

    }

}
