/*
 * Binds one message report to a row of the message list, with its title, a shortened time, the
 * content, a red-dot view and a small icon chosen by message type. MessageFragment sets the isRead
 * flag before this runs, and this adapter only reads it.
 */
package com.example.nzkjcdz.ui.msg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.ui.msg.bean.MessageInfo;

/**
 * 消息列表adapter
 *
 */
public class MessageAdapter extends BGARecyclerViewAdapter<MessageInfo.MessageReports> {

    public MessageAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MessageInfo.MessageReports model) {
        helper.setText(R.id.tv_title, model.title);//标题
        // A null date becomes an empty string so the length check below cannot throw.
        String time = model.addDate == null ? "" : model.addDate;//时间
        if (time.length() >= 11) {//长度不足时不截取,防止越界
            // Keeps only the first 11 characters, so a 19-character value loses its last 8, while
            // a 5-character value is shown whole.
            time = time.substring(0, 11);
        }
        helper.setText(R.id.tv_time, time);
        helper.setText(R.id.tv_content, model.sellerMessage);//消息内容
        TextView viewRead = helper.getView(R.id.view_read);
        // isRead is true only for messages MessageFragment saw for the first time, so the dot
        // marks new messages.
        if (model.isRead){//消息红点
            viewRead.setVisibility(View.VISIBLE);
        }else {
            viewRead.setVisibility(View.GONE);
        }
        String messagetype = model.messagetype;//消息类型
        ImageView ivMsgType = helper.getView(R.id.iv_item_msg);//消息小图
        // messagetype must not be null here or equals throws; other types show no image.
        if (messagetype.equals("AppVersion")){//版本更新
            ivMsgType.setImageResource(R.mipmap.new_update);//更换小图
        }else if (messagetype.equals("YouHui")){//优惠券
            ivMsgType.setImageResource(R.mipmap.new_rebate);
        }else {
            // Clearing the image stops a recycled row from keeping the icon of a message it showed
            // before.
            ivMsgType.setImageDrawable(null);
        }
    }


}
