/*
 * Builds the FAQ list from string resources: one section title, then one row per question that
 * carries its answer. FAQsAdapter picks a layout for each item type and fills in either the title
 * or the question and answer. Tapping a row flips the visibility of its answer view in place.
 */
package com.altavan.sportdv.ui.profile;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.FAQsBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera connection FAQ: questions under their section titles; tapping a question shows or
 * hides its answer.
 */
public class FAQsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_faqs;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        List<FAQsBean> items = new ArrayList<>();
        items.add(new FAQsBean(true, getString(R.string.faqs_connect_title)));
        String[] questions = getResources().getStringArray(R.array.faqs_connect_questions);
        String[] answers = getResources().getStringArray(R.array.faqs_connect_answers);
        // The length of questions drives the loop, so answers needs at least as many entries or
        // the index throws. Any extra answers are ignored.
        for (int i = 0; i < questions.length; i++) {
            items.add(new FAQsBean(false, questions[i], answers[i]));
        }
        FAQsAdapter adapter = new FAQsAdapter(items);
        RecyclerView list = findViewById(R.id.rv_faqs);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Title rows have no details view, so the lookup returns null and tapping a title does
            // nothing.
            View details = view.findViewById(R.id.tv_faqs_details);
            if (details != null) {
                // The shown or hidden state is kept only on the view, not in the items.
                details.setVisibility(details.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    static class FAQsAdapter extends BaseMultiItemQuickAdapter<FAQsBean, BaseViewHolder> {
        FAQsAdapter(List<FAQsBean> data) {
            super(data);
            // Each type has to be registered here, or the adapter has no layout for items of that
            // type.
            addItemType(FAQsBean.FAQS_TITLE_VIEW_TYPE, R.layout.item_faqs_title);
            addItemType(FAQsBean.FAQS_TITLE_CONTENT_TYPE, R.layout.item_faqs_content);
        }

        @Override
        protected void convert(BaseViewHolder helper, FAQsBean item) {
            if (item.isFAQTitle()) {
                helper.setText(R.id.tv_faqs_title, item.getFAQContent());
            } else {
                helper.setText(R.id.tv_faqs_content, item.getFAQContent())
                        .setText(R.id.tv_faqs_details, item.getFAQDetails());
            }
        }
    }
}
