/*
 * Activity that lets the user pick one of eight skins shown in pages of three icons. onCreate
 * reads the saved skin number from default preferences, sizes the panel, builds one adapter and
 * one three-column grid per page, adds the grids to a PageFlipper tied to a page indicator, and
 * opens on the saved skin's page. A tap goes through SkinItemClickListener, which calls back into
 * highlightSelected and writes the new skin number. The close button and the outer frame both call
 * finish, and onDestroy detaches the icon drawables.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.FlipperNotificator;
import com.tencent.android.pad.paranoid.ui.PageFlipListener;
import com.tencent.android.pad.paranoid.ui.PageFlipper;
import com.tencent.qplus.log.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SkinSelectorActivity extends SkinActivity
{
    
    /**
     * Page size used both for paging and for turning a cell position into a skin number; three
     * matches the grid's column count, so each page is one row.
     */
    int skinsPerPage = 3;
    
    /**
     * One grid per page, its index matching the page number; highlightSelected walks all of them.
     */
    List<GridView> pageGrids = new ArrayList<GridView>();
    
    List<SkinAdapter> pageAdapters = new ArrayList<SkinAdapter>();
    
    /**
     * Global skin number, read from preferences in onCreate and overwritten by the item click
     * handler.
     */
    int selectedSkin;
    
    private int skinCount;
    
    /**
     * Width in pixels set by sizePanel; each adapter reads it to size new cells, so sizePanel has
     * to run before any grid is laid out.
     */
    int panelWidth;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        skinEnabled = false;
        setRotationOffset(1);
        
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        selectedSkin = preferences.getInt("skin", SkinManager.getDefaultSkin());
        skinCount = 8;
        Logger2.v("skin", "skinID=" + selectedSkin + ";skinCount=" + skinCount);
        
        setContentView(R.layout.skin_selector_layout);
        
        initViews();
        
        PageFlipper gallery = (PageFlipper) findViewById(R.id.skinChangePageFlipper);
        FlipperNotificator notifier = (FlipperNotificator) findViewById(R.id.skinChangePageIndex);
        notifier.attachFlipper(gallery);
        
        // (skinCount - 1) / skinsPerPage is the last page index: with 8 skins and 3 per page it is
        // 2, giving pages 0 to 2 holding 3, 3 and 2 icons.
        for (int page = 0; page <= (skinCount - 1) / skinsPerPage; page++)
        {
            SkinAdapter adapter = new SkinAdapter(this, selectedSkin, skinCount, page, skinsPerPage);
            pageAdapters.add(adapter);
        }
        
        // Adapters are all built first, so each grid can take its adapter by page index here.
        for (int page = 0; page <= (skinCount - 1) / skinsPerPage; page++)
        {
            GridView grid = new GridView(this);
            grid.setNumColumns(3);
            
            grid.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            grid.setGravity(Gravity.CENTER_HORIZONTAL);
            
            grid.setAdapter(pageAdapters.get(page));
            grid.setOnItemClickListener(new SkinItemClickListener(this, page));
            
            // Inserting at the page index keeps the flipper's page order equal to the page numbers
            // used by the click handler.
            gallery.addView(grid, page);
            pageGrids.add(grid);
        }
        
        findViewById(R.id.appmarket_full_frame).setOnClickListener(new FrameClickListener(this));
        
        findViewById(R.id.selector_page_root).setOnTouchListener(new SkinTouchConsumer(this));
        
        gallery.setPageFlipListener(new PageFlipListener(this));
        // Opens on the page that holds the saved skin; skin 7 with 3 per page gives page 2.
        gallery.showPage(selectedSkin / skinsPerPage);
    }
    
    /**
     * Resets every cell currently shown in every page to the normal background, then marks the
     * tapped view, so it is the only highlighted cell among those on screen.
     */
    final void highlightSelected(View view)
    {
        for (GridView grid : pageGrids)
        {
            for (int i = 0; i < grid.getChildCount(); i++)
            {
                View child = grid.getChildAt(i);
                child.setBackgroundResource(R.drawable.s0_selector_nor);
            }
        }
        
        view.setBackgroundResource(R.drawable.s0_selector_over);
    }
    
    private void initViews()
    {
        View btnClose = findViewById(R.id.close_button);
        btnClose.setOnClickListener(new CloseButtonListener(this));
        
        sizePanel();
    }
    
    DisplayMetrics metrics;
    
    private void sizePanel()
    {
        metrics = getApplicationContext().getResources().getDisplayMetrics();
        // 80 percent of the shorter screen side, so the panel keeps one width in either
        // orientation; an 800 by 1280 screen gives 640.
        panelWidth = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.8);
        View panel = findViewById(R.id.selector_page_main);
        // Requires the panel to sit in a RelativeLayout, since its layout params are cast to that
        // type.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        lp.width = panelWidth;
    }
    
    @Override
    public void finish()
    {
        // XXX force GC
        System.gc();
        
        super.finish();
    }
    
    @Override
    public void onDestroy()
    {
        // Clearing each icon's drawable callback drops the drawable's reference to the view that
        // last showed it before the activity goes away.
        for (SkinAdapter adapter : pageAdapters)
        {
            for (int i = 0; i < adapter.getCount(); i++)
            {
                adapter.icons[i].setCallback(null);
            }
        }
        
        super.onDestroy();
    }
    
    /**
     * Adapter for one page: it loads that page's icons and label string ids by reflection from
     * fields named by global skin number, and marks the saved skin's cell when it falls on this
     * page.
     */
    public class SkinAdapter extends BaseAdapter
    {
        
        private int pageIndex = 0;
        private int selectedIndex;
        private int skinCount = 0;
        private int pageSize = 0;
        private Drawable[] icons;
        private int[] labelIds;
        
        public SkinAdapter(Context context, int selectedSkin, int _skinCount, int pageIndex, int skinsPerPgae)
        {
            this.pageIndex = pageIndex;
            this.selectedIndex = selectedSkin;
            this.skinCount = _skinCount;
            this.pageSize = skinsPerPgae;
            
            icons = new Drawable[getCount()];
            labelIds = new int[getCount()];
            
            for (int i = 0; i < getCount(); i++)
            {
                // Skin numbers run on across pages, so page 1 item 0 reads the fields bg_icon_3
                // and bg_text_3.
                int skinId = pageIndex * skinsPerPgae + i;
                String fieldName = "bg_icon_" + skinId;
                // When a field is missing, that slot keeps its default of a null icon and a zero
                // label id.
                try
                {
                    Field field = ResourceIds.Drawable2.class.getField(fieldName);
                    int resourceId = (Integer) field.get(null);
                    icons[i] = context.getResources().getDrawable(resourceId);
                    
                    field = ResourceIds.Str.class.getField("bg_text_" + skinId);
                    labelIds[i] = (Integer) field.get(null);
                }
                catch (Exception ignored)
                {
                }
            }
        }
        
        public int getCount()
        {
            // Full pages hold pageSize items and the last holds the rest: 8 skins, 3 per page and
            // page 2 give 8 - 6 = 2.
            return skinCount - pageIndex * pageSize < pageSize ? skinCount - pageIndex * pageSize : pageSize;
        }
        
        public Object getItem(int position)
        {
            return position;
        }
        
        public long getItemId(int position)
        {
            return position;
        }
        
        public boolean isSelected(int position)
        {
            // Uses the skin number given at construction; skin 7 lies on page 7 / 3 = 2 at
            // position 7 % 3 = 1.
            return selectedIndex / pageSize == pageIndex && position == selectedIndex % pageSize;
        }
        
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View retval = convertView;
            // Only newly inflated cells get their size; a recycled view keeps the size it was
            // given before.
            if (retval == null)
            {
                retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_selector, null);
                int padding = 10;
                int numOfCols = 3;
                // Takes pageSize + 1 gaps of 10 pixels off the panel width and splits the rest
                // over 3 columns: a 640 pixel panel with 3 per page gives (640 - 40) / 3 = 200
                // pixel square cells.
                int itemLength = (panelWidth - (pageSize + 1) * padding) / numOfCols;
                retval.setLayoutParams(new AbsListView.LayoutParams(itemLength, itemLength));
            }
            
            ImageView icon = (ImageView) retval.findViewById(R.id.bg_icon);
            icon.setImageDrawable(icons[position]);
            android.widget.TextView label = (android.widget.TextView) retval.findViewById(R.id.Text);
            label.setText(labelIds[position]);
            
            if (isSelected(position))
            {
                retval.setBackgroundResource(R.drawable.s0_selector_over);
            }
            else
            {
                retval.setBackgroundResource(R.drawable.s0_selector_nor);
            }
            
            return retval;
        }
    }
}
