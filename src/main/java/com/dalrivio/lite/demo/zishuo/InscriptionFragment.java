/*
 * Builds the lines of a text video and lays them over the edit as timed picture captions. The text
 * list begins with one empty line for typing. The inscription list is filled from the resource
 * server one category at a time, and its use button replaces the typed lines with the
 * inscription's lines. On confirm, the style is applied to every line, the captions laid before
 * are removed from the editor, and each line with text becomes a PNG caption with an equal share
 * of the edit's length. The host activity then finishes the step.
 */
package com.dalrivio.lite.demo.zishuo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.zishuo.adapter.InscriptionAdapter;
import com.dalrivio.lite.demo.zishuo.adapter.TextAdapter;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.bean.TextNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.PreviewHost;
import unnamed.EffectLoader;
import unnamed.HorizontalTextStyle;
import unnamed.RotateTextStyle;
import unnamed.TextNodeManager;
import unnamed.TextStyle;
import unnamed.VerticalTextStyle;
import unnamed.ZishuoSettings;

/**
 * The text video's text step: its lines, typed (TextAdapter) or taken from a ready-made
 * inscription (texts others have used, listed from the resource server). Confirming lays the lines
 * with text one after another over the edit, each in the chosen style.
 */
public class InscriptionFragment extends BaseFragment {

    /** One inscription: its title, how many have used it and its lines. */
    public static class InscriptionData {
        private final String title;
        private final int useCount;
        private final List<String> lines;

        public InscriptionData(String title, int useCount, List<String> lines) {
            this.title = title;
            this.useCount = useCount;
            this.lines = lines;
        }

        public String getTitle() {
            return title;
        }

        public int getUseCount() {
            return useCount;
        }

        public List<String> getLines() {
            return lines;
        }
    }

    /**
     * Set in onAttach, so the attaching context must implement PreviewHost; the cast throws
     * otherwise.
     */
    public PreviewHost host;
    public TextStyle textStyle;
    /**
     * Owned by this fragment and shown by textAdapter. The use button and layLines both work on
     * this same list.
     */
    public ArrayList<TextNode> textNodes = new ArrayList<>();
    public TextAdapter textAdapter;
    /**
     * Filled while the view is up, as each category arrives from the server.
     */
    public ArrayList<InscriptionData> inscriptions = new ArrayList<>();
    public InscriptionAdapter inscriptionAdapter;

    /**
     * A null style is replaced in onCreateView with one chosen from the saved style type.
     */
    public static InscriptionFragment newInstance(TextStyle textStyle) {
        InscriptionFragment fragment = new InscriptionFragment();
        fragment.textStyle = textStyle;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (PreviewHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_inscription, container, false);
        if (textStyle == null) {
            // The style panel announces its default only once while the app runs; a later editing
            // screen has the style of the panel's saved type.
            int type = ZishuoSettings.getInstance().getStyleType();
            // Type 2 is horizontal and type 3 is vertical; any other value, including no saved
            // choice, gives the rotating style.
            textStyle = type == 2 ? new HorizontalTextStyle(getContext())
                    : type == 3 ? new VerticalTextStyle(getContext()) : new RotateTextStyle(getContext());
        }
        // One empty line so there is an input to type in right away.
        textNodes.add(new TextNode());
        textAdapter = new TextAdapter(getContext(), textNodes);
        RecyclerView textList = findViewById(R.id.rv_text);
        textList.setLayoutManager(new LinearLayoutManager(getContext()));
        textList.setAdapter(textAdapter);

        inscriptionAdapter = new InscriptionAdapter(getContext(), inscriptions);
        // Other positions are ignored here; only -1 replaces the text.
        inscriptionAdapter.setOnItemClickListener((position, item) -> {
            // The use button (-1) makes the inscription's lines the text's lines.
            if (position == -1) {
                textNodes.clear();
                for (String line : ((InscriptionData) item).getLines()) {
                    TextNode node = new TextNode();
                    node.setText(line);
                    textNodes.add(node);
                }
                textAdapter.notifyDataSetChanged();
            }
        });
        RecyclerView inscriptionList = findViewById(R.id.rv_inscription);
        inscriptionList.setLayoutManager(new LinearLayoutManager(getContext()));
        inscriptionList.setAdapter(inscriptionAdapter);
        loadInscriptions();

        findViewById(R.id.ivCancel).setOnClickListener(v -> host.onBack());
        findViewById(R.id.ivSure).setOnClickListener(v -> {
            // The style goes to every line before the captions are drawn, and onSure runs only
            // after the captions are in the editor.
            textAdapter.applyStyleToAll();
            layLines();
            host.onSure();
        });
        return rootView;
    }

    /** The resource server's inscriptions, each of its categories in turn. */
    private void loadInscriptions() {
        UIConfiguration uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        // A one-slot array lets the callback reach the loader, which does not exist yet when the
        // callback is created.
        EffectLoader[] loader = new EffectLoader[1];
        loader[0] = new EffectLoader(new EffectLoader.Callback() {
            @Override
            public void onSortLoaded(ArrayList<ISortApi> list) {
                for (ISortApi sort : list) {
                    // Each category is loaded separately, and every answer arrives through
                    // onDataLoaded.
                    loader[0].loadData(sort.getId(), sort.getName());
                }
            }

            @Override
            public void onDataLoaded(List data, String sortId) {
                // Inscriptions are appended in the order the categories answer.
                inscriptions.addAll(data);
                inscriptionAdapter.notifyDataSetChanged();
            }
        }, uiConfig.mResTypeUrl, uiConfig.subUrl, "inscription");
        loader[0].loadSorts();
    }

    /**
     * The lines with text share the edit's length in their order; each is drawn in the style and
     * laid over the middle of the preview for its time, in place of the lines laid before.
     */
    private void layLines() {
        // The caption list is shared through TextNodeManager. Removing its captions from the
        // editor and clearing it means that confirming again replaces the earlier lines instead of
        // adding to them.
        List<CaptionLiteObject> captions = TextNodeManager.getInstance().getCaptions();
        for (CaptionLiteObject caption : captions) {
            host.getEditor().deleteSubtitleObject(caption);
        }
        captions.clear();
        ArrayList<TextNode> lines = new ArrayList<>();
        for (TextNode node : textNodes) {
            if (!TextUtils.isEmpty(node.getText())) {
                lines.add(node);
            }
        }
        float share = host.getDuration() / 1000f / Math.max(1, lines.size());
        File dir = new File(getContext().getFilesDir(), "zishuo");
        dir.mkdirs();
        for (int i = 0; i < lines.size(); i++) {
            Bitmap bitmap = textStyle.draw(lines.get(i), i);
            // The time plus the index keeps each file name unique within one confirm and across
            // confirms.
            File file = new File(dir, System.currentTimeMillis() + "_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // A line whose PNG cannot be written gets no caption and keeps its old times. Its
                // time slot stays empty.
                continue;
            }
            CaptionLiteObject caption = new CaptionLiteObject(getContext(), file.getPath());
            // The longer side of the bitmap becomes 0.8 of the preview in 0..1 coordinates. For
            // example, a 400 by 200 bitmap gets a scale of 0.002, giving the rectangle 0.1, 0.3,
            // 0.9, 0.7.
            float scale = 0.8f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
            caption.setShowRectF(new RectF(0.5f - halfWidth, 0.5f - halfHeight, 0.5f + halfWidth, 0.5f + halfHeight));
            // The line keeps the same time range as its caption.
            lines.get(i).setBegin(share * i);
            lines.get(i).setEnd(share * (i + 1));
            caption.setTimelineRange(share * i, share * (i + 1));
            host.getEditor().updateSubtitleObject(caption);
            captions.add(caption);
        }
    }
}
