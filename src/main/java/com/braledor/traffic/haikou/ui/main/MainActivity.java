/*
 * Hosts the two tabs in a ViewPager and keeps the shown page in step with mVisiblePagerPosition.
 * The first page is set from it, and a property callback moves the pager each time it changes, for
 * example when a tab click reaches onViewClicked.
 */
package com.braledor.traffic.haikou.ui.main;

import android.databinding.Observable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.braledor.traffic.haikou.R;
import com.braledor.traffic.haikou.binding.MainActivityBinding;

import xuqk.github.zlibrary.baseui.ZActivity;

/**
 * 启动页：首页与我的两个标签，页面随 mVisiblePagerPosition 切换
 */
public class MainActivity extends ZActivity<MainActivityBinding, MainViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        MainActivityBinding binding = getBinding();
        MainViewModel viewModel = getCurrentViewModel();
        binding.setViewModel(viewModel);
        binding.mainPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the mine tab; getCount limits positions to 0 and
                // 1.
                return position == 0 ? new HomeFragment() : new MineFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        binding.mainPager.setCurrentItem(viewModel.mVisiblePagerPosition.get(), false);
        viewModel.mVisiblePagerPosition.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Switches without animation. Swipes in the pager are not written back to
                // mVisiblePagerPosition here.
                binding.mainPager.setCurrentItem(viewModel.mVisiblePagerPosition.get(), false);
            }
        });
    }
}
