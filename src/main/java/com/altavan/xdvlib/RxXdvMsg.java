/*
 * Wraps device I/O-control traffic in RxJava. One PublishSubject takes every reply that the
 * RPToolUtil callback delivers, and each Observable-returning method filters that stream down to
 * the reply types it wants. getRtnMsgSubject creates the subject and registers the listener
 * together, and every reply stream goes through it. sendIOCtrlMsgToDevs and deleteFile send only
 * when the returned Observable is subscribed, while sendSetModeParam sends at once and returns
 * nothing. destory completes the live streams and unregisters, and the next call then builds a
 * fresh subject.
 */
package com.altavan.xdvlib;

import com.rp.api.RPIOCtrlDefs;
import com.rp.api.RPToolUtil;
import com.rp.rptool.model.IOCtrlMessage;
import com.rp.rptool.model.IOCtrlReturnMsg;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.io.UnsupportedEncodingException;

import unnamed.LogHelper;

//RxXdvMsg 用来发送事件给设备，并接收设备返回的消息
public class RxXdvMsg
{

	private static final String TAG = "rxXdvMsg";
	/**
	 * Created on demand by getRtnMsgSubject and reset to null by destory; as a PublishSubject it
	 * replays nothing, so a subscriber sees only replies that arrive after it joins.
	 */
	private PublishSubject<IOCtrlReturnMsg> rtnMsgSubject;
	private RPToolUtil.RPToolCallbackListener mListener = new RPToolUtil.RPToolCallbackListener()
	{
		@Override
		public void handleRPToolCallback(IOCtrlReturnMsg iocm)
		{
			LogHelper.logVerbose(TAG,
					"收到消息 " + iocm.toString() + " " + EventDesc.eventMap.get(iocm.getIOCTRLType()));
			// Every reply goes into the shared subject unfiltered, and each subscriber's own
			// filter picks out its reply types.
			rtnMsgSubject.onNext(iocm);
		}
	};

	private RxXdvMsg()
	{
	}

	/**
	 * Holder idiom: the JVM builds sInstance once, when the holder class is first initialised by
	 * getInstance.
	 */
	public static class RxBusHolder
	{
		private static final RxXdvMsg sInstance = new RxXdvMsg();

		private RxBusHolder()
		{
		}
	}

	public static RxXdvMsg getInstance()
	{
		return RxXdvMsg.RxBusHolder.sInstance;
	}

	//通过注册回调列表 来获取列表
	private PublishSubject<IOCtrlReturnMsg> getRtnMsgSubject()
	{
		if (null == rtnMsgSubject)
		{
			// The subject is created and the listener registered in the same branch, so the
			// listener is only installed once a subject exists to receive its replies.
			rtnMsgSubject = PublishSubject.create();
			RPToolUtil.getInstance().setCallbackListener(mListener);
		}
		return rtnMsgSubject;
	}

	/**
	 * 通过pubsubject 封装一层，来过滤事件ID
	 *
	 * @param eventIds 事件id
	 */
	public Observable<IOCtrlReturnMsg> subscribeEvents(final int... eventIds)
	{
		// Subscribing sends nothing; it only listens, and with no eventIds given the predicate
		// rejects every reply.
		return getRtnMsgSubject().filter(new Predicate<IOCtrlReturnMsg>()
		{
			@Override
			public boolean test(IOCtrlReturnMsg iocm) throws Exception
			{
				for (int id :
						eventIds)
				{
					if (id == iocm.getIOCTRLType())
					{
						return true;
					}
				}
				return false;
			}
		});
	}

	//发送 修改参数事件
	public void sendSetModeParam(int mode, String value, int index)
	{
		byte[] valueByte = null;
		try
		{
			// Every Java platform must support UTF-8, so this call is not expected to reach the
			// catch below.
			valueByte = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// Sends command 1615 with the mode, index and value bytes straight away; anyone who wants
		// the reply must already be subscribed through subscribeEvents.
		IOCtrlMessage ioCtrlMessage = new IOCtrlMessage(
				RPToolUtil.getInstance().getDeviceSid(),
				1615,
				RPIOCtrlDefs.AW_V5TP_SetModeParam_cmd.combindContent(mode, index, valueByte),
				RPIOCtrlDefs.AW_V5TP_SetModeParam_cmd.getTotalSize());
		RPToolUtil.getInstance().sendIOCtrlMsg(ioCtrlMessage);
	}

	//发送 普通消息

	/**
	 * 通过rtnMsgSubject封装一层 来发送消息
	 *
	 * @param iocm    发送的消息
	 * @param rtnMsgs 接收的返回的消息id （note 有些消息发送之后
	 *                可以从这接收回调函数来返回数据，但是有的消息（如删除文件）在回调数据为空，所以需要再发一次消息哦， 形式类似三方库中的GET POST）
	 */
	public Observable<IOCtrlReturnMsg> sendIOCtrlMsgToDevs(IOCtrlMessage iocm, int rtnMsgs)
	{
		final int tmp = rtnMsgs;
		final IOCtrlMessage tmpMsg = iocm;
		// Nothing is sent until subscription. Each new subscription sends the message again.
		// take(1) ends after the first reply of type rtnMsgs, and there is no timeout. The send is
		// merged in after the reply filter has subscribed, so a quick reply is not missed.
		return getRtnMsgSubject().filter(new Predicate<IOCtrlReturnMsg>()
		{
			@Override
			public boolean test(IOCtrlReturnMsg iocm) throws Exception
			{
				// Example: with rtnMsgs = 5, replies of other types are dropped, and take(1)
				// completes the stream at the first type-5 reply.
				return tmp == iocm.getIOCTRLType();
			}
		}).take(1).mergeWith(Observable.<IOCtrlReturnMsg>empty().doOnSubscribe(new Consumer<Disposable>()
		{
			@Override
			public void accept(Disposable disposable) throws Exception
			{
				LogHelper.logVerbose(TAG,
						"发送消息" + tmpMsg.getIOCtrlType() + " " + EventDesc.eventMap.get(tmpMsg.getIOCtrlType()) + "  接收消息的Id " + tmp);
				RPToolUtil.getInstance().handleSendIOCtrlMsgToDevs(tmpMsg);
			}
		}));
	}

	/**
	 * 这种删除文件很特殊， 删除之后在消息回调里面获取不到消息，需要再发一次消息才会有结果消息
	 * 所以单独封装一个函数来使用
	 *
	 * @param eventType 接收消息的id
	 * @param filePath  删除文件的缩略图路径
	 */
	public Observable<IOCtrlReturnMsg> deleteFile(int eventType, final String filePath)
	{
		final int respEventId = eventType;
		//返回observable
		return getRtnMsgSubject().filter(new Predicate<IOCtrlReturnMsg>()
		{
			@Override
			public boolean test(IOCtrlReturnMsg returnMsg) throws Exception
			{
				// Each reply that passes this stream is decoded as a delete response and logged
				// before its type is checked, including replies that are then dropped.
				RPIOCtrlDefs.AW_V5TP_FILE_DELETE_RESP freahInfoResp =
						new RPIOCtrlDefs.AW_V5TP_FILE_DELETE_RESP(returnMsg.getData());
				LogHelper.logVerbose(TAG, "删除文件" + filePath + "  value  " + freahInfoResp.value);

				return respEventId == returnMsg.getIOCTRLType();
			}
		}).take(1).mergeWith(Observable.<IOCtrlReturnMsg>empty().doOnSubscribe(new Consumer<Disposable>()
		{
			@Override
			public void accept(Disposable disposable) throws Exception
			{
				byte[] dataBuf = filePath.getBytes("UTF-8");
				// Command 1828 carries the path bytes; it is built when subscribed, as in
				// sendIOCtrlMsgToDevs.
				final IOCtrlMessage iocm = new IOCtrlMessage(
						RPToolUtil.getInstance().getDeviceSid(), 1828,
						RPIOCtrlDefs.AW_cdr_handle_file.combindContent(dataBuf),
						RPIOCtrlDefs.AW_cdr_handle_file.getTotalSize());
				RPToolUtil.getInstance().handleSendIOCtrlMsgToDevs(iocm);
				LogHelper.logVerbose(TAG,
						"删除文件" + filePath + "  接收消息的Id " + respEventId);
				// The same message goes out a second time; take(1) still passes on only the first
				// matching reply.
				RPToolUtil.getInstance().handleSendIOCtrlMsgToDevs(iocm);

			}
		}));
	}

	/**
	 * onComplete ends every live stream, including any send still waiting for its reply. Clearing
	 * the listener and nulling the subject makes the next getRtnMsgSubject call create and
	 * register both again.
	 */
	public void destory()
	{
		if (null != rtnMsgSubject)
			rtnMsgSubject.onComplete();
		RPToolUtil.getInstance().setCallbackListener(null);
		rtnMsgSubject = null;
	}
}
