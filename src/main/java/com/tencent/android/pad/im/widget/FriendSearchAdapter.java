/*
 * Shows buddies in a flat list that a search key can narrow, with the same follow checkboxes as
 * the group list. The first filter run keeps the list shown at that moment as its search source,
 * and every published result replaces the displayed list that getCount and getView read. Selection
 * lives in the shared uin-to-CheckBox map and BuddyInfo list passed in, is capped at six, and each
 * change asks the configure screen to refresh its friend slots. Setting visible to false empties
 * the list without discarding data.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.PinyinUtil;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BuddyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendSearchAdapter extends BaseAdapter implements Filterable{
    private MessageWidgetConfigure config;
    
    /**
     * Search source; null until the first filter run copies the displayed list reference into it.
     */
    private ArrayList<BuddyInfo> allBuddies;
    /**
     * Rows now shown; starts as the constructor's list and is swapped for each filter result.
     */
    private ArrayList<BuddyInfo> displayedBuddies;
    
    
    /**
     * While false, getCount reports zero so no rows are drawn, yet the data stays in place.
     */
    public boolean visible=true;
    
    private LayoutInflater inflater;
    private BuddyFilter buddyFilter;
    
    private ViewHolder holder;
    
    /**
     * This empty map is replaced by the one passed to the constructor.
     */
    private Map<String,CheckBox> checkedMap=new HashMap<>();
    private List<BuddyInfo> checkedList;
    
    private Pair<String, String> avatarKey;
    
    public FriendSearchAdapter(MessageWidgetConfigure config, ArrayList<BuddyInfo> buddyList, List<BuddyInfo> checkedBuddyList, Pair<String, String> avatarKey, Map<String, CheckBox> checkedMap){
        this.config =  config;
        this.displayedBuddies=buddyList;
        this.checkedList=checkedBuddyList;
        this.avatarKey = avatarKey;
        this.checkedMap=checkedMap;
    }
    
    @Override
    public int getCount(){
        if(!visible){
            return 0;
        }
        return displayedBuddies.size();
    }
    
    @Override
    public Object getItem(int position){
        return displayedBuddies.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup par){
        inflater=(LayoutInflater) config.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=null;
        BuddyInfo buddy=null;
        
        if(convertView == null){
            view=inflater.inflate(R.layout.widget_friend_list_item, null);
            holder=new ViewHolder();
            
            holder.iconView=(ImageView) view.findViewById(R.id.widget_friend_image);
            holder.nameView = (TextView)view.findViewById(R.id.widget_friend_text);
            holder.checkBox =(CheckBox)view.findViewById(R.id.widget_friend_checkbox);
            view.setTag(holder);
        } else{
            view=convertView;
            holder=(ViewHolder)convertView.getTag();
        }    
        
        
        buddy=displayedBuddies.get(position);
        if(buddy!=null){
            // Search rows show the name followed by the uin in brackets, e.g. a name "Alice" with
            // uin "12345" shows as "Alice(12345)".
            holder.nameView.setText(buddy.getShowName()+"("+buddy.getUin()+")");
            // As in the group list, a selected buddy's entry is repointed to this recycled row's
            // checkbox, and unselected rows are explicitly unticked.
            if(checkedMap.containsKey(buddy.getUin())){
                checkedMap.put(buddy.getUin(), holder.checkBox);
                holder.checkBox.setChecked(true);
            } else{
                holder.checkBox.setChecked(false);
            }
        }
        holder.iconView.setImageDrawable(AvatarLoader.getAvatar(config, buddy.getUin(), avatarKey));
        holder.checkBox.setOnClickListener(new CheckClickListener(holder.checkBox, buddy));
        view.setOnClickListener(itemClickListener);
        return view;        
    }
    
    public class CheckClickListener implements View.OnClickListener {
        CheckBox checkBox;
        BuddyInfo buddy;
        public CheckClickListener(CheckBox checkBox, BuddyInfo buddy){
            this.checkBox=checkBox;
            this.buddy=buddy;
        }
        @Override
        public void onClick(View v) {
            // Same toggle as the group list: a seventh selection is refused with a toast and the
            // box unticked; otherwise both collections change and the slots refresh.
            if(!checkedMap.containsKey(buddy.getUin())) {
                if(checkedMap.size()>=6){
                    Toast.makeText(config, "关注好友已满，无法关注更多好友", Toast.LENGTH_SHORT).show();
                    checkBox.setChecked(false);
                    return;
                }
                checkedMap.put(buddy.getUin(), (CheckBox)v);
                checkedList.add(buddy);
            } else{
                checkedMap.remove(buddy.getUin());
                checkedList.remove(buddy);
            }
            config.refreshFriendSlots();
        }
    }
    
    @Override
    public Filter getFilter(){
        // Created on first request and reused afterwards.
        if(buddyFilter==null){
            buddyFilter=new BuddyFilter();
        }
        return buddyFilter;
    }

    private class BuddyFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence key){
            FilterResults res=new FilterResults();
            // Later runs keep searching this first captured list even after displayedBuddies has
            // been replaced by results.
            if(allBuddies==null){
                allBuddies=displayedBuddies;
            }
            // A null or empty key restores the full list.
            if(key==null||key.length()==0){
                res.values = allBuddies;
                res.count = allBuddies.size();
            } else {
                ArrayList<BuddyInfo> resultBuddies=new ArrayList<BuddyInfo>();
                
                PinyinUtil pinyinUtil =new PinyinUtil(config);
                
                collectMatches(pinyinUtil, key, resultBuddies);
                
                res.count=resultBuddies.size();
                res.values=resultBuddies;
                Logger2.d("search","~~"+resultBuddies.size());

            }
            return res;
        }
        
        private void collectMatches(PinyinUtil pinyinUtil, CharSequence key, ArrayList<BuddyInfo> resultBuddies) {

            // An all-digit key matches when it appears anywhere in the uin or, failing that, in
            // the show name; e.g. key "123" matches uin "51234".
            if(key.toString().matches("^[0-9]+$")){
                for (BuddyInfo buddyIterator : allBuddies) {
                 
                    String uin=buddyIterator.getUin();
                    String showName = buddyIterator.getShowName();
                    int idx1 = uin.indexOf(key.toString());
                    if(idx1==-1){
                    	idx1=showName.indexOf(key.toString());
                    }
                    if(idx1!=-1){
                        resultBuddies.add(buddyIterator);
                    }
                }
            }else{
                // Any other key tries a case-sensitive substring of the show name first, then a
                // pinyin match against the lower-cased name; Integer.MAX_VALUE from the pinyin
                // lookup also counts as no match.
                for (BuddyInfo buddyIterator : allBuddies) {
                    String showName = buddyIterator.getShowName();
                    int idx1 = showName.indexOf(key.toString());
                    if(idx1==-1){
                        idx1 = pinyinUtil.indexOfPinyin(key, showName.toLowerCase());
                    }
                    if(idx1!=-1&&idx1!=Integer.MAX_VALUE){
                        resultBuddies.add(buddyIterator);
                    }                    
                } 
            }
            // Keeps only the first five matches: each removal at index 5 is followed by i-- so the
            // same index is checked again until five remain. Example: eight matches lead to three
            // removals.
            if(resultBuddies.size()>5){  
                for(int i=5;i<resultBuddies.size();i++){    
                    if(i>=5){
                        resultBuddies.remove(i--);
                    }
                }
            }
            
        }
        
        @Override
        protected void publishResults(CharSequence key, FilterResults res){
            // A result with any rows refreshes the list; an empty one invalidates it instead.
            displayedBuddies=(ArrayList<BuddyInfo>)res.values;
            if(res.count>0){
                notifyDataSetChanged();              
            } else{
                notifyDataSetInvalidated();
            }            
            
            
        }
    }
    
    /**
     * One row-click listener shared by every row, built around this adapter.
     */
    View.OnClickListener itemClickListener = new WidgetCheckboxListener(this);

    
    /**
     * Caches a row's three views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        ImageView iconView;
        TextView nameView;
        CheckBox checkBox;
    }    
}
