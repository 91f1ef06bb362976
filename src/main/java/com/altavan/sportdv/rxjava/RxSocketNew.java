/*
 * Connects as a TCP client to a given host and port, emitting each received chunk as a UTF-8
 * string and completing at end-of-stream. A static field keeps the last instance the factory
 * created. Each factory call closes that instance's stream and sockets before replacing it. A
 * subscription still reading from the earlier instance then fails its read. Because its Listener
 * was not disposed, that subscription receives onError unless its observer had already disposed.
 * The Listener closes the same resources for a single subscription and drops the error that
 * follows.
 */
package com.altavan.sportdv.rxjava;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class RxSocketNew extends Observable<String> {
    String TAG = "RxSocket";
    private Socket mAcceptSocket;
    private Socket mServerSocket;//连接服务器的Socket
    private InputStream mInputStream;//输入流,接收数据
    private int mPort;//服务器监听端口号
    private String mHost;//服务器IP
    private boolean bStop;
    /**
     * Only the most recent instance is kept, and the factory closes its resources before replacing
     * it.
     */
    private static RxSocketNew mRxSocket;


    private RxSocketNew(int port, String host) {
        this.mPort = port;
        this.mHost = host;
    }

    /**
     * Connecting happens only on subscribe. This call only tears down the previous instance's open
     * socket and stream, then stores the new instance.
     */
    public static RxSocketNew startMessageServer(int port, String host) {
        if (RxSocketNew.mRxSocket != null) {

            try {
                // If one close throws, the later closes in this block are skipped and the error is
                // only printed. The replacement is created either way.
                if (RxSocketNew.mRxSocket.mInputStream != null) {
                    RxSocketNew.mRxSocket.mInputStream.close();
                }
                if (RxSocketNew.mRxSocket.mAcceptSocket != null) {
                    RxSocketNew.mRxSocket.mAcceptSocket.close();
                }

                if (RxSocketNew.mRxSocket.mServerSocket != null) {
                    RxSocketNew.mRxSocket.mServerSocket.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        RxSocketNew.mRxSocket = new RxSocketNew(port, host);


        return RxSocketNew.mRxSocket;
    }

    @Override
    public void subscribeActual(Observer<? super String> observer) {
        final Listener mListener = new Listener();
        try {
            new StringBuilder().append("serverSocket init: port").append(mPort).append("==serverSocket init: port").append(mHost);
            // The observer receives its Disposable before the connection to mHost is attempted.
            observer.onSubscribe(mListener);
            // The connection is opened after onSubscribe, so a connect failure still reaches the
            // observer through onError.
            mServerSocket = new Socket(mHost, mPort);//连接指定地址和端口
            byte[] buffer = new byte[1024];//缓冲区
            int size;
            String message;
            while (!bStop) {
                mInputStream = mServerSocket.getInputStream();//得到服务器发送的输入流
                // Chunk boundaries follow read calls. For example, 3000 bytes can arrive as 1024,
                // 1024 and 952 bytes, which become three onNext calls.
                while ((size = mInputStream.read(buffer)) != -1) {
                    message = new String(buffer, 0, size, "UTF-8");
                    new StringBuilder().append("read_result").append(message);
                    observer.onNext(message);
                }
                // The loop body runs at most once, so end-of-stream ends the subscription with
                // onComplete.
                break;
            }
            observer.onComplete();
        } catch (IOException e) {
            // A dispose sets the disposed flag before onDispose closes the socket, so the read
            // failure it causes is filtered here even before bStop is set.
            if (!bStop && !mListener.isDisposed()) {
                observer.onError(e);
            }
        } finally {
            if (mServerSocket != null) {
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
                if (mInputStream != null) {
                    mInputStream.close();
                }

                if (mAcceptSocket != null) {
                    mAcceptSocket.close();
                }

                if (mServerSocket != null) {
                    mServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Set after the closes, so the catch in subscribeActual depends mainly on isDisposed.
            bStop = true;
        }
    }
}
