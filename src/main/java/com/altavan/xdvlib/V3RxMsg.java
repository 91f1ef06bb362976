/*
 * Turns the V3 camera tool's callback into Rx streams shared through one singleton. On first use
 * it installs a listener on V3RPToolUtil that feeds every incoming message to one PublishSubject.
 * subscribeEvents filters that subject by message type, and the request method sends a command and
 * waits on the same subject for the first reply of a given type. sendSetModeParam only sends and
 * listens for nothing.
 */
package com.altavan.xdvlib;

import com.rp.rptool.model.IOCtrlMessage;
import com.rp.rptool.model.IOCtrlReturnMsg;
import com.rp.rptool.util.V3RPIOCtrlDefs;
import com.rp.rptool.util.V3RPToolUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.subjects.PublishSubject;
import unnamed.LogHelper;

/**
 * The V3 cameras' messages as Rx streams: replies and events from V3RPToolUtil, and commands that
 * wait for their reply.
 */
public class V3RxMsg {
    private static final String TAG = "V3RxMsg";
    private static final V3RxMsg INSTANCE = new V3RxMsg();

    private PublishSubject<IOCtrlReturnMsg> rtnMsgSubject;

    private V3RxMsg() {
    }

    public static V3RxMsg getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized lazy set-up, so only one subject and one tool listener are created; a
     * PublishSubject passes on only the messages that arrive after a subscriber joins.
     */
    private synchronized PublishSubject<IOCtrlReturnMsg> getRtnMsgSubject() {
        if (rtnMsgSubject == null) {
            rtnMsgSubject = PublishSubject.create();
            V3RPToolUtil.getInstance().setCallbackListener(message -> {
                LogHelper.logVerbose(TAG, "收到消息 " + message);
                rtnMsgSubject.onNext(message);
            });
        }
        return rtnMsgSubject;
    }

    /** The messages of the given types. */
    public Observable<IOCtrlReturnMsg> subscribeEvents(final int... eventIds) {
        // Passes a message when its type equals any of the given ids; with no ids, nothing passes.
        return getRtnMsgSubject().filter(message -> {
            for (int id : eventIds) {
                if (id == message.getIOCTRLType()) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Sends the message when subscribed and emits the first reply of type replyType. */
    public Observable<IOCtrlReturnMsg> sendIOCtrlMsgToDevs(IOCtrlMessage message, int replyType) {
        // Deferred, so each subscription sends the command again with its own reply listener.
        return Observable.defer(() -> {
            ConnectableObservable<IOCtrlReturnMsg> replies = getRtnMsgSubject()
                    .filter(reply -> reply.getIOCTRLType() == replyType)
                    .take(1)
                    .replay();
            // The replay is connected before sending, so a reply that arrives before the
            // subscriber attaches is still kept and delivered.
            Disposable connection = replies.connect();
            V3RPToolUtil.getInstance().sendIOCtrlMsg(message);
            // Disposing the result also disconnects the replay from the subject.
            return replies.doOnDispose(connection::dispose);
        });
    }

    /** Sends a number command and emits its reply of type replyType. */
    public Observable<IOCtrlReturnMsg> sendIOCtrlMsgToDevs(int command, int value, int replyType) {
        return sendIOCtrlMsgToDevs(new IOCtrlMessage(V3RPToolUtil.getInstance().getDeviceSid(), command,
                V3RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(value), V3RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()), replyType);
    }

    /** Sends a setting's new value. */
    public void sendSetModeParam(int command, int value) {
        V3RPToolUtil.getInstance().sendIOCtrlMsg(new IOCtrlMessage(V3RPToolUtil.getInstance().getDeviceSid(), command,
                V3RPIOCtrlDefs.AW_cdr_set_cmd.combindContent(value), V3RPIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()));
    }
}
