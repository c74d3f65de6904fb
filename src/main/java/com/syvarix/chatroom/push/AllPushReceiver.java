/*
 * Routes vendor push messages by type. A tapped private-message notification opens that chat. A
 * pass-through order message loads the order and shows it through OrderDialogActivity. Both
 * methods ignore any other type.
 */
package com.syvarix.chatroom.push;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.britetix.androidlib.net.response.Callback;
import com.britetix.androidlib.net.response.ResponseFailure;
import com.syvarix.chatroom.feature.im.IMHelper;
import com.syvarix.chatroom.feature.order.detail.model.OrderDetailModel;
import com.syvarix.chatroom.feature.order.detail.model.bean.OrderDetailBean;
import com.syvarix.chatroom.feature.order.dialog.OrderDialogActivity;
import com.syvarix.chatroom.utils.MapUtils;

/**
 * 各厂商推送的统一处理
 */
public class AllPushReceiver {

    /**
     * 点击了离线推送：私信打开对应的会话
     */
    public static void onClickedPushMsgEvent(Context context, PushMessageBean bean) {
        if (bean.getType() == PushMessageBean.TYPE_IM_MESSAGE) {
            IMHelper.startP2PSession(context, bean.getData());
        }
    }

    /**
     * 透传消息：订单消息取订单详情后弹出订单弹窗
     */
    public static void onPassThroughMsgEvent(Context context, PushMessageBean bean) {
        if (bean.getType() == PushMessageBean.TYPE_ORDER) {
            // The order id is sent as the data string, unchanged.
            ArrayMap<String, Object> params = MapUtils.INSTANCE.getEmptyMap();
            params.put("orderId", bean.getData());
            OrderDetailModel.INSTANCE.getOrderInfo(params, new Callback<OrderDetailBean>() {
                @Override
                public void onResponse(OrderDetailBean response) {
                    // The dialog opens only once the order details arrive; a failed lookup shows
                    // nothing.
                    OrderDialogActivity.Companion.showDialog(context, response);
                }

                @Override
                public void onFailure(ResponseFailure response) {
                }
            });
        }
    }
}
