/*
 * Runs a blocking TCP server on the given port and emits each chunk read from a client as a UTF-8
 * string. It serves one client at a time: it reads until that client's end-of-stream, closes it,
 * then accepts the next. The loop only ends when disposed. The Listener closes the streams and
 * sockets, which makes the blocked accept or read throw. The isDisposed and bStop checks then
 * suppress that error, so a dispose ends the stream silently.
 */
package com.altavan.sportdv.rxjava;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class RxServerSocket extends Observable<String>{
    String TAG = "RxServerSocket";
    private Socket mAcceptSocket;//用于与客户端连接
    private ServerSocket mServerSocket;//服务器Socket
    private InputStream mInputStream;//输入流,接收数据
    private int mPort;//服务器监听端口号
    /**
     * Set at the end of Listener.onDispose. Since the disposed flag is set before onDispose runs,
     * the catch also checks isDisposed for an exception that arrives before bStop is set.
     */
    private boolean bStop;

    private RxServerSocket (int port) {
        this.mPort = port;
    }

    /**
     * The port is bound only when subscribed, once per subscription.
     */
    public static RxServerSocket startMessageServer(int port) {
        return new RxServerSocket(port);
    }

    @Override
    public void subscribeActual(Observer<? super String> observer) {
        final Listener mListener = new Listener();
        // The observer receives its Disposable before the port is bound, so a bind failure can
        // still be delivered through onError.
        observer.onSubscribe(mListener);
        try {
            new StringBuilder().append("serverSocket init: port").append(mPort);
            this.mServerSocket = new ServerSocket(this.mPort);//指定绑定的端口，并监听此端口。
            mServerSocket.setReuseAddress(true);
            // Chunks follow read calls, not messages: for example, a 1500-byte send can arrive as
            // 1024 bytes and then 476 bytes, which become two onNext calls.
            byte[] buffer = new byte[1024];//缓冲区
            int length;
            String scodeStr;
            while (!bStop) {
                // Blocks until a client connects. A second client waits until the current one
                // reaches end-of-stream.
                mAcceptSocket = mServerSocket.accept();//等待客户端连接
                mInputStream = mAcceptSocket.getInputStream();//得到客户端发送的输入流
                while ((length = mInputStream.read(buffer)) != -1) {
                    scodeStr = new String(buffer, 0, length, "UTF-8");
                    new StringBuilder().append("read_result").append(scodeStr);
                    observer.onNext(scodeStr);
                }
                mAcceptSocket.close();
            }
            // Only reached if bStop is already true when the loop condition is checked after a
            // client finishes.
            observer.onComplete();
        } catch (IOException e) {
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

                // Closing in this order unblocks a pending read first and then a pending accept.
                // If one close throws, the remaining closes are skipped, but bStop is still set.
                if (mAcceptSocket!=null) {
                    mAcceptSocket.close();
                }

                if (mServerSocket!=null) {
                    mServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            bStop = true;
        }
    }
}
