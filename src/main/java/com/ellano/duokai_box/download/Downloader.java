/*
 * Performs one resumable HTTP download as a Runnable, moving the InfoWrapper taken from a
 * DownloadController through its states. run first handles cases needing no transfer (target
 * already present, pause or cancel requested), then marks RUNNING, keeps partial data in a sibling
 * temporary file and asks the server to continue from that file's size. Chunks are written through
 * a RandomAccessFile while the controller's pause and cancel flags are polled on each read, and
 * the temp file is renamed onto the target at the end. Status changes are saved through the
 * optional DownloadDao and announced through DownloadBroadcast.
 */
package com.ellano.duokai_box.download;

import android.net.Uri;
import android.util.Log;

import com.ellano.duokai_box.beans.database.DownloadStatus;
import com.ellano.duokai_box.download.entity.DownloadController;
import com.ellano.duokai_box.download.entity.InfoWrapper;
import com.ellano.duokai_box.download.helper.DownloadBroadcast;
import com.ellano.duokai_box.download.helper.DownloadDao;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载器
 */
public class Downloader implements Runnable {
    //连接超时常量
    private static final int CONNECT_TIMEOUT = 60000;
    //读取超时常量
    private static final int READ_TIMEOUT = 60000;
    //输入流缓存大小
    private static final int BUFFER_SIZE = 32768;
    //下载文件临时后缀名
    private static final String TEMP_SUFFIX = ".download";
    //URL编码时保留的字符
    private static final String URL_CHARS = "@#&=*+-_.,:!?()/~'%";
    private static final String className = Downloader.class.getName();

    private final DownloadController controller;
    private final DownloadBroadcast broadcast;
    private final InfoWrapper info;
    /**
     * Optional; notifyListener calls its onFinished when run ends.
     */
    private OnListener listener;
    private File tempFile;
    /**
     * May be null; every save or delete is guarded, so states are then only broadcast.
     */
    private final DownloadDao dao;

    /**
     * 构造下载器
     *
     * @param broadcast  广播发送器
     * @param dao        数据库
     * @param controller 控制器
     */
    public Downloader(DownloadBroadcast broadcast, DownloadDao dao, DownloadController controller) {
        this.broadcast = broadcast;
        this.controller = controller;
        this.dao = dao;
        // A null broadcast or controller aborts construction; a null dao is allowed.
        if (broadcast == null || controller == null) {
            throw new RuntimeException("Downloader attr == null ?");
        }
        // All later status, byte and speed updates go to this one InfoWrapper from the controller.
        info = controller.getInfo();
    }

    public void setListener(OnListener listener) {
        this.listener = listener;
    }

    /**
     * 处理暂停
     *
     * @return true表示处理了
     */
    private boolean handlePaused() {
        // A pause requested before transfer is saved and broadcast as PAUSED, and run stops before
        // any network access.
        if (controller.isPaused()) {
            info.setStatus(DownloadStatus.PAUSED);
            if (dao != null)
                dao.save(info);
            broadcast.send(DownloadBroadcast.ACTION_PAUSED, info);
            return true;
        }
        return false;
    }

    /**
     * 处理取消
     *
     * @return true表示处理了
     */
    private boolean handleCancelled() {
        // A cancel before transfer deletes the stored record rather than saving it.
        if (controller.isCancelled()) {
            info.setStatus(DownloadStatus.NORMAL);
            if (dao != null)
                dao.delete(info);
            broadcast.send(DownloadBroadcast.ACTION_CANCELLED, info);
            return true;
        }
        return false;
    }

    /**
     * 处理文件已经存在
     *
     * @return true表示文件已经存在
     */
    private boolean handleExistingFile() {
        File file = new File(info.getPath());
        if (file.exists()) {
            //由点击触发的下载，删除已有文件后重新下载
            if (controller.isStarted()) {
                // A started download deletes the finished file and clears the flag so this run
                // downloads again; the zeroed count is later replaced by the temp file's size.
                file.delete();
                info.setCurrentBytes(0);
                info.setStatus(DownloadStatus.NORMAL);
                controller.setStarted(false);
                return false;
            }
            // Otherwise an existing target counts as done: it is reported COMPLETED and no request
            // is made.
            info.setStatus(DownloadStatus.COMPLETED);
            if (dao != null)
                dao.save(info);
            broadcast.send(DownloadBroadcast.ACTION_COMPLETED,
                    info);
            return true;
        }
        return false;
    }

    /**
     * 创建临时文件
     *
     * @return true表示创建临时文件成功
     */
    private boolean createTempFile() {
        File file = new File(info.getPath());
        String filename = file.getName();
        //创建临时文件
        int dotIndex = filename.lastIndexOf('.');
        // Only the last extension is cut: dir/game.apk gives dir/game.download, and game gives
        // game.download.
        if (dotIndex != -1) {
            filename = filename.substring(0, dotIndex);
        }
        tempFile = new File(file.getParent(), filename
                + TEMP_SUFFIX);
        try {
            // createNewFile keeps an existing file and just returns false, so partial data from an
            // earlier run survives for resuming.
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            logError("创建临时文件失败");
            info.setStatus(DownloadStatus.FAILED);
            broadcast.send(DownloadBroadcast.ACTION_FAILURE,
                    info);
            return false;
        }
        return true;
    }

    /**
     * 打开连接
     *
     * @param urlString url
     * @param range     从那里开始下载
     * @return Http连接
     */
    private HttpURLConnection openConnection(String urlString, long range) {
        // Uri.encode leaves letters, digits and URL_CHARS untouched, so separators and existing
        // %XX escapes survive while spaces and similar characters are percent-encoded.
        urlString = Uri.encode(urlString, URL_CHARS);
        URL url = null;
        HttpURLConnection urlconn = null;
        try {
            url = new URL(urlString);
            urlconn = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        urlconn.setRequestProperty("User-Agent", "Internet Explorer");
        //设置访问范围
        urlconn.setRequestProperty("RANGE", "bytes=" + range + "-");
        return urlconn;
    }

    /**
     * 打开输入流
     *
     * @param connection http连接
     * @return 输入流
     */
    private InputStream openInputStream(HttpURLConnection connection) {
        InputStream inputStream = null;
        try {
            if (connection != null) {
                // getInputStream throws on network errors or an HTTP error status; the error is
                // logged and null returned.
                inputStream = connection.getInputStream();
                inputStream = new BufferedInputStream(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            logError(e.getMessage());
        }
        return inputStream;
    }

    private void logError(String info) {
        Log.e("mydl", info);
    }

    /**
     * 获取输入流
     *
     * @param connection     http连接
     * @param currentBytes   当前字节
     * @param partialTmpFile 临时文件
     * @return 输入流
     */
    private InputStream obtainInputStream(HttpURLConnection connection, long currentBytes,
                                          File partialTmpFile) {
        InputStream inputStream = null;
        logError("currentBytes=" + currentBytes);
        if (connection != null) {
            // getContentLength covers only the remaining part, so the offset is added: resuming at
            // 1,000 bytes with 4,000 to come gives 5,000.
            int contentLength = connection.getContentLength();
            logError("totalBytes=" + contentLength);
            info.setTotalBytes(contentLength + currentBytes);
        }
        inputStream = openInputStream(connection);
        if (inputStream == null) {
            logError("获取输入流失败");
            markFailed();
        }

        return inputStream;
    }

    private void notifyListener() {
        if (listener != null)
            listener.onFinished();
    }

    @Override
    public void run() {
        if (info == null) {
            logError("无法下载！info == null");
            notifyListener();
            return;
        }
        if (handleExistingFile()) {
            logError("安装包已经存在并且不需要重新下载");
            notifyListener();
            return;
        }
        // The existing-file check runs first, so a finished target is reported COMPLETED even with
        // a pause pending.
        if (handlePaused()) {
            logError("已经暂停不用下载");
            notifyListener();
            return;
        }
        if (handleCancelled()) {
            logError("已经取消不用下载");
            notifyListener();
            return;
        }
        logError("开始下载：url=" + info.getUrl());
        info.setStatus(DownloadStatus.RUNNING);
        if (dao != null)
            dao.save(info);
        broadcast.send(DownloadBroadcast.ACTION_RUNNING, info);

        //判断文件是否创建失败
        if (!createTempFile()) {
            notifyListener();
            return;
        }
        logError("创建临时文件成功 tmpfile=" + tempFile.getPath());
        InputStream inputStream = null;
        RandomAccessFile accessFile = null;
        //用临时文件大小校正已下载的字节数
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(tempFile);
            // available on a fresh FileInputStream serves as the temp file's length; if it differs
            // from the stored count the file wins, since writing resumes at that offset.
            long filesize = fis.available();
            if (filesize != info.getCurrentBytes()) {
                logError("currentBytes异常！filesize=" + filesize + ",db=" + info.getCurrentBytes());
                info.setCurrentBytes(filesize);
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //当前字节
        long currentBytes = info.getCurrentBytes();
        // Nothing is sent yet; the connection is made inside getContentLength and getInputStream,
        // so the one-minute timeouts set next still apply.
        HttpURLConnection httpURLConnection = openConnection(info.getUrl(), currentBytes);
        if (httpURLConnection == null) {
            markFailed();
            notifyListener();
            return;
        }

        //连接超时时间
        httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
        //读取超时时间
        httpURLConnection.setReadTimeout(READ_TIMEOUT);

        //获取输入流
        inputStream = obtainInputStream(httpURLConnection, currentBytes, tempFile);
        if (inputStream == null) {
            notifyListener();
            logError("获取网络字节流失败【网络异常】");
            return;
        }
        logError("获取网络字节流成功");
        try {
            //读写随机文件访问
            accessFile = new RandomAccessFile(tempFile, "rw");
            //服务器不支持断点续传时从头写入
            if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                // A reply other than 206 is taken as the full body: with 1,000 bytes on disk and a
                // 200 reply of 5,000, the count becomes 0, the total 5,000 and the file is
                // truncated.
                info.setCurrentBytes(0);
                info.setTotalBytes(httpURLConnection.getContentLength());
                accessFile.setLength(0);
            }
            accessFile.seek(info.getCurrentBytes());//标记指针位置

            //初始化读取流的字节数组
            byte[] buffer = new byte[BUFFER_SIZE];

            int length = 0;
            long lastDownTime = System.currentTimeMillis();
            // Each read yields up to 32,768 bytes; -1 ends the loop normally, while the pause and
            // cancel branches return instead.
            while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                //处理取消
                if (controller.isCancelled()) {
                    // Cancel is checked before writing, so this chunk is dropped; clearing the
                    // flag keeps it from stopping the next run at handleCancelled.
                    controller.setCancelled(false);
                    logError("下载中取消 url=" + info.getUrl());
                    tempFile.delete();
                    info.setStatus(DownloadStatus.RELEASE);
                    if (dao != null)
                        dao.save(info);
                    broadcast.send(DownloadBroadcast.ACTION_RELEASE,
                            info);
                    accessFile.close();
                    inputStream.close();

                    info.setStatus(DownloadStatus.FAILED);
                    if (dao != null) {
                        dao.delete(info);
                    }
                    broadcast.send(DownloadBroadcast.ACTION_CANCELLED, info);
                    // Returning inside try still runs the finally block, which closes the streams
                    // and notifies the listener.
                    return;
                }
                //写数据
                accessFile.write(buffer, 0, length);
                //更新当前字节
                info.setCurrentBytes(info.getCurrentBytes() + length);

                //处理暂停
                if (controller.isPaused()) {
                    // Pause is checked after the chunk is written and counted, so the count
                    // matches the file a later run resumes from.
                    controller.setPaused(false);
                    info.setStatus(DownloadStatus.RELEASE);
                    if (dao != null)
                        dao.save(info);
                    broadcast.send(DownloadBroadcast.ACTION_RELEASE,
                            info);
                    accessFile.close();
                    inputStream.close();
                    info.setStatus(DownloadStatus.PAUSED);
                    if (dao != null) {
                        dao.save(info);
                    }
                    broadcast.send(DownloadBroadcast.ACTION_PAUSED,
                            info);
                    logError("下载中暂停 url=" + info.getUrl());
                    return;
                }
                //计算下载速度
                long t = System.currentTimeMillis();
                // Speed is the chunk size over the time since the last chunk: 32,768 bytes in 0.5
                // s gives 65,536 bytes/s; under 1 ms the old value stays.
                float time = (t - lastDownTime) / 1000f;
                if (time > 0.0f) {
                    info.setSpeed(length / time);
                }

                //发送正在下载通知
                broadcast.send(DownloadBroadcast.ACTION_RUNNING, info);
                lastDownTime = System.currentTimeMillis();
            }
            accessFile.close();
            inputStream.close();

            //处理下载完成
            if ((!info.checkStatus(DownloadStatus.PAUSED) && !info.checkStatus(DownloadStatus.FAILED))) {//判断是否下载完成

                // End of stream counts as success unless the status is PAUSED or FAILED; the byte
                // total is not compared.
                logError("下载完成 url=" + info.getUrl());

                //临时文件更名为目标文件
                if (!tempFile.renameTo(new File(info.getPath()))) {
                    logError("改名失败 path=" + info.getPath());
                    markFailed();
                    return;
                }

                info.setStatus(DownloadStatus.COMPLETED);
                if (dao != null)
                    dao.save(info);
                //发送下载完成通知
                broadcast.send(DownloadBroadcast.ACTION_COMPLETED,
                        info);
            }

        } catch (FileNotFoundException e) {
            // Any failure while opening the file, reading the response or writing becomes FAILED;
            // the temp file is kept, so a retry resumes from its size.
            e.printStackTrace();
            logError("FileNotFoundException");
            markFailed();
        } catch (IOException e) {
            e.printStackTrace();
            logError("IOException");
            markFailed();
            return;
        } finally {
            try {
                // Streams may already be closed above; closing here also covers the exception
                // paths.
                if (inputStream != null)
                    inputStream.close();
                if (accessFile != null)
                    accessFile.close();
                notifyListener();
                logError("下载结束");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void markFailed() {
        // Only records, saves and broadcasts FAILED; callers still return on their own.
        info.setStatus(DownloadStatus.FAILED);
        if (dao != null)
            dao.save(info);

        broadcast.send(DownloadBroadcast.ACTION_FAILURE,
                info);
    }

    /**
     * 完成监听
     */
    public static interface OnListener {
        /**
         * Invoked through notifyListener at the end of run, on the same thread that executed run.
         */
        public void onFinished();
    }
}
