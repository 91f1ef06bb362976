/*
 * Shows a list of templates one under another, scrolled to the tapped one, and returns which
 * template the user chose to the caller. launch passes the list through a static field and starts
 * this screen for a result. onCreate builds the adapter on that list, and a tap on an item ends
 * the screen with that item's position.
 */
package com.dalrivio.lite.demo.ae;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AEPreviewAdapter;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.BaseActivity;

import java.util.ArrayList;

import unnamed.ItemClickListener;

/**
 * A template list page's templates one under another, from the one tapped: its cover, what media
 * it takes and its make button; making with one returns its index to the list page.
 */
public class AEDetailActivity extends BaseActivity {
    public static final String RESULT_INDEX = "ae_index";
    /**
     * onCreate shows whatever list the last launch call stored here; before any launch it is the
     * empty list.
     */
    private static ArrayList<AETemplateInfo> templates = new ArrayList<>();

    /**
     * context must be an Activity because it is cast to start this screen for a result. index
     * chooses the template scrolled to first, and sameStyle turns on the adapter's same-style
     * mode.
     */
    public static void launch(Context context, ArrayList<AETemplateInfo> list, int index, boolean sameStyle, int requestCode) {
        templates = list;
        Intent intent = new Intent(context, AEDetailActivity.class)
                .putExtra("ae_index", index)
                .putExtra("same_style", sameStyle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_ae_detail);
        RecyclerView recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AEPreviewAdapter adapter = new AEPreviewAdapter(templates, this);
        adapter.setSameStyleMode(getIntent().getBooleanExtra("same_style", false));
        adapter.setOnItemClickListener((ItemClickListener<AETemplateInfo>) (position, info) -> {
            // The position is an index into the list that launch stored, so the caller can look it
            // up in its own list under RESULT_INDEX.
            setResult(RESULT_OK, new Intent().putExtra(RESULT_INDEX, position));
            finish();
        });
        recyclerView.setAdapter(adapter);
        // Without an ae_index extra the list opens at its first template.
        recyclerView.scrollToPosition(getIntent().getIntExtra("ae_index", 0));
    }
}
