/*
 * Backs a contact search list whose rows are Object[] pairs of a match position (Integer) and a
 * BuddyInfo or GroupInfo. With no query, fillDefaultItems shows up to six contacts taken from open
 * sessions and then from the recent contact list. It also loads the buddy, group and mask data
 * that the filter and getView rely on, so it must run before any search. SearchFilter matches
 * buddies and then groups by number, name or pinyin, orders them by match position and caps the
 * list at six rows. publishResults swaps in the new rows and switches between listView and
 * emptyView, so both must be set before filtering.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.drawable.GroupHeadDrawable;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.PinyinUtil;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchAdapter
    extends BaseAdapter
    implements Filterable
{
    /**
     * Each row is {Integer position, BuddyInfo or GroupInfo}; default rows use position 0, and the
     * list is replaced as a whole on each search.
     */
    private List<Object[]> items = null;
    private Context context;
    private BuddyList buddyList;
    private GroupList groupList;
    private GroupMaskData groupMaskData;
    private RecentContact recentContact;
    public Filter filter = null;
    /**
     * Handed to the click listeners built in getView, which receive this adapter.
     */
    SearchListener listener;
    
    protected ListView listView;
    protected TextView emptyView;

    private class IndexComparator
        implements Comparator<Object[]>
    {
        @Override
        public int compare(Object[] item1, Object[] item2)
        {
            // Sorts ascending, so a contact whose text matches nearer the start ranks first;
            // positions are small non-negative ints, so the subtraction cannot overflow.
            return (Integer) item1[0] - (Integer) item2[0];
        }
    }
    
    public SearchAdapter()
    {
        items = new ArrayList<Object[]>();
        context = BaseDesktopApplication.instance;
        filter = new SearchFilter();
    }
    
    public void setListView(ListView listView){
    	this.listView = listView;
    }
    
    public void setEmptyView(TextView emptyView){
    	this.emptyView = emptyView;
    }
    
    public interface SearchListener
    {
        public void onBuddySelected(String buddyUin);
        public void onGroupSelected(String groupUin);
    }
    
    public void setListener(SearchListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Appends to the current items without clearing them; publishResults calls clear first when it
     * shows the defaults again.
     */
    public void fillDefaultItems()
    {
        MessageBo sysMgr = ImBusiness.getSystemMessageManager();
        buddyList = sysMgr.getContactList().getBuddyList();
        groupList = sysMgr.getContactList().getGroupList();
        recentContact = sysMgr.getContactList().getRecentContact();
        groupMaskData = ImBusiness.getFriendsManager().getGroupList().getGroupMaskData();
        
        for (MessageSession msgSess : sysMgr.getSessions())
        {
            // Stops at six rows; group sessions are added without checking that a GroupInfo was
            // found, while buddy sessions need a match in the buddy list.
            if (items.size() >= 6)
                break;
            if (groupList.isGroup(msgSess.uin))
            {
                GroupInfo info = groupList.getGroupInfo(msgSess.uin);
                items.add(new Object[]{0, info});
            }
            else
            {
                BuddyInfo info = buddyList.findBuddyInfo(msgSess.uin);
                if (info != null)
                    items.add(new Object[]{0, info});
            }
        }
        
        // Tops the list up to six from recent contacts, skipping any whose uin already appears as
        // a buddy or group uin.
        for (int i = 0; items.size() < 6 && i < recentContact.size(); i++)
        {
            boolean found = false;
            for (Object[] obj1 : items)
            {
                if (obj1[1] instanceof BuddyInfo && 
                    TextUtils.equals(((BuddyInfo)obj1[1]).getUin(), recentContact.get(i).uin))
                    found = true;
                else if (obj1[1] instanceof GroupInfo && 
                         TextUtils.equals(((GroupInfo)obj1[1]).getGroupUin(), recentContact.get(i).uin))
                    found = true;
            }
            if (found == false)
                switch (recentContact.get(i).type)
                {
                    // Type 0 is looked up as a buddy and type 1 as a group; any other type is
                    // ignored.
                    case 0:
                        BuddyInfo info1 = buddyList.findBuddyInfo(recentContact.get(i).uin);
                        if (info1 != null)
                            items.add(new Object[]{0, info1});
                        break;
                    case 1:
                        GroupInfo info2 = groupList.getGroupInfo(recentContact.get(i).uin);
                        items.add(new Object[]{0, info2});
                        break;
                }
        }
    }
    
    @Override
    public Filter getFilter()
    {
        return filter;
    }
    
    @Override
    public int getCount()
    {
        synchronized (items)
        {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position)
    {
        synchronized (items)
        {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	Logger2.d("search","getView");
        View view = null;
        Object[] item = null;
        try
        {
            // A position outside the current list, for example after the list was replaced, throws
            // here and makes the method return null.
            synchronized (items)
            {
                item = (Object[])items.get(position);
            }
        }
        catch (Exception e)
        {
            return view;
        }
        if (convertView == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_share_item, null);
        else
            view = convertView;
        
        // Even and odd rows get different backgrounds, so the colour follows the position and not
        // the contact.
        if (position % 2 == 0)
            view.setBackgroundResource(R.drawable.s0_share_item_selector_deep);
        else
            view.setBackgroundResource(R.drawable.s0_share_item_selector_light);
        
        TextView tv = (TextView) view.findViewById(R.id.search_share_item_nick);
        URLImageView iv = (URLImageView) view.findViewById(R.id.search_share_item_avatar);
        if (item[1] instanceof BuddyInfo)
        {
            final BuddyInfo buddyInfo = (BuddyInfo) item[1];
            // The buddy head shows online status and client type on top of the avatar.
            BuddyHeadDrawable headImg = HeadImgProvider.getInstance().getHeadView(buddyInfo.getUin());
            headImg.setProgress(buddyInfo.getOnlineStatus());
            headImg.setClientType(buddyInfo.getClientType());
            iv.setImageDrawable(headImg);
            tv.setText(buddyInfo.getShowName());
            view.setOnClickListener(new BuddySelectListener(this, buddyInfo));
        }
        else if (item[1] instanceof GroupInfo)
        {
            final GroupInfo groupInfo = (GroupInfo) item[1];
            // The group head combines the group's fallback image with the mask icon and with the
            // global and per-group mask values from groupMaskData.
            Drawable headImg = HeadImgProvider.getInstance().getGroupHeadFallback(groupInfo.getGroupCode());
            GroupHeadDrawable drawable = new GroupHeadDrawable(headImg, 
                    parent.getContext().getResources().getDrawable(R.drawable.group_icon_mask));
            drawable.setGloGroupMask(groupMaskData.globalMask);
            drawable.setSigGroupMask(groupMaskData.getSigGroupMaskValue(groupInfo.getGroupUin()));
            iv.setImageDrawable(drawable);
            tv.setText(groupInfo.getShowName().trim());
            view.setOnClickListener(new GroupSelectListener(this, groupInfo));
        }
        return view;
    }

    private class SearchFilter
        extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence prefix)
        {
            FilterResults results = new FilterResults();
            ArrayList<Object[]> matchs = new ArrayList<Object[]>();
            // An empty or null query yields an empty result; publishResults then shows the
            // defaults for "" and the empty view for null.
            if (prefix == null || prefix.length() == 0)
            {
                results.count = matchs.size();
                results.values = matchs;
            }
            else
            {
            	// A PinyinUtil is opened for each query and closed once both buddy and group
            	// matching are done.
            	PinyinUtil py = new PinyinUtil(context);
                addMatches(py, prefix, matchs);
                py.close();
                
                results.count = matchs.size();
                results.values = matchs;
                Logger2.d("search", "~~" + matchs.size());
            }
            return results;
        }
        
        private void addGroupMatches(PinyinUtil py, CharSequence prefix, ArrayList<Object[]> matchs)
        {
            List<Object[]> newMatches = new ArrayList<Object[]>();
            
            List<GroupInfo> list = groupList.getGroupList();
            // A digits-only query is matched case-sensitively against the group code first and
            // then against the display name.
            if (prefix.toString().matches("^[0-9]+$"))
            {
                for (GroupInfo item : list)
                {
                    String item0 = item.getGroupCode();
                    String item1 = item.getShowName();
                    int pos = item0.indexOf(prefix.toString());
                    if (pos == -1)
                    	pos = item1.indexOf(prefix.toString());
                    if (pos != -1)
                        newMatches.add(new Object[] { pos, item });
                }
            }
            else
            {
                for (GroupInfo item : list)
                {
                    // Other queries try a case-insensitive name match first and then a pinyin
                    // match, where Integer.MAX_VALUE also means no match.
                    int pos = item.getShowName().toLowerCase()
                            .indexOf(prefix.toString().toLowerCase());
                    if (pos == -1)
                        pos = py.pinyinIndexOf(prefix, item.getShowName()
                                .toLowerCase());
                    if (pos != -1 && pos != Integer.MAX_VALUE)
                        newMatches.add(new Object[] { pos, item });
                }
            }
            Collections.sort(newMatches, new IndexComparator());
            
            // Group matches are capped at six; if buddies already fill six rows, the last buddy is
            // dropped to make room. For example, 6 buddies and 3 groups give 5 plus 3, trimmed
            // below to 5 buddies and 1 group.
            if (newMatches.size() > 5)
                newMatches = newMatches.subList(0, 6);
            if (newMatches.size() > 0 && matchs.size() == 6)
                matchs.remove(5);
            matchs.addAll(newMatches);
            
            // Removes every row from index 6 onward; the i-- keeps the index on the element that
            // shifted into the removed slot.
            if (matchs.size() > 5)
            {
                for (int i = 0; i < matchs.size(); i++)
                {
                    if (i > 5)
                    {
                        matchs.remove(i);
                        i--;
                    }
                }
            }
        }

        private void addBuddyMatches(PinyinUtil py, CharSequence prefix, ArrayList<Object[]> matchs)
        {
            if (prefix.toString().matches("^[0-9]+$"))
            {
            	Logger2.d("searchFriend","number");
                int count = buddyList.buddyGroupCount();
                // Buddy groups are read from index 1, so the group at index 0 is never searched.
                for (int i = 1; i < count; i++)
                {
                    BuddyGroup group = buddyList.getBuddyGroup(i);
                    int count2 = group.size();
                    for (int j = 0; j < count2; j++)
                    {
                        BuddyInfo info = group.getBuddyInfo(j);
                        String item0 = info.getUin();
                        String item2 = info.getShowName();
                        int pos = item0.indexOf(prefix.toString());
                        if (pos == -1)
                        	pos = item2.indexOf(prefix.toString());
                        if (pos != -1)
                            matchs.add(new Object[] { pos, info });
                    }
                }
            } else {                
                int count = buddyList.buddyGroupCount();
                for (int i = 1; i < count; i++)
                {
                    BuddyGroup group = buddyList.getBuddyGroup(i);
                    int count2 = group.size();
                    for (int j = 0; j < count2; j++)
                    {
                        BuddyInfo info = group.getBuddyInfo(j);
                        String nickName = info.getShowName();
                        // The name match here is case-sensitive, while the pinyin fallback works
                        // on the lowercased name.
                        int pos = nickName.indexOf(prefix.toString());
                        if (pos == -1)
                            pos = py.pinyinIndexOf(prefix, nickName.toLowerCase());
                        if (pos != -1 && pos != Integer.MAX_VALUE)
                            matchs.add(new Object[] { pos, info });
                    }
                }
            }
            
            // Sorts only the buddy rows and trims them to six before groups are appended, so group
            // rows always follow the buddy rows whatever their positions.
            Collections.sort(matchs, new IndexComparator());
            if (matchs.size() > 5)
            {
                for (int i = 0; i < matchs.size(); i++)
                {
                    if (i > 5)
                    {
                        matchs.remove(i);
                        i--;
                    }
                }
            }

        }

        private void addMatches(PinyinUtil py, CharSequence prefix, ArrayList<Object[]> matchs)
        {
            // Buddies must go first: addGroupMatches relies on matchs already holding the sorted,
            // trimmed buddy rows.
            addBuddyMatches(py, prefix, matchs);
            addGroupMatches(py, prefix, matchs);
        }

        /**
         * Filter calls this on the UI thread after performFiltering, so views and items can be
         * changed here directly.
         */
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results)
        {
        	//如果为空 则显示默认
        	if("".equals(prefix)){
    	        // Resets to the defaults, which also reloads the contact data from the managers.
    	        clear();
    	        fillDefaultItems();
    	        emptyView.setVisibility(View.GONE);
    	        listView.setVisibility(View.VISIBLE);
    	        notifyDataSetChanged();
        	}else{
	            // A result with no matches still replaces the items with the empty list, so stale
	            // rows disappear before the empty view is shown.
	            if (results == null || results.count <= 0)
	            {
	                synchronized (items)
	                {
	                    items = (List<Object[]>)results.values;
	                }
	                notifyDataSetChanged();
	                emptyView.setVisibility(View.VISIBLE);
	        		listView.setVisibility(View.GONE);
	            }
	            else
	            {
	                synchronized (items)
	                {
	                    items = (List<Object[]>)results.values;
	                }
	        		emptyView.setVisibility(View.GONE);
	        		listView.setVisibility(View.VISIBLE);
	                notifyDataSetChanged();
	            }
        	}
        }
    }
    
    /**
     * Only swaps in a new empty list; the caller must call notifyDataSetChanged, as publishResults
     * does.
     */
    public void clear()
    {
    	items = new ArrayList<Object[]>();
    }
    
}
