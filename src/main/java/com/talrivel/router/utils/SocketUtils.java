package com.talrivel.router.utils;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 与中转服务器通信：发送一行JSON，读到连接关闭为止的整个回复，交给handler
 */
public class SocketUtils {

    public static void connect(String json, Handler handler, int what) {
        try (Socket socket = new Socket(Content.SocketServerAdd, Content.SocketServerPort)) {
            OutputStream out = socket.getOutputStream();
            out.write((json + "\n").getBytes("UTF-8"));
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                answer.write(buf, 0, n);
            }
            handler.sendMessage(handler.obtainMessage(what, answer.toString("UTF-8")));
        } catch (IOException e) {
            Log.e("SocketUtils", "socket error", e);
        }
    }
}
