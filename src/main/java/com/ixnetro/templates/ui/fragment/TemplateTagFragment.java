/*
 * Reads a tag flag and title from the arguments, requests the tag list for that flag and builds
 * one BannerView page per returned tag, in a pager paired with segment tabs. Tab selection and
 * page swipes keep each other in step. An empty or failed response shows an empty layout, and
 * tapping it requests the tags again. The "collection" flag skips the initial request. On the
 * "home" flag the first tag's flag is stored in the static homeTagType, which BannerView reads to
 * decide which page shows banners.
 */
package com.ixnetro.templates.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.ixnetro.base.ui.BaseFragment;
import com.ixnetro.lot.R;
import com.ixnetro.templates.adapter.FragmentListPagerAdapter;
import com.ixnetro.templates.entity.TagEntity;
import com.ixnetro.templates.listener.OnTabSelectAdapter;
import com.ixnetro.templates.listener.PageChangeAdapter;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.view.AutoHeightViewPager;

import java.util.ArrayList;
import java.util.List;

public class TemplateTagFragment extends BaseFragment {

    /**
     * Argument keys for the flag and title; both default to an empty string when absent.
     */
    public static String TAG_FLAG_KEY = "bundle_tag_flag";
    public static String TAG_TITLE_KEY = "bundle_tag_title";
    /**
     * 网络请求标签
     */
    private String tagFlag;
    /**
     * 标题
     */
    private String tagTitle;

    /**
     * 首页标签类型 -- 第一个
     */
    public static String homeTagType;

    /**
     * TabLayout
     */
    private SegmentTabLayout tabLayout;

    /**
     * ViewPager
     */
    private AutoHeightViewPager viewPager;

    /**
     * Child pages in tab order, cleared and rebuilt on every successful load.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private TextView emptyText;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tag_templates;
    }

    @Override
    protected void initView(View view) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            tagFlag = bundle.getString(TAG_FLAG_KEY, "");
            tagTitle = bundle.getString(TAG_TITLE_KEY, "");
        }

        tabLayout = view.findViewById(R.id.fragment_tabLayout);
        viewPager = view.findViewById(R.id.fragment_vp);

        tabLayout.setOnTabSelectListener(new OnTabSelectAdapter() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
                // The pager is asked to lay out again after the page changes, since it sizes
                // itself to its content.
                viewPager.requestLayout();
            }
        });

        viewPager.addOnPageChangeListener(new PageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab in step when the user swipes the pager.
                tabLayout.setCurrentTab(position);
            }
        });

        TextView titleText = view.findViewById(R.id.fragment_tag_title_tv);
        titleText.setText(tagTitle);

        //空布局
        emptyLayout = view.findViewById(R.id.layout_empty_view);
        emptyText = emptyLayout.findViewById(R.id.tv_error_msg);
        // Tapping the empty layout repeats the tag request, which is how a failed or empty load is
        // retried.
        emptyLayout.setOnClickListener(v -> {
            loadTags();
        });
        contentLayout = view.findViewById(R.id.fragment_tag_ll);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        // A "collection" flag gets no tag request here; the page stays as initView left it.
        if (!"collection".equals(tagFlag)) {
            loadTags();
        }
    }

    private void loadTags() {
        //loading……
        showLoading(getString(R.string.loading_show), false);
        TemplateRepository.getInstance().getTags(this, new ApiSubscriber<List<TagEntity>>() {
            @Override
            protected void onSuccess(long timeMillis, List<TagEntity> result) {
                hideLoading();
                if (result == null || result.size() == 0) {
                    //空布局
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.empty_no_data));
                    contentLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    fragments.clear();
                    // tabs[i] holds the name for fragments[i], so tab and page positions match.
                    String[] tabs = new String[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        TagEntity tagEntity = result.get(i);
                        // homeTagType is static and shared by all instances. Only the first tag of
                        // the "home" page sets it, to that tag's flag, and BannerView loads banners
                        // only where its flag equals it.
                        if (i == 0 && "home".equals(tagFlag)) {
                            homeTagType = tagEntity.getFlag();
                        }
                        fragments.add(BannerView.newInstance(tagEntity.getFlag()));
                        tabs[i] = tagEntity.getName();
                    }
                    // The limit equals the tag count, so every page is kept. Example: 4 tags give
                    // a limit of 4, and each BannerView keeps its list and scroll position when
                    // others are selected.
                    viewPager.setOffscreenPageLimit(result.size());
                    viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments));

                    tabLayout.setTabData(tabs);
                    // The first tab is selected after the tab data is set, matching the pager's
                    // first page.
                    tabLayout.setCurrentTab(0);
                }
            }

            @Override
            protected void onFailure(int code, String errorMessage) {
                super.onFailure(code, errorMessage);
                // Only the empty layout is shown with the failure text; contentLayout keeps
                // whatever visibility it had.
                hideLoading();
                //空布局
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.empty_load_failure));
            }
        }, tagFlag);
    }

}
