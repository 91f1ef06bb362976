/*
 * A fragment with radio buttons for three subtitle text styles, five tool tabs, and a horizontal
 * list of style items. onCreateView restores the style type, selected item and default flag from
 * the ZishuoSettings singleton and checks the matching button. onViewCreated then builds the list
 * and the three style objects. Style buttons and list taps notify the listener and write the
 * choice back to ZishuoSettings, while tool tabs only forward to listener callbacks.
 */
package com.dalrivio.lite.demo.zishuo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.zishuo.adapter.ZishuoStyleAdapter;
import com.dalrivio.publik.fragment.BaseFragment;

import java.util.ArrayList;

import unnamed.PreviewHost;
import unnamed.HorizontalTextStyle;
import unnamed.ItemClickListener;
import unnamed.RotateTextStyle;
import unnamed.StyleInfo;
import unnamed.TextStyle;
import unnamed.VerticalTextStyle;
import unnamed.ZishuoSettings;

public class ZishuoFragment extends BaseFragment implements View.OnClickListener {

    public RecyclerView styleList;

    public PreviewHost activityCallback;
    public ZishuoFragmentListener listener;

    /**
     * 1 means rotate, 2 horizontal and 3 vertical, following the mapping in initViews and onClick.
     */
    public int styleType = 1;

    public int selectedStyle = 0;
    public boolean showDefault = true;

    public TextStyle rotateTextStyle;
    public TextStyle horizontalTextStyle; // 水平字幕风格
    public TextStyle verticalTextStyle; // 垂直字幕风格

    public ArrayList<StyleInfo> styleItems = new ArrayList<>();
    public ZishuoStyleAdapter styleAdapter;

    /**
     * Id of the last clicked button, or -1 after clearChecked.
     */
    public int checkedId = -1;

    /**
     * Runs from onViewCreated, after initViews has found styleList. A tap persists both the
     * current styleType and the tapped position, so reopening restores the same item.
     */
    private void initStyleList() {
        styleAdapter = new ZishuoStyleAdapter(styleItems, getContext());
        styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleList.setAdapter(styleAdapter);
        styleAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if(position != -1){
                    styleAdapter.setSelectedPosition(position);
                    if (listener != null) {
                        listener.onStyleSelected(((StyleInfo) data).getTextStyle(),null);
                    }
                    selectedStyle = position;
                    ZishuoSettings.getInstance().setStyleType(styleType);
                    ZishuoSettings.getInstance().setSelectedStyle(position);
                }
            }
        });

        // Created here, so the style buttons only pass real styles once the view is created.
        rotateTextStyle = new RotateTextStyle(getContext());
        horizontalTextStyle = new HorizontalTextStyle(getContext());
        verticalTextStyle = new VerticalTextStyle(getContext());

        // On the first showing, the rotate style is pushed and the flag is cleared in settings, so
        // later creations skip this step.
        if(showDefault){
            if (listener != null) {
                listener.onStyleSelected(rotateTextStyle,null);
            }
            ZishuoSettings.getInstance().setShowDefault(false);
        }
        styleAdapter.setSelectedPosition(selectedStyle); // 设置默认选中

    }

    public static ZishuoFragment newInstance() {
        return new ZishuoFragment();
    }

    /**
     * Any styleType other than 2 or 3 checks the rotate button.
     */
    private void initViews(){
        styleList = (RecyclerView) findViewById(R.id.rv_style);
        findViewById(R.id.rb_rotate_text).setOnClickListener(this);
        findViewById(R.id.rb_horizontal_text).setOnClickListener(this);
        findViewById(R.id.rb_vertical_text).setOnClickListener(this);
        findViewById(R.id.rb_word).setOnClickListener(this);
        findViewById(R.id.rb_sticker).setOnClickListener(this);
        findViewById(R.id.rb_music).setOnClickListener(this);
        findViewById(R.id.rb_sound_effect).setOnClickListener(this);
        findViewById(R.id.rb_background).setOnClickListener(this);
        if(styleType ==2){
            ((RadioButton)findViewById(R.id.rb_horizontal_text)).setChecked(true);
            checkedId = R.id.rb_horizontal_text;
        }else if(styleType ==3){
            ((RadioButton)findViewById(R.id.rb_vertical_text)).setChecked(true);
            checkedId = R.id.rb_vertical_text;
        }else{
            ((RadioButton)findViewById(R.id.rb_rotate_text)).setChecked(true);
            checkedId = R.id.rb_rotate_text;
        }

        // 设置标签之间间距
        findViewById(R.id.rb_word).measure(0,0);
        // measure(0, 0) passes UNSPECIFIED specs, so this is the tab's natural width. All five
        // tabs are spaced as if they had this width.
        int itemWidth = findViewById(R.id.rb_word).getMeasuredWidth(); // item 宽度
        int screenWidth = CoreUtils.getMetrics().widthPixels; // 屏幕宽度
        // Splits the leftover width over six gaps. With a 1080 px screen, 120 px tabs and 15 dp =
        // 45 px, that gives (1080 - 600 - 270) / 6 = 35.
        int padding = (screenWidth - itemWidth * 5 - CoreUtils.dpToPixel(15f) * 6) / 6;
        padding = Math.max(0, padding); // 防止小于0
        findViewById(R.id.rb_word).setPadding(padding,0,0,0);
        findViewById(R.id.rb_sticker).setPadding(padding,0,0,0);
        findViewById(R.id.rb_music).setPadding(padding,0,0,0);
        findViewById(R.id.rb_sound_effect).setPadding(padding,0,0,0);
        findViewById(R.id.rb_background).setPadding(padding,0,0,0);
    }

    public int getCheckedId(){
        return checkedId;
    }

    public void clearChecked(){
        checkedId = -1;
    }

    public void setListener(ZishuoFragmentListener listener) {
        this.listener = listener;
    }

    public interface ZishuoFragmentListener {
        void onStyleSelected(TextStyle textStyle,String styleName);

        // 标签点击事件
        void onWord();
        void onSticker();
        void onSoundEffect();
        void onMusic();
        void onBackground();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement PreviewHost, or this cast throws ClassCastException.
        activityCallback = (PreviewHost) context;
    }

    /**
     * Resets the list selection to item 0 in both settings and the adapter. The adapter may still
     * be null if this runs before onViewCreated.
     */
    public final void selectStyle(TextStyle textStyle, int type, String styleName){
        styleType = type;
        if(listener != null){
            listener.onStyleSelected(textStyle,styleName);
        }
        ZishuoSettings.getInstance().setStyleType(styleType);
        ZishuoSettings.getInstance().setSelectedStyle(0);
        selectedStyle = 0;
        if (styleAdapter != null) {
            styleAdapter.setSelectedPosition(0);
        }
    }

    @Override
    public void onClick(View v) {

        // Recorded for every click, including tool tabs.
        checkedId = v.getId();

        if (v.getId() == R.id.rb_rotate_text) {
            selectStyle(rotateTextStyle, 1,null);
            return;
        }

        if (v.getId() == R.id.rb_horizontal_text) {
            selectStyle(horizontalTextStyle, 2,null);
            return;
        }

        if (v.getId() == R.id.rb_vertical_text) {
            selectStyle(verticalTextStyle, 3,null);
            return;
        }

        // Tool tabs leave style settings unchanged and only notify the listener.
        if(v.getId() == R.id.rb_word){
            listener.onWord();
            return;
        }

        if(v.getId() == R.id.rb_sticker){
            listener.onSticker();
            return;
        }

        if(v.getId() == R.id.rb_sound_effect){
            listener.onSoundEffect();
            return;
        }

        if(v.getId() == R.id.rb_music){
            listener.onMusic();
            return;
        }

        if(v.getId() == R.id.rb_background){
            listener.onBackground();
            return;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Settings are read before initViews so the right button is checked, and before
        // onViewCreated so initStyleList sees the restored selection and default flag.
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_zishuo, container, false);

        styleType = ZishuoSettings.getInstance().getStyleType();
        selectedStyle = ZishuoSettings.getInstance().getSelectedStyle();
        showDefault = ZishuoSettings.getInstance().isShowDefault();

        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStyleList();
    }
}
