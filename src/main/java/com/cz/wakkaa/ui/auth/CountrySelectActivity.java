package com.cz.wakkaa.ui.auth;

import android.app.Activity;
import android.content.Intent;

import com.cz.wakkaa.R;
import com.cz.wakkaa.api.auth.bean.CountryInfo;
import com.cz.wakkaa.base.BaseActivity;
import com.cz.wakkaa.ui.auth.view.CountrySelectDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Country or area picker. The list comes from three parallel arrays: country_tab (names),
 * country_num (dialling codes with "+") and country_index (the index letter of each name). A tap
 * on a country finishes with RESULT_OK and the CountryInfo under the extra "countryInfo"
 * (done by CountrySelectDelegate).
 */
public class CountrySelectActivity extends BaseActivity<CountrySelectDelegate> {

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CountrySelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Class<CountrySelectDelegate> getDelegateClass() {
        return CountrySelectDelegate.class;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        String[] names = getResources().getStringArray(R.array.country_tab);
        String[] codes = getResources().getStringArray(R.array.country_num);
        String[] indexes = getResources().getStringArray(R.array.country_index);
        List<CountryInfo> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new CountryInfo(codes[i], names[i], indexes[i]));
        }
        viewDelegate.setCountryInfos(list);
    }
}
