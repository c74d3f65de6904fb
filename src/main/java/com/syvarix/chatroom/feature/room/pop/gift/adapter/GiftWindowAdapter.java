/*
 * Backs one page of a gift grid out of a shared, flat gift list: curIndex and pageSize pick the
 * slice a page shows, getView binds each cell to the gift at its absolute index, and setSelectGift
 * moves a single checked flag that getView draws as a highlighted border.
 */
package com.syvarix.chatroom.feature.room.pop.gift.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.androidlib.util.imageloader.ImageLoadUtils;
import com.syvarix.chatroom.R;
import com.syvarix.chatroom.feature.room.model.bean.GiftBean;

import java.util.List;

/**
 * Des:礼物适配器
 */
public class GiftWindowAdapter extends BaseAdapter {


    private List<GiftBean> mGiftList;

    private LayoutInflater layoutInflater;

    private int pageSize;//每页个数
    private int curSelectedIndex;//当前选中
    private int curIndex;//当前页
    private Context mContext;

    public GiftWindowAdapter(Context mContext, List<GiftBean> mGiftList, int curIndex, int pageSize) {
        this.mGiftList = mGiftList;
        this.mContext = mContext;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<GiftBean> mGiftList) {
        this.mGiftList = mGiftList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A page is full unless the list ends within it; for example with 19 gifts and pageSize 8,
        // pages 0 and 1 show 8 and page 2 shows 19 - 16 = 3.
        return mGiftList.size() > (curIndex + 1) * pageSize ? pageSize
                : (mGiftList.size() - curIndex * pageSize);
    }

    @Override
    public GiftBean getItem(int i) {
        return mGiftList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Absolute index in the whole list, such as 3 + 2 * 8 = 19 for cell 3 of page 2.
        return i + curIndex * pageSize;
    }

    /**
     * position is an absolute list index; curSelectedIndex starts at 0, so the first call clears
     * the check on the first gift before checking the new one.
     */
    public void setSelectGift(int position){
        mGiftList.get(curSelectedIndex).setChecked(false);
        mGiftList.get(position).setChecked(true);
        curSelectedIndex = position;
        notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.chat_room_gift_item, null);
            holder = new ViewHolder();
            holder.giftIconIv = convertView.findViewById(R.id.iv_gift_icon);
            holder.giftNameTv = convertView.findViewById(R.id.iv_gift_name);
            holder.giftCoinTv = convertView.findViewById(R.id.iv_gift_coin);
            holder.liveGiftBorder = convertView.findViewById(R.id.ll_live_gift_border);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Same offset as getItemId, turning the cell index into a list index.
        int pos = i + curIndex* pageSize;
        GiftBean gift = mGiftList.get(pos);
        // Views are reused, so the border must be set in both branches or a recycled cell keeps a
        // stale highlight.
        if(gift.isChecked()){
            holder.liveGiftBorder.setBackground(ContextCompat.getDrawable(mContext, R.drawable.sp_chat_room_gift_bg));
        }else{
            holder.liveGiftBorder.setBackground(null);
        }
        ImageLoadUtils.getInstance().load(holder.giftIconIv, gift.getGiftCoverPath());
        holder.giftNameTv.setText(gift.getGiftName());
        holder.giftCoinTv.setText(gift.getGiftMoneyStr());
        return convertView;
    }

    private static class ViewHolder {
        ImageView giftIconIv;
        TextView giftNameTv;
        TextView giftCoinTv;
        View liveGiftBorder;
    }
}
