/*
 * Uploads the archived files of queued LogRequests, one request at a time. A state machine steps
 * through StateEvents that the uploader posts to itself on the shared bus. State 1 polls the next
 * request, 2 lists its cache's archived files on TaskExecutor, and 3 reads files into one buffer
 * and POSTs it. State 4 ends the request and posts EventRemoved, and 5 unregisters. Background
 * tasks and the HTTP callback report by posting the next state. currentEvent, pendingFiles and
 * uploadedFiles carry the run's state across those steps.
 */
package com.ucweb.union.ads.common.reporting;

import com.ucweb.union.ads.AdSdkUtils;
import com.ucweb.union.ads.common.log.LogRequest;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.bus.event.StateEvent;
import com.ucweb.union.base.io.Buffer;
import com.ucweb.union.base.io.BufferedSink;
import com.ucweb.union.base.io.BufferedSource;
import com.ucweb.union.base.io.IoUtils;
import com.ucweb.union.base.task.TaskExecutor;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

// 事件上报
class EventUploader {

    private static final String TAG = EventUploader.class.getSimpleName();
    // 消息总线
    final EventBus eventBus;
    // 请求事件缓冲对列
    final Queue<LogRequest> eventQueue;
    // 根据事件名查询事件上传类型字符串
    final Map<String, String> logKeys;
    // 根据事件名查询事件上传实体类型
    final Map<String, Class<? extends LogRequest>> eventClasses;
    // http请求客户端
    private final HttpClient httpClient;
    // 事件上传的状态机
    private int state;
    // 正在上传的事件
    private LogRequest currentEvent;
    // 查询待上传的缓冲文件
    private final Runnable loadFilesTask = new Runnable() {
        @Override
        public final void run() {
            // An empty or null listing leaves pendingFiles null and posts state 4 with value 0.
            // The request then still ends normally and its EventRemoved is posted.
            List<File> files = currentEvent.getCache().listArchived();
            boolean hasFiles = files != null && !files.isEmpty();
            if (hasFiles) {
                pendingFiles = new ArrayDeque<>(files);
            }
            eventBus.post(new StateEvent(EventUploader.this,
                    hasFiles ? 3 : 4, 0));
        }
    };
    // 待上传的缓冲文件
    private Queue<File> pendingFiles;
    // 上传缓冲数据之后需要删除的缓冲文件
    private List<File> uploadedFiles;
    // 把待上传的缓冲文件读入内存缓冲(超过512KB即停止), 然后以POST方式异步上传
    private final Runnable uploadTask = new Runnable() {
        @Override
        public final void run() {
            Buffer buffer = new Buffer();
            BufferedSink sink = new BufferedSink(buffer);
            uploadedFiles = new ArrayList<>();
            long totalBytes = 0;
            // Whole files are read, and the 512 KB cap is checked after each one, so a batch can
            // exceed it. Files of 400 KB and 300 KB give 700 KB before the break, and a single
            // larger file is still sent alone.
            inloop: while (!pendingFiles.isEmpty()) {
                File f = pendingFiles.poll();
                // A missing or unreadable file leaves the queue without joining uploadedFiles, so
                // it is neither sent nor deleted.
                if (f.exists() && f.canRead()) {
                    BufferedSource source = null;
                    try {
                        source = IoUtils.buffer(IoUtils.source(f));
                        totalBytes += source.readAll(sink);
                        // The source is closed here and set to null, so the finally block does not
                        // close it a second time.
                        AdSdkUtils.closeQuietly(source);
                        source = null;
                        // Only files read without an exception are listed; these are the ones
                        // deleted after an OK response.
                        uploadedFiles.add(f);
                        if (totalBytes > 1024 * 512) {
                            break inloop;
                        }
                    } catch (IOException e) {
                        // 读取失败的文件跳过
                    } finally {
                        if (source != null) {
                            AdSdkUtils.closeQuietly(source);
                        }
                    }
                }
            }

            // If no file could be read, state 5 ends the run without state 4. No EventRemoved is
            // posted, and the rest of eventQueue waits for the next start.
            if (!uploadedFiles.isEmpty()) {
                AdSdkUtils.closeQuietly(sink);

                String url = currentEvent.buildUrl();
                AdSdkUtils.log(EventUploader.TAG, "Final logging url[%s]", url);
                MediaType mediaType = MediaType.parse("application/octet-stream");
                RequestBody body = RequestBody.create(mediaType, buffer);
                HttpRequest request = HttpRequest.builder().url(url).method("POST", body).build();
                // The call completes asynchronously; the callback posts the next state.
                httpClient.newCall(request).enqueue(callback);
            } else {
                eventBus.post(new StateEvent(EventUploader.this, 5, 0));
            }
        }

    };
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public final void onFailure(HttpRequest request, HttpException exception) {
            // A network failure passes null; isResponseOk must accept null, and files are then kept
            // for a later run.
            handleResponse(null);
        }

        @Override
        public final void onResponse(HttpResponse response) {
            handleResponse(response);
        }

        // Files are deleted only on an OK response. Either way, remaining files return to state 3,
        // and otherwise state 4 with value 0 ends the request normally, which also posts
        // EventRemoved.
        private void handleResponse(HttpResponse response) {
            // 上报成功时删除已上传的缓冲文件
            if (currentEvent.isResponseOk(response)) {
                for (File file : uploadedFiles) {
                    file.delete();
                }
            }

            eventBus.post(new StateEvent(EventUploader.this,
                    pendingFiles.isEmpty() ? 4 : 3, 0));
        }
    };

    /**
     * eventQueue is a ConcurrentLinkedQueue, so offers from AdEventManager.onEvent and polls here
     * need no lock.
     */
    public EventUploader(EventBus eventBus) {
        this.eventBus = eventBus;
        httpClient = new HttpClient();

        eventQueue = new ConcurrentLinkedQueue<>();
        logKeys = new HashMap<>();
        eventClasses = new HashMap<>();
    }

    // 消息回调
    public void onEventMainThread(StateEvent event) {
        if (!event.matches(this)) {
            return;
        }

        // 为1时等待异步任务回调; 到达状态4时为0表示上传成功
        int exit = event.value;
        // The incoming value is the exit code, used by state 4: 0 means the event ended normally.
        this.state = event.state;

        // Steps that need no background work chain within one call. For example, state 1 polls a
        // request and falls straight into state 2, which starts loadFilesTask and sets exit to 1
        // to stop. The task's StateEvent re-enters here.
        do {
            final int original = state;
            // state is reset before each step, so a step that sets no next state (5 or an unknown
            // value) ends the loop.
            state = 0;

            switch (original) {
                case 1: { // 取出下一个待上传的事件
                    currentEvent = eventQueue.poll();
                    state = 2;
                    exit = 0;
                    break;
                }
                case 2: { // 查询待上传的缓冲文件
                    pendingFiles = null;
                    TaskExecutor.DEFAULT.execute(loadFilesTask);
                    exit = 1;
                    break;
                }
                case 3: { // 上传缓冲文件
                    TaskExecutor.DEFAULT.execute(uploadTask);
                    exit = 1;
                    break;
                }
                case 4: { // 当前事件上传结束
                    int next;
                    switch (exit) {
                        case 0: {
                            // 传入请求结束标识, 继续下一轮上传
                            eventBus.post(new EventRemoved(currentEvent
                                    .getCategory()));
                            // More queued requests loop back to state 1 in the same call; an empty
                            // queue goes to state 5.
                            next = eventQueue.isEmpty() ? 5 : 1;
                            break;
                        }
                        default: {
                            // A non-zero value at state 4 ends the whole run without EventRemoved,
                            // leaving queued requests for the next start.
                            next = 5;
                            break;
                        }
                    }
                    currentEvent = null;
                    state = next;
                    break;
                }
                case 5: { // 全部结束
                    // Unregistering lets AdEventManager.onEvent see the uploader as idle and start
                    // a new run with state 1.
                    eventBus.unregister(this);
                    break;
                }
            }
        } while (exit != 1 && state != 0);
    }

    /**
     * 上传结束标识; 上报数据所对应的系统时间
     */
    public final static class EventRemoved {
        public final String eventId;

        public EventRemoved(String eventId) {
            this.eventId = eventId;
        }
    }

}
