/*
 * Receives the packet that modifyDevice's observable emits on the main thread and starts
 * syncDeviceNode for the activity's current device, passing a DeviceAddListener that holds the
 * packet and reply handler. An error in the chain sends -1 to the reply handler instead.
 */
package com.taltalia.eye.device.view;

import android.os.Handler;

import app.common.MessageSender;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import packet.FramePacket;

import app.service.PlaybackDeviceManager;

class DeviceAddObserver implements Observer<FramePacket> {
    final AddDeviceActivity activity;
    final Handler replyHandler;
    DeviceAddObserver(AddDeviceActivity activity, Handler replyHandler) {
        this.activity = activity;
        this.replyHandler = replyHandler;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(FramePacket packet) {
        PlaybackDeviceManager.getInstance().syncDeviceNode(activity.device, new DeviceAddListener(this, packet));
    }

    @Override
    public void onError(Throwable e) {
        MessageSender.sendMessage(replyHandler, -1);
    }

    @Override
    public void onComplete() {
    }
}
