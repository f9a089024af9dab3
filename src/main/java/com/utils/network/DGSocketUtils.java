/*
 * Wraps a blocking TCP client and a single-client TCP server so that connection events and
 * received data reach callback interfaces on the Android main thread. TcpClient connects and then
 * reads on one executor thread and writes on a second, so sends never wait behind the blocking
 * read. TcpServer binds, accepts and reads on one pooled thread, and runs send and stop on others.
 * Socket and stream fields are shared across these threads and coordinated by an AtomicBoolean
 * running flag that the loops check and the cleanup paths clear. Configure with the chained
 * setters before connect() or start(), and call release() when done.
 */
package com.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.utils.DGLogUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 工具类：TCP通信 工具类
 * - 客户端 {@link TcpClient}
 * - 服务端 {@link TcpServer}
 * - 回调默认在 主线程
 */
public class DGSocketUtils {

    private static final String TAG = "DGSocketUtils";

    // ==================== 构造方法 ====================
    private DGSocketUtils() {
    }

    // ==================== 回调接口 ====================

    /**
     * socket 客户端回调接口
     */
    public interface SocketCallback {
        /**
         * 连接成功
         */
        void onConnected();

        /**
         * 断开连接
         */
        void onDisconnected();

        /**
         * 连接或通信错误
         */
        void onError(String errMsg);

        /**
         * 接收到数据
         *
         * @param data 本次接收的数据副本
         * @param len  本次接收的有效字节数
         */
        void onReceive(byte[] data, int len);
    }

    /**
     * socket 服务端回调接口
     */
    public interface ServerCallback {
        /**
         * 服务启动成功，返回实际绑定的本机端口
         */
        void onStarted(int port);

        /**
         * 服务停止
         */
        void onStopped();

        /**
         * 有客户端连接
         *
         * @param clientAddr 客户端地址 ip:port
         */
        void onClientConnected(String clientAddr);

        /**
         * 客户端断开（本类同时只保留一个客户端连接）
         *
         * @param clientAddr 客户端地址 ip:port
         */
        void onClientDisconnected(String clientAddr);

        /**
         * 接收到客户端数据
         *
         * @param clientAddr 来源客户端地址 ip:port
         * @param data       本次接收的数据副本
         * @param len        有效字节数
         */
        void onReceive(String clientAddr, byte[] data, int len);

        /**
         * 异常 / 错误
         */
        void onError(String errMsg);
    }

    // ==================== 客户端 ====================

    /**
     * socket 客户端连接与通信
     * <p>
     * 用例
     * DGSocketUtils.TcpClient connectClient = new DGSocketUtils.TcpClient()
     * .host("192.168.X.X").port(1060).connectTimeout(10000)
     * .callback(new DGSocketUtils.SocketCallback() {
     *
     * @Override public void onConnected() {
     * llog.i("socket %s 已连接", mIP);
     * }
     * @Override public void onDisconnected() {
     * llog.i("socket %s 已断开", mIP);
     * callbackOnDisconnected();
     * }
     * @Override public void onReceive(byte[] data, int len) {
     * llog.i("socket %s 收到数据: %d", mIP, len);
     * }
     * @Override public void onError(String errMsg) {
     * llog.e("socket %s error: %s", mIP, errMsg);
     * }
     * });
     * {@code connectClient.send("Hello");}
     */
    public static class TcpClient {

        /**
         * True from a successful connect until the first teardown; handleDisconnect uses getAndSet
         * on it so cleanup and onDisconnected happen once per connection.
         */
        private final AtomicBoolean mRunning = new AtomicBoolean(false);
        /**
         * Covers the window between connect() and the socket opening, so a second connect() in
         * that time is ignored instead of opening another socket.
         */
        private final AtomicBoolean mConnecting = new AtomicBoolean(false);
        /**
         * Bound to the main looper, so every callback posted through postMain runs on the UI
         * thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * Single thread that runs the connect, then readLoop for the whole connection, then the
         * cleanup queued by disconnect().
         */
        private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
        /**
         * Writes go on their own thread: mExecutor is held by the blocking read loop while connected.
         */
        private final ExecutorService mSendExecutor = Executors.newSingleThreadExecutor();
        private String mHost;
        private int mPort;
        /**
         * Milliseconds passed to Socket.connect, where 0 means wait without limit.
         */
        private int mConnectTimeout = 10_000;
        /**
         * Size of the reused read buffer, so one onReceive delivers at most this many bytes; TCP
         * may split one peer message across calls or merge several into one.
         */
        private int mReadBufferSize = 4096;
        private Socket mSocket;
        private OutputStream mOut;
        private InputStream mIn;
        private SocketCallback mCallback;

        public TcpClient callback(SocketCallback callback) {
            mCallback = callback;
            return this;
        }

        // ==================== 连接 ====================

        /**
         * 异步连接服务器，结果通过回调返回
         */
        public void connect() {
            // Validation failures go to onError, not an exception; if connect() is called on the
            // main thread, postMain runs that callback before connect() returns.
            if (mHost == null || mHost.isEmpty()) {
                postError("host is null");
                return;
            }
            if (mPort <= 0) {
                postError("port is invalid: " + mPort);
                return;
            }
            // A repeat call while connected or connecting only logs and posts no callback.
            if (mRunning.get() || mConnecting.get()) {
                DGLogUtils.w(TAG, "already connected or connecting");
                return;
            }
            // Set on the caller's thread before queuing, so a second connect() made right after
            // sees it immediately.
            mConnecting.set(true);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mSocket = new Socket();
                        mSocket.connect(new InetSocketAddress(mHost, mPort), mConnectTimeout);
                        mOut = mSocket.getOutputStream();
                        mIn = mSocket.getInputStream();
                        mRunning.set(true);
                        mConnecting.set(false);
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallback != null) {
                                    mCallback.onConnected();
                                }
                            }
                        });
                        // Blocks this thread for the connection's life; both posts come from this
                        // thread, so Handler order delivers onConnected before any onReceive.
                        readLoop();
                    } catch (final Exception e) {
                        // A failure before the read loop leaves mRunning false, so connect() may
                        // be retried and no onDisconnected follows.
                        mConnecting.set(false);
                        DGLogUtils.e(TAG, "connect fail: " + e.getMessage());
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallback != null) {
                                    mCallback.onError(e.getMessage());
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * 在调用线程同步连接，成功返回 true；阻塞方法不回调 {@link SocketCallback}
         */
        public boolean connectSync() {
            // Blocks the calling thread for up to mConnectTimeout ms, so it must not be called on
            // the main thread.
            if (mHost == null || mHost.isEmpty() || mPort <= 0) {
                return false;
            }
            try {
                mSocket = new Socket();
                mSocket.connect(new InetSocketAddress(mHost, mPort), mConnectTimeout);
                mOut = mSocket.getOutputStream();
                mIn = mSocket.getInputStream();
                // No read loop starts and mConnecting is untouched, so incoming data never reaches
                // onReceive; send() still works because mRunning and mOut are set.
                mRunning.set(true);
                return true;
            } catch (IOException e) {
                DGLogUtils.e(TAG, "connectSync fail: " + e.getMessage());
                return false;
            }
        }

        public TcpClient connectTimeout(int timeoutMs) {
            mConnectTimeout = timeoutMs;
            return this;
        }

        // ==================== 断开 / 释放 ====================

        public void disconnect() {
            // Cleared first, so when the read loop exits its handleDisconnect finds the flag false
            // and returns early; a disconnect started here therefore posts no onDisconnected.
            mRunning.set(false);
            // Closing the socket here ends a read loop blocked on mExecutor, so the task below runs.
            closeQuietly(mSocket);
            // Queued behind readLoop on the single executor, so fields are nulled only after the
            // loop has exited; repeat closes are harmless.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    closeQuietly(mIn);
                    closeQuietly(mOut);
                    closeQuietly(mSocket);
                    mIn = null;
                    mOut = null;
                    mSocket = null;
                }
            });
        }

        // ==================== 配置（链式调用，须在连接前设置） ====================

        public TcpClient host(String host) {
            mHost = host;
            return this;
        }

        public boolean isConnected() {
            // mSocket is also checked because cleanup on another thread may already have nulled it
            // or closed it.
            return mRunning.get() && mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
        }

        public TcpClient port(int port) {
            mPort = port;
            return this;
        }

        /**
         * Read only when readLoop starts, so a change during a connection applies from the next
         * connect.
         */
        public TcpClient readBufferSize(int size) {
            mReadBufferSize = size;
            return this;
        }

        /**
         * shutdown still runs the queued cleanup task, but a later connect() throws
         * RejectedExecutionException; clearing mCallback makes callbacks already posted to the
         * main thread do nothing.
         */
        public void release() {
            disconnect();
            mExecutor.shutdown();
            mSendExecutor.shutdown();
            mCallback = null;
        }

        /**
         * 发送字节数据（任意线程调用，内部异步执行）
         */
        public void send(final byte[] data) {
            // Checked on the caller's thread; the array is written later, so the caller must not
            // change it after this call.
            if (!mRunning.get() || mOut == null) {
                DGLogUtils.w(TAG, "send: not connected");
                return;
            }
            // One writer thread keeps writes in call order and never waits behind the blocking
            // read.
            mSendExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mOut.write(data);
                        mOut.flush();
                    } catch (IOException e) {
                        DGLogUtils.e(TAG, "send fail: " + e.getMessage());
                        // A write failure tears the connection down; closing the socket also ends
                        // the blocked read, whose own handleDisconnect then returns early.
                        handleDisconnect();
                    }
                }
            });
        }

        /**
         * 发送字符串（任意线程调用，内部异步执行）
         */
        public void send(String text) {
            // Encodes with the platform default charset; null text throws NullPointerException on
            // the caller's thread.
            send(text.getBytes());
        }

        // ==================== 接收循环 ====================

        /**
         * 在 executor 线程中持续阻塞读取，收到数据后切主线程回调
         */
        private void readLoop() {
            // One buffer serves every read, so each chunk is copied out before posting, because
            // the main-thread callback may run after buf is overwritten. Example: a 5-byte read
            // into a 4096-byte buffer posts a 5-byte snapshot with len 5.
            byte[] buf = new byte[mReadBufferSize];
            int len;
            try {
                // The flag is checked only between reads; a blocked read returns only on data,
                // peer close (-1) or local socket close.
                while (mRunning.get() && (len = mIn.read(buf)) != -1) {
                    final byte[] snapshot = new byte[len];
                    System.arraycopy(buf, 0, snapshot, 0, len);
                    final int dataLen = len;
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onReceive(snapshot, dataLen);
                            }
                        }
                    });
                }
            } catch (IOException e) {
                // An exception caused by disconnect() closing the socket is expected and not
                // logged.
                if (mRunning.get()) {
                    DGLogUtils.e(TAG, "readLoop error: " + e.getMessage());
                }
            } finally {
                // Runs on every exit path: peer close, read error or local disconnect.
                handleDisconnect();
            }
        }

        // ==================== 内部工具 ====================

        private void handleDisconnect() {
            // getAndSet lets only the first caller, read thread or send thread, close the streams
            // and post onDisconnected.
            if (!mRunning.getAndSet(false)) {
                return;
            }
            closeQuietly(mIn);
            closeQuietly(mOut);
            closeQuietly(mSocket);
            mIn = null;
            mOut = null;
            mSocket = null;
            postMain(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onDisconnected();
                    }
                }
            });
        }

        private void postMain(Runnable r) {
            // On the main thread the runnable runs synchronously, otherwise it is queued, so
            // callback timing depends on the calling thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                mHandler.post(r);
            }
        }

        private void postError(final String msg) {
            postMain(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onError(msg);
                    }
                }
            });
        }
    }

    // ==================== 服务端 ====================

    /**
     * 用例
     * DGSocketUtils.TcpServer server = new DGSocketUtils.TcpServer()
     * .port(1060)
     * .callback(new DGSocketUtils.ServerCallback() {
     *
     * @Override public void onStarted(int port) {
     * llog.i("socket服务监听打开，port=%d", port);
     * }
     * @Override public void onStopped() {
     * llog.d("socket服务已断开");
     * }
     * @Override public void onClientConnected(String clientAddr) {
     * llog.d("socket服务新连接：{}", clientAddr);
     * }
     * @Override public void onClientDisconnected(String clientAddr) {
     * llog.d("socket服务客户端断开：{}", clientAddr);
     * }
     * @Override public void onReceive(String clientAddr, byte[] data, int len) {
     * llog.d("socket服务收到 [{}]：{}", clientAddr, new String(data, 0, len));
     * }
     * @Override public void onError(String errMsg) {
     * llog.e("socket服务error：{}", errMsg);
     * }
     * });
     * {@code server.start();}
     * server.send("Hello");
     */
    public static class TcpServer {

        /**
         * Set by start() before the server task runs, so a second start() is rejected; cleared by
         * stop() or a bind failure.
         */
        private final AtomicBoolean mRunning = new AtomicBoolean(false);
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * One thread stays busy with bind, accept and read for the server's life while each send
         * and stop takes another, so concurrent sends may run in parallel with no guaranteed
         * order.
         */
        private final ExecutorService mExecutor = Executors.newCachedThreadPool();
        private int mPort;
        private int mReadBufferSize = 4096;
        private ServerSocket mServerSocket;
        /**
         * Only one client is tracked: these fields describe the client inside readClientLoop and
         * are null between clients.
         */
        private Socket mClientSocket;
        private OutputStream mOut;
        private InputStream mIn;
        private ServerCallback mCallback;

        public TcpServer callback(ServerCallback callback) {
            mCallback = callback;
            return this;
        }

        public boolean isRunning() {
            return mRunning.get() && mServerSocket != null && !mServerSocket.isClosed();
        }

        public TcpServer port(int port) {
            mPort = port;
            return this;
        }

        public TcpServer readBufferSize(int size) {
            mReadBufferSize = size;
            return this;
        }

        // ==================== 启动 / 停止 ====================

        public void release() {
            // stop() queues its cleanup before shutdown, which still runs it; a later start() then
            // throws RejectedExecutionException.
            stop();
            mExecutor.shutdown();
            mCallback = null;
        }

        /**
         * 向当前已连接的客户端发送字节数据（任意线程调用）
         */
        public void send(final byte[] data) {
            // mOut is non-null only while a client is connected; otherwise the data is dropped
            // with a log line.
            if (mOut == null) {
                DGLogUtils.w(TAG, "server send: no client");
                return;
            }
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mOut.write(data);
                        mOut.flush();
                    } catch (IOException e) {
                        // Write failures are only logged; no callback is posted from here.
                        DGLogUtils.e(TAG, "server send fail: " + e.getMessage());
                    }
                }
            });
        }

        /**
         * 向当前已连接的客户端发送字符串（任意线程调用）
         */
        public void send(String text) {
            send(text.getBytes());
        }

        public void start() {
            // Port 0 or below is rejected through onError, so the server always binds the
            // configured port.
            if (mPort <= 0) { postError("port is invalid: " + mPort); return; }
            if (mRunning.get()) { DGLogUtils.w(TAG, "server already running"); return; }
            // Set before queuing so a second start() made before the bind completes is rejected.
            mRunning.set(true);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Binding fails when the port is already in use, for example, and lands in
                        // the outer catch.
                        mServerSocket = new ServerSocket(mPort);
                        final int actualPort = mServerSocket.getLocalPort();
                        DGLogUtils.d(TAG, "server started on port " + actualPort);
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallback != null) {
                                    mCallback.onStarted(actualPort);
                                }
                            }
                        });
                        // 接受客户端循环
                        while (mRunning.get()) {
                            try {
                                mClientSocket = mServerSocket.accept();
                                mOut = mClientSocket.getOutputStream();
                                mIn = mClientSocket.getInputStream();
                                final String clientAddr = mClientSocket.getInetAddress().getHostAddress()
                                        + ":" + mClientSocket.getPort();
                                DGLogUtils.d(TAG, "client connected: " + clientAddr);
                                postMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCallback != null) {
                                            mCallback.onClientConnected(clientAddr);
                                        }
                                    }
                                });
                                // 阻塞读取 loop
                                readClientLoop(clientAddr);
                            } catch (IOException e) {
                                // After stop() closes the server socket, accept throws; with
                                // mRunning false this is expected and the loop exits quietly.
                                if (mRunning.get()) {
                                    DGLogUtils.e(TAG, "accept error: " + e.getMessage());
                                }
                            }
                        }
                    } catch (IOException e) {
                        // The server never ran, so a later start() may try again.
                        mRunning.set(false);
                        DGLogUtils.e(TAG, "server start error: " + e.getMessage());
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallback != null) {
                                    mCallback.onError(e.getMessage());
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Posts onStopped whether or not the server was running. Closing the client socket ends
         * readClientLoop, which also posts onClientDisconnected, and closing the server socket
         * makes accept throw.
         */
        public void stop() {
            mRunning.set(false);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    closeQuietly(mIn);
                    closeQuietly(mOut);
                    closeQuietly(mClientSocket);
                    closeQuietly(mServerSocket);
                    mIn = null;
                    mOut = null;
                    mClientSocket = null;
                    mServerSocket = null;
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onStopped();
                            }
                        }
                    });
                }
            });
        }

        /**
         * Chunks data like the client read loop: each read is copied into a snapshot of exactly
         * len bytes before posting, since buf is reused.
         */
        private void readClientLoop(final String clientAddr) {
            byte[] buf = new byte[mReadBufferSize];
            int len;
            try {
                while (mRunning.get() && (len = mIn.read(buf)) != -1) {
                    final byte[] snapshot = new byte[len];
                    System.arraycopy(buf, 0, snapshot, 0, len);
                    final int dataLen = len;
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                mCallback.onReceive(clientAddr, snapshot, dataLen);
                            }
                        }
                    });
                }
            } catch (IOException e) {
                if (mRunning.get()) {
                    DGLogUtils.e(TAG, "client read error: " + e.getMessage());
                }
            } finally {
                // Runs on every exit, after which the accept loop may take the next client; until
                // then, nulled mOut makes send() drop data.
                closeQuietly(mIn);
                closeQuietly(mOut);
                closeQuietly(mClientSocket);
                mIn = null;
                mOut = null;
                mClientSocket = null;
                postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onClientDisconnected(clientAddr);
                        }
                    }
                });
            }
        }

        // ==================== 内部工具 ====================

        private void postMain(Runnable r) {
            // Same inline-or-post rule as in TcpClient.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                mHandler.post(r);
            }
        }

        private void postError(final String msg) {
            postMain(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onError(msg);
                    }
                }
            });
        }
    }

    // ==================== 公共工具 ====================

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
