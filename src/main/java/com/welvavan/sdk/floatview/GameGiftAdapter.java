/*
 * Backs a list of game gifts, binding each GameGiftInfo to a row and forwarding taps on the row's
 * confirm button to the listener set through setAdapterListener. setData replaces or appends the
 * list. refreshGiftStatus marks a gift collected once its code is obtained. Both end with a notify
 * so rows rebind. collectionStatus picks the row's look: 0 shows the condition text and a grey
 * not-met label, 2 a green collected label, and any other value a green claim label.
 */
package com.welvavan.sdk.floatview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.sdk.data.gamegift.GameGiftInfo;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;

import java.util.ArrayList;
import java.util.List;

public class GameGiftAdapter extends BaseAdapter {
    private Context mContext;
    private List<GameGiftInfo> mData = new ArrayList<>();
    private IGameGiftAdapterListener mAdapterListener;

    public interface IGameGiftAdapterListener {
        void acquireRedeemCode(GameGiftInfo info);
    }

    public GameGiftAdapter(Context context) {
        this.mContext = context;
    }

    public void setAdapterListener(IGameGiftAdapterListener listener) {
        this.mAdapterListener = listener;
    }

    /**
     * With isFresh true the list is cleared first, so a refresh replaces it; false appends a page.
     * Empty input still notifies, so a refresh with no data empties the list.
     */
    public void setData(List<GameGiftInfo> data, boolean isFresh) {
        if (isFresh) {
            this.mData.clear();
        }
        if (!UtilsFunction.empty(data)) {
            this.mData.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Only the first gift whose id equals giftId is updated: marked collected (status 2), given
     * the code and way, and remain drops by one.
     */
    public void refreshGiftStatus(long giftId, String redeemCode, String codeExchangeWay) {
        for (GameGiftInfo gi : mData) {
            if (gi.id == giftId) {
                gi.collectionStatus = 2;
                gi.redeemCode = redeemCode;
                gi.exchangeMethod = codeExchangeWay;
                gi.remain--;
                // Notifying inside the loop is enough because the loop stops at the first match.
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return UtilsFunction.size(mData);
    }

    @Override
    public GameGiftInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();

            int iItemLayoutId = HResources.layout("hlx_item_game_gift");
            int iIdGameName = HResources.id("tv_game_name");
            int iIdLimitCondition = HResources.id("tv_limit_condition");
            int iIdGiftName = HResources.id("tv_gift_name");
            int iIdLeftCount = HResources.id("tv_left_count");
            int iIdContinueTime = HResources.id("tv_continue_time");
            int iIdGiftContent = HResources.id("tv_gift_content");
            int iIdConfirm = HResources.id("tv_confirm");

            convertView = LayoutInflater.from(mContext).inflate(iItemLayoutId, null);
            holder.tvGameName = convertView.findViewById(iIdGameName);
            holder.tvLimitCondition = convertView.findViewById(iIdLimitCondition);
            holder.tvGiftName = convertView.findViewById(iIdGiftName);
            holder.tvLeftCount = convertView.findViewById(iIdLeftCount);
            holder.tvContinueTime = convertView.findViewById(iIdContinueTime);
            holder.tvGiftContent = convertView.findViewById(iIdGiftContent);
            holder.tvConfirm = convertView.findViewById(iIdConfirm);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GameGiftInfo item = getItem(position);
        // Draws the game name in synthetic bold on every bind.
        holder.tvGameName.getPaint().setFakeBoldText(true);
        holder.tvGameName.setText(item.gameName);
        holder.tvGiftName.setText(item.giftName);
        // Shows remaining over total, e.g. remain 3 and sum 10 gives 数量：3/10.
        holder.tvLeftCount.setText("数量：" + item.remain + "/" + item.sum);
        holder.tvContinueTime.setText("领取时间：" + item.collectionTime);
        holder.tvGiftContent.setText(item.detail);

        if (item.collectionStatus == 0) {
            holder.tvLimitCondition.setVisibility(View.VISIBLE);
            holder.tvLimitCondition.setText(item.collectionCondition);
            holder.tvConfirm.setText("未达标");
            holder.tvConfirm.setTextColor(Color.parseColor("#969696"));
        } else {
            // Hides the condition line for any status other than 0, since a recycled row may still
            // show it.
            holder.tvLimitCondition.setVisibility(View.GONE);
            String confirmStr;
            holder.tvConfirm.setTextColor(Color.parseColor("#19D469"));
            if (item.collectionStatus == 2) {
                confirmStr = "已领取";
            } else {
                confirmStr = "领取";
            }
            holder.tvConfirm.setText(confirmStr);
        }

        // Set on every bind whatever the status, so a recycled row's button refers to the current
        // item. Status checks are left to the listener.
        holder.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mAdapterListener != null) {
                    mAdapterListener.acquireRedeemCode(item);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's text views so binding skips repeated lookups.
     */
    private static class ViewHolder {
        TextView tvGameName;
        TextView tvLimitCondition;
        TextView tvGiftName;
        TextView tvLeftCount;
        TextView tvContinueTime;
        TextView tvGiftContent;
        TextView tvConfirm;
    }
}
