/*
 * Connects as a TCP client to the host from CameraHost.get on the given port and emits each chunk
 * it receives as a UTF-8 string, completing at end-of-stream. Work blocks the subscribing thread.
 * The Listener closes the input stream and socket to stop a pending read, and an exception caused
 * by that close is not passed downstream.
 */
package com.altavan.sportdv.rxjava;

import unnamed.CameraHost;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class RxSocket extends Observable<String>{
    String TAG = "RxSocket";
    private Socket mAcceptSocket;
    private Socket mServerSocket;//连接服务器的Socket
    private InputStream mInputStream;//输入流,接收数据
    private int mPort;//服务器监听端口号
    private boolean bStop;

    private RxSocket (int port) {
        this.mPort = port;
    }

    /**
     * A new connection is opened for each subscription. The factory itself opens nothing.
     */
    public static RxSocket startMessageServer(int port) {
        return new RxSocket(port);
    }

    @Override
    public void subscribeActual(Observer<? super String> observer) {
        final Listener mListener = new Listener();
        try {
            // The observer receives its Disposable before the connection is attempted.
            observer.onSubscribe(mListener);
            new StringBuilder().append("serverSocket init: port").append(mPort);
            mServerSocket = new Socket(CameraHost.get("192.168.1.254"), this.mPort);//连接指定地址和端口
            byte[] buffer = new byte[1024];//缓冲区
            int length;
            String scodeStr;
            while (!bStop) {
                mInputStream = mServerSocket.getInputStream();//得到服务器发送的输入流
                // Each read of up to 1024 bytes becomes one onNext, so one message can arrive
                // split over several strings.
                while ((length = mInputStream.read(buffer)) != -1) {
                    scodeStr = new String(buffer, 0, length, "UTF-8");
                    new StringBuilder().append("read_result").append(scodeStr);
                    observer.onNext(scodeStr);
                }
                // The break limits the loop to one pass, so end-of-stream always leads to
                // onComplete and never to a reconnect.
                break;
            }
            observer.onComplete();
        } catch (IOException e) {
            // Errors caused by a dispose, such as a socket closed during read, are dropped.
            // Connect and read failures are passed on otherwise.
            if (!bStop && !mListener.isDisposed()){
                observer.onError(e);
            }
        } finally {
            if (mServerSocket != null){
                try {
                    mServerSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public class Listener extends MainThreadDisposable {
        @Override
        public void onDispose() {
            try {
                if (mInputStream!=null) {
                    mInputStream.close();
                }

                if (mAcceptSocket!=null) {
                    mAcceptSocket.close();
                }

                if (mServerSocket!=null) {
                    mServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Set after the closes, so the catch in subscribeActual also relies on isDisposed,
            // which is true before onDispose runs.
            bStop = true;
        }
    }
}
