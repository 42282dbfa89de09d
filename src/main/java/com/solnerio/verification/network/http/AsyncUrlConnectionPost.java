/*
 * Runs one HTTP request for a task over HttpURLConnection, driven by the shared TaskParameter, and
 * returns the outcome as an Android Message. getRequestResult picks the request shape. For GET,
 * ConnGetParam puts the params into the URL. For POST, ConnPost writes the body through the dos
 * field as multipart/form-data or as a single raw body, using the BOUNDARY and sb fields that are
 * reset on each call. A 200 or 206 response is either streamed into the response file or read as
 * UTF-8 text. The stop, pause and progress flags on taskParameter are read inside the copy loops,
 * so changes made to them during a transfer take effect chunk by chunk.
 */
package com.solnerio.verification.network.http;

import android.os.Message;
import android.util.Log;

import com.solnerio.verification.R;
import com.solnerio.verification.network.croe.SuperTaskHandler;
import com.solnerio.verification.network.scoket.TaskParameter;
import com.solnerio.verification.tool.L;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * urlConn方式提交请求
 */
public class AsyncUrlConnectionPost extends AsyncBaseRequest {
    private static final long serialVersionUID = 1L;
    /**
     * Buffer size used by every read/write loop here, so each 64-byte chunk is one step of
     * progress and stop/pause checking.
     */
    private final int downSize = 64;  //缓冲区
    /**
     * Collects the multipart text parts for POST params. It is written to dos only after all file
     * parts, so text parts always follow file parts in the body.
     */
    private StringBuffer sb;
    /**
     * Output stream of the current connection, opened in ConnPost or ConnGet. The putParam helpers
     * write to it, so it must be opened before they are called.
     */
    private DataOutputStream dos;
    private static final String CHARSET = "UTF-8";
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    /**
     * A fresh random boundary per request. It must be set before ConnPost puts it in the
     * Content-Type header and before any part delimiter is written.
     */
    private String BOUNDARY;
    /**
     * Taken at construction, so the logged duration includes any time the task waited in the pool
     * before running.
     */
    long start;

    public AsyncUrlConnectionPost(TaskParameter taskParameter) {
        super(taskParameter);
        start = System.currentTimeMillis();
    }

    @Override
    protected Message getRequestResult() throws Exception {
        // msg stays null when there is no handler, and the method then returns null.
        Message msg = null;
        if (handler != null) {
            msg = handler.obtainMessage();
            msg.what = SuperTaskHandler.FAILED;
        }

        BOUNDARY = UUID.randomUUID().toString(); // 随机分割定界符
        sb = new StringBuffer();
        // Appends the params to taskParameter.url, which is shared. A second run of the same parameters would
        // append a second query string.
        if (!taskParameter.isPost()) //get请求 把params拼在地址链接后面
            ConnGetParam();
        if (taskParameter.isDebug) Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ requestUrl", taskParameter.url);
        URL postUrl = new URL(taskParameter.url);

        HttpURLConnection mHttpURLConn = (HttpURLConnection) postUrl
                .openConnection();
        if (taskParameter.isDebug) Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ isPost", "" + taskParameter.isPost());
        //断点续传
        if (taskParameter.isContinuous)
            mHttpURLConn.setRequestProperty("range", "bytes=" + taskParameter.getResponseFile().length() + "-");
        // All request properties and the body must be set up before connect(). For a resume, the
        // Range header above asks for bytes from the current file length: a 1000-byte partial file
        // requests "bytes=1000-".
        if (taskParameter.isPost())
            ConnPost(mHttpURLConn);
        else
            ConnGet(mHttpURLConn);
        mHttpURLConn.connect();
        if (taskParameter.isDebug) ;

        if (taskParameter.isDebug)
            Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ ResponseCode", mHttpURLConn.getResponseCode() + "");
        String mResult = "";
        // This is a process-wide system property, so it also affects every later HttpURLConnection
        // in the app, not just this one.
        System.setProperty("http.keepAlive", "false");
        // Both 200 and a 206 partial response count as success. Any other code leaves msg.what at
        // FAILED and sets the text to the code.
        if (mHttpURLConn.getResponseCode() == HttpURLConnection.HTTP_OK
                || mHttpURLConn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) { // 连续传输响应码206
            // A stop requested before reading skips the body entirely.
            if (!taskParameter.isStop) {
                //response直接写文件
                if (taskParameter.getResponseFile() != null && taskParameter.getResponseFile().isFile() && taskParameter.getResponseFile().exists()) {
                    // The file path is taken only when a response file is set, exists and is a
                    // regular file. Otherwise the body is returned as text.
                    if (!taskParameter.isContinuous)
                        writeFile(mHttpURLConn);
                    else//RandomAccessFile才支持断点续传
                        writeRandomAccessFile(mHttpURLConn);
                    mResult = taskParameter.getContext().getString(R.string.network_download_over);
                    if (taskParameter.isDebug)
                        Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ params", "file: " + taskParameter.getResponseFile().getPath());
                } else {
                    //正常返回文本信息
                    mResult = read(mHttpURLConn);

                    // The threshold is 2,097,152 characters. The text is only warned about, still
                    // returned in full.
                    if (mResult.length() > 1024 * 1024 * 2) {
                        Log.w("warn", "字符长度太长:" + mResult.length());
                    }
                }
            } else mResult = "请求被停止，链接自动断开";
            mHttpURLConn.disconnect();
            // Resets the shared per-URL counter in HttpTaskManger to 0 after a successful
            // response.
            HttpTaskManger.rTime.put(taskParameter.getUrl(), 0);
            // This is the only place msg.what changes from FAILED to SUCCESS.
            if (handler != null)
                msg.what = SuperTaskHandler.SUCCESS;   //恢复成正常状态
        } else
            mResult = "getResponseCode()" + mHttpURLConn.getResponseCode();
        if (taskParameter.isDebug)
            Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ request task", mResult + "");
        if (taskParameter.isDebug)
            Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ request task", "RequestTask end:" + (float) (System.currentTimeMillis() - start) + "ms");

        if (handler != null) {
            // arg1 carries the HTTP status and obj carries either the response text, the
            // download-finished string or the error text.
            msg.arg1 = mHttpURLConn.getResponseCode();
            msg.obj = mResult;
        } else msg = null;
        return msg;
    }

    /**
     * Configures a multipart POST and writes the body. The body modes are exclusive and tried in
     * order: singleFileBody, then singleBody, then the params map. If sparameter is null, no
     * output stream is opened and no body is sent.
     */
    private void ConnPost(HttpURLConnection mHttpURLConn) throws IOException {
        mHttpURLConn.setRequestMethod("POST");
        mHttpURLConn.setDoOutput(true);  //是否向httpUrlConnection输出，可以post
        mHttpURLConn.setDoInput(true);
        mHttpURLConn.setUseCaches(false);  //不要用缓存
        mHttpURLConn.setInstanceFollowRedirects(true); // 系统默认可以重定向。（301,302） 。
        mHttpURLConn.setConnectTimeout(taskParameter.getCONNECTION_TIMEOUT());
        mHttpURLConn.setReadTimeout(taskParameter.getREAD_TIMEOUT());
        mHttpURLConn.setRequestProperty("Content-Type",
                "multipart/form-data;" + "boundary=" + BOUNDARY);
        mHttpURLConn.setRequestProperty("Connection", "keep-alive");
        mHttpURLConn.setRequestProperty("Accept-Charset", "utf-8");

        mHttpURLConn.setRequestProperty("Accept-Encoding", "identity");
        // Build.VERSION.SDK is the API level as a string. Below level 8, keep-alive is switched
        // off globally.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) < 8)
            System.setProperty("http.keepAlive", "false");
        if (taskParameter.getSparameter() != null) {
            try {
                dos = new DataOutputStream(mHttpURLConn.getOutputStream());
            } catch (Exception e) {
                Log.e("error", e + "     可能是manifest中没有加网络权限");
            }
            if (taskParameter.getSparameter().getSingleFileBody() != null) {
                if (taskParameter.getSparameter().getParameters() != null && !taskParameter.getSparameter().getParameters().isEmpty())
                    Log.w("warn", "Post方法参数优先检查singleBody，只有singleBody为空才会继续检查params，因为singleBody会独自霸占整个流体（某些公司后台程序员会get整个流而不检查筛选流中的内容，所以我才会加入singleBody参数）。");
                //添加文件，流传递数据
                if (taskParameter.isDebug)
                    Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ singleBody", taskParameter.getSparameter().getSingleFileBody().getPath());

                // The single file goes out as one part named "file1" with its own file name and no
                // Content-Type line, followed by the closing delimiter.
                dos.writeBytes(PREFIX + BOUNDARY + LINE_END);
                dos.writeBytes("Content-Disposition: form-data; " + "name=\"file1\";filename=\""
                        + taskParameter.getSparameter().getSingleFileBody().getName() + "\"" + LINE_END);
                dos.writeBytes(LINE_END);
                // The file bytes are followed by the CRLF from putParamSingleFile, before the closing
                // boundary.
                putParamSingleFile(taskParameter.getSparameter().getSingleFileBody());

                dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
            } else if (taskParameter.getSparameter().getSingleBody() != null) {
                if (taskParameter.getSparameter().getParameters() != null && !taskParameter.getSparameter().getParameters().isEmpty())
                    Log.w("warn", "Post方法参数优先检查singleBody，只有singleBody为空才会继续检查params，因为singleBody会独自霸占整个流体（某些公司后台程序员会get整个流而不检查筛选流中的内容，所以我才会加入singleBody参数）。");
                //添加字符串流传数据
                if (taskParameter.isDebug)
                    Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ singleBody", taskParameter.getSparameter().getSingleBody());
                // getBytes() here uses the platform default charset, not CHARSET. The raw string
                // is the whole body, with no boundaries around it.
                byte[] body = taskParameter.getSparameter().getSingleBody().getBytes();
                dos.write(body);
            } else {
                // File values are streamed straight into dos as they are met. Other values are
                // only appended to sb and written after the loop.
                HashMap<String, Object> params = taskParameter.getSparameter().getParameters();
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        if (entry.getValue() instanceof File) {
                            File file = (File) entry.getValue();
                            putParamFile(entry.getKey(), file);
                            if (taskParameter.isDebug)
                                Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ params", "key: " + entry.getKey() + "   , file: " + file.getPath());
                        } else {
                            // Any value that is not a File is sent as its text, as the GET path does.
                            putParamString(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
                            if (taskParameter.isDebug)
                                Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ params", "key: " + entry.getKey() + "   , value: " + entry.getValue());
                        }
                    }
                }
                // The buffered text parts also use the platform default charset.
                dos.write(sb.toString().getBytes());
                // The closing delimiter is "--" + boundary + "--". It is written even when params
                // is empty, so the body is then just that line.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
                        .getBytes();
                dos.write(end_data);
            }
            dos.flush();
            dos.close();
        }
    }

    /**
     * Configures a GET. The Connection header is first set to keep-alive and then replaced with
     * "close" on API levels above 13.
     */
    private void ConnGet(HttpURLConnection mHttpURLConn) throws MalformedURLException, IOException {
        mHttpURLConn.setDoInput(true);
        mHttpURLConn.setUseCaches(false);
        mHttpURLConn.setRequestMethod("GET");  //设置请求方法
        mHttpURLConn.setInstanceFollowRedirects(true); // 系统默认可以重定向。（301,302） 。
        mHttpURLConn.setConnectTimeout(taskParameter.getCONNECTION_TIMEOUT());
        mHttpURLConn.setReadTimeout(taskParameter.getREAD_TIMEOUT());
        mHttpURLConn.setRequestProperty("Content-type", "text/json");
        mHttpURLConn.setRequestProperty("Connection", "keep-alive"); //设置保持长链接
        mHttpURLConn.setRequestProperty("Accept-Charset", "utf-8"); //指定charset
        mHttpURLConn.setRequestProperty("Accept-Encoding", "identity");

        if (android.os.Build.VERSION.SDK != null && android.os.Build.VERSION.SDK_INT > 13)
            mHttpURLConn.setRequestProperty("Connection", "close");

        if (Integer.parseInt(android.os.Build.VERSION.SDK) < 8)
            System.setProperty("http.keepAlive", "false");
        // Output is never turned on here (no setDoOutput), so getOutputStream throws a
        // ProtocolException, which is only logged, and the request stays a GET.
        if (taskParameter.getSparameter() != null) {
            try {
                dos = new DataOutputStream(mHttpURLConn.getOutputStream());
            } catch (Exception e) {
                Log.e("error", e + "     可能是manifest中没有加网络权限");
            }
            if (taskParameter.getSparameter().getSingleFileBody() != null) {
                if (taskParameter.getSparameter().getParameters() != null && !taskParameter.getSparameter().getParameters().isEmpty())
                    Log.w("warn", "Post方法参数优先检查singleBody，只有singleBody为空才会继续检查params，因为singleBody会独自霸占整个流体（某些公司后台程序员会get整个流而不检查筛选流中的内容，所以我才会加入singleBody参数）。");
                if (taskParameter.isDebug)
                    Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ singleBody", taskParameter.getSparameter().getSingleFileBody().getPath());
                putParamSingleFile(taskParameter.getSparameter().getSingleFileBody());
                dos.flush();
                dos.close();
            }
        }
    }

    private void ConnGetParam() throws UnsupportedEncodingException {
        //生成相应URL
        if (taskParameter.getSparameter() != null && taskParameter.getSparameter().getParameters() != null) {
            HashMap<String, Object> params = taskParameter.getSparameter().getParameters();
            if (params.size() > 0) {
                // Values are URL encoded, keys are appended as they are. A null value becomes the
                // text "null".
                taskParameter.url += "?";
                // first starts false, so the first pair gets no "&" and every later pair is
                // prefixed with one.
                boolean first = false;
                for (String key : params.keySet()) {
                    if (first) {
                        taskParameter.url += "&" + key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), CHARSET);
                    } else {
                        first = true;
                        taskParameter.url += (key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), CHARSET));
                    }
                }
            }
        }
    }

    /**
     * 读取服务器返回结果
     *
     * @throws IOException
     */
    private String read(HttpURLConnection conn) throws IllegalStateException,
            IOException {
        // The whole body is buffered in memory and decoded as UTF-8. Gzip is unwrapped only when
        // the server reports that Content-Encoding, even though the requests ask for identity.
        InputStream is = conn.getInputStream();
        String contentEncoding = conn.getContentEncoding();
        if ((contentEncoding != null)
                && (contentEncoding.equalsIgnoreCase("gzip"))) {
            is = new GZIPInputStream(is);
        }
        // The loop also ends early if taskParameter.isStop is set. In that case the text returned is
        // truncated.
        byte[] data = new byte[downSize];
        ByteArrayOutputStream outs = new ByteArrayOutputStream();// 读出缓存中数据
        int count = -1;
        while ((count = is.read(data)) != -1 && !taskParameter.isStop) {// 用户可能已经停止
            outs.write(data, 0, count);
        }
        byte[] result_bt = outs.toByteArray();
        outs.flush();
        outs.close();
        is.close();
        return new String(result_bt, CHARSET);
    }

    /**
     * Streams the body into the response file from its start, overwriting it. If external storage
     * is not mounted, it instead writes a file of the same name in the app's private files
     * directory via openFileOutput, not at the response file's path.
     */
    private void writeFile(HttpURLConnection conn) throws IllegalStateException, IOException, InterruptedException {
        InputStream is = conn.getInputStream();
        FileOutputStream outs;
        if (isSdCardExitOrCouldWrite())
            outs = new FileOutputStream(taskParameter.getResponseFile());
        else
            outs = taskParameter.getContext().openFileOutput(taskParameter.getResponseFile().getName(), taskParameter.getContext().MODE_WORLD_READABLE);
        byte[] data = new byte[downSize];  //获取需要写入到文件的数据
        int count = -1;
        long scale = 0;
        float old, process = old = 0;  //scale为已写入的字节数，100*scale/文件大小为百分比
        // getContentLength gives -1 when the length is unknown. The computed percent is then never
        // above 0, so no progress is sent.
        long max = conn.getContentLength();  //文件大小
        handler.setTotalSize(max);
        handler.setResponseFile(taskParameter.getResponseFile());
        while ((count = is.read(data)) != -1 && !taskParameter.isStop) {// 用户可能已经停止
            // While paused, the loop sleeps in 500 ms steps with the connection still open. isStop
            // is not checked until the pause ends.
            while (taskParameter.isPaused)
                Thread.sleep(500);   //暂停0.5秒
            outs.write(data, 0, count);
            if (taskParameter.isProcess) {
                scale += count;

                // This is long integer division, so progress moves in whole percents. Example:
                // scale 640 and max 10000 give 64000/10000 = 6, i.e. 6.0. Each percent is reported
                // once because of the check below.
                process = (float) (100 * scale / max);

                if (process > old) {
                    old = process;
                    handler.setProgress(process, scale);
                }
            }
        }
        outs.flush();
        outs.close();
        is.close();
        taskParameter.getResponseFile().setLastModified(System.currentTimeMillis());
    }

    /**
     * Resumes a download by appending. "rwd" mode writes file content synchronously to storage,
     * and the seek to the current length matches the Range start sent in the request. max here is
     * the remaining length, so progress measures this session only. With 1000 of 5000 bytes
     * present, Content-Length is 4000, and 2000 new bytes show 50.
     */
    private void writeRandomAccessFile(HttpURLConnection conn) throws IllegalStateException, IOException, InterruptedException {
        InputStream is = conn.getInputStream();

        byte[] data = new byte[downSize];  //获取需要写入到文件的数据
        int count = -1;
        long scale = 0;
        float old, process = old = 0;
        long max = conn.getContentLength();  //文件大小
        handler.setTotalSize(max);
        handler.setResponseFile(taskParameter.getResponseFile());

        RandomAccessFile raf = new RandomAccessFile(taskParameter.getResponseFile(), "rwd");
        raf.seek(taskParameter.getResponseFile().length());

        while ((count = is.read(data)) != -1 && !taskParameter.isStop) {// 用户可能已经停止
            while (taskParameter.isPaused)
                Thread.sleep(500);   //暂停0.5秒
            raf.write(data, 0, count);
            if (taskParameter.isProcess) {
                scale += count;
                process = (float) (100 * scale / max);
                if (process > old) {  //有相同的进度也不提示直到进度增加
                    old = process;
                    handler.setProgress(process, scale);
                    if (taskParameter.isDebug) Log.v("\u0028\u003A\u0437\u300D\u2220\u0029_ Progress", process + "");
                }
            }
        }
        raf.close();
        is.close();
        taskParameter.getResponseFile().setLastModified(System.currentTimeMillis());
    }

    /**
     * 把表单字符串参数按multipart格式追加到sb中，值为空时跳过
     */
    private void putParamString(String key, String value) {
        // Example: key "name" and value "Tom" append "--B\r\nContent-Disposition: form-data;
        // name=\"name\"; \r\n\r\nTom\r\n", where B is the boundary.
        if (value != null && !"".equals(value)) {
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            // name是post中传参的键
            sb.append("Content-Disposition: form-data; " + "name=\"" + key
                    + "\"; " + LINE_END);
            sb.append(LINE_END);
            sb.append(value + LINE_END);
        }
    }

    /**
     * Streams the file's raw bytes into dos, reporting progress against the file length, then adds
     * CRLF. Both ConnPost and ConnGet call it. For an empty file the loop never runs, so the zero
     * length is never divided by.
     */
    private void putParamSingleFile(File value) throws IOException {
        if (value != null) {

            InputStream is = new FileInputStream(value);
            byte[] data = new byte[downSize];  //获取需要写入到文件的数据
            int count = -1;
            long scale = 0;
            float process, old = 0;
            long max = value.length();  //文件大小
            handler.setTotalSize(max);
            // The handler gets the response file here, not the file being uploaded.
            handler.setResponseFile(taskParameter.getResponseFile());
            while ((count = is.read(data)) != -1) {
                dos.write(data, 0, count);
                if (taskParameter.isProcess) {
                    scale += count;
                    process = (float) (100 * scale / max);
                    if (process > old) {  //有相同的进度也不提示直到进度增加
                        old = process;
                        L.e("propropro" + process);
                        handler.setProgress(process, scale);
                    }
                }

            }

            is.close();
            dos.write(LINE_END.getBytes());//改换行了，不然下一个参数的 boundry会黏住文件均后
        }
    }

    /**
     * Writes one file part with headers, a Content-Type of application/octet-stream, a blank line,
     * then the streamed bytes. Progress is reported against this file's length. Each file part
     * resets the handler's total, so progress restarts per file.
     */
    private void putParamFile(String key, File value) throws IOException {
        if (value != null) {
            dos.write((PREFIX + BOUNDARY + LINE_END).getBytes());
            // name是post中传参的键 filename是文件的名称
            dos.write(("Content-Disposition: form-data; " + "name=\"" + key + "\"; "
                    + "filename=\"" + getPicName(value.getName()) + "\"" + LINE_END)
                    .getBytes());
            dos.write(("Content-Type: application/octet-stream; charset="
                    + CHARSET + LINE_END).getBytes());
            dos.write(LINE_END.getBytes());

            InputStream is = new FileInputStream(value);
            byte[] data = new byte[downSize];  //获取需要写入到文件的数据
            int count = -1;
            long scale = 0;
            float process, old = 0;
            long max = value.length();  //文件大小
            handler.setTotalSize(max);
            handler.setResponseFile(taskParameter.getResponseFile());
            while ((count = is.read(data)) != -1) {
                dos.write(data, 0, count);
                if (taskParameter.isProcess) {
                    scale += count;
                    process = (float) (100 * scale / max);
                    if (process > old) {  //有相同的进度也不提示直到进度增加
                        old = process;
                        handler.setProgress(process, scale);
                    }
                }

            }

            is.close();
            dos.write(LINE_END.getBytes());//改换行了，不然下一个参数的 boundry会黏住文件均后
        }
    }

    /**
     * Builds a filename from today's zero-padded yyyyMMdd, a slash, the current millis and the
     * last path segment of src. For example, month 3 becomes "03", and "a/b.png" yields
     * "<yyyyMMdd>/<millis>b.png".
     */
    @SuppressWarnings("deprecation")
    private String getPicName(String src) {
        Calendar ca = Calendar.getInstance();
        String year = String.valueOf(ca.get(Calendar.YEAR));
        String month = String.valueOf(ca.get(Calendar.MONTH) + 1);
        if (month.length() == 1)
            month = "0" + month;
        String day = String.valueOf(ca.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1)
            day = "0" + day;
        long time = System.currentTimeMillis();

        return year + month + day + "/" + time + src.substring(src.lastIndexOf("/") + 1);
    }

    /**
     * True only when the external storage state is MEDIA_MOUNTED, meaning mounted with read/write
     * access.
     */
    private boolean isSdCardExitOrCouldWrite() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
}
