/*
 * Handles the result of syncDeviceNode during a modify. On success it posts case 0 to the
 * activity's messageHandler, with the search packet type in arg1, the channel field's count in
 * arg2 and the reply handler in obj. On failure it shows the modify-failed toast and sends -1.
 */
package com.taltalia.eye.device.view;

import android.os.Message;

import com.ikam.eye.R;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;

import app.common.MessageSender;

import packet.FramePacket;

class DeviceAddListener extends LoadListenerImpl {
    final DeviceAddObserver observer;
    final FramePacket packet;
    DeviceAddListener(DeviceAddObserver observer, FramePacket packet) {
        this.observer = observer;
        this.packet = packet;
    }

    @Override
    public void onSuccess(Object obj) {
        super.onSuccess(obj);
        String channels = observer.activity.getInputText(observer.activity.channelEdit);
        // A null packet counts as type 0, which makes case 0 skip the channel change and only
        // reload the list.
        int type = packet == null ? 0 : packet.getType();

        Message message = new Message();
        message.what = 0;
        message.arg1 = type;
        message.arg2 = Integer.parseInt(channels);
        message.obj = observer.replyHandler;
        observer.activity.messageHandler.sendMessage(message);
    }

    @Override
    public void onFailure(Object error) {
        super.onFailure(error);
        observer.activity.showTextToast(observer.activity.getString(R.string.modify_fail));//设备修改失败
        MessageSender.sendMessage(observer.replyHandler, -1);
    }
}
