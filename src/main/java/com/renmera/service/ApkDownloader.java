/*
 * Downloads an APK over HTTP into a folder on external storage, resuming partial data and checking
 * an optional MD5. getInstance keeps one downloader per directory string. download() first looks
 * for the finished file under the name from getFileName. If it is absent, it writes into a
 * name.download sibling opened by openRandomAccess, sending a Range header from that file's
 * current length, and renames it to the final name once all bytes have arrived. verifyMd5 then
 * checks the renamed file. Progress, success and final failure reach the caller's Handler as
 * message codes 10, 11 and 9.
 */
package com.renmera.service;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortefen.android.lib.util.commons.Logger;
import com.dortefen.android.lib.util.commons.TagUtils;
import com.dortefen.android.lib.util.net.HttpClientUtils;
import com.dortefen.android.lib.util.net.HttpEntityUtils;
import com.dortefen.android.lib.util.net.NetworkProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * apk 下载类
 */
public class ApkDownloader {

    /**
     * 文件下载的目录
     */
    private File directory;

    /**
     * 默认的TAG
     */
    private static final String TAG = TagUtils.buildTag(ApkDownloader.class);

    /**
     * 保存的实例
     */
    private static final Map<String, ApkDownloader> instances = new HashMap<String, ApkDownloader>();

    /**
     * 创建一个下载器
     *
     * @param directory
     *            外部存储下的目录
     */
    private ApkDownloader(String directory) {
        // The argument is a name relative to the external storage root, e.g. a name "apk" resolves
        // to the "apk" folder at that root.
        this(Environment.getExternalStorageDirectory().getPath(), directory);
    }

    /**
     * 创建一个下载器
     *
     * @param pathname
     *            文件目录
     * @param filename
     *            默认的文件名
     */
    private ApkDownloader(String pathname, String filename) {
        File directory = new File(pathname, filename);
        // The folder, with any parents, is created before any download writes into it; getFile and
        // getCachedFilePath build every path from this field.
        ensureDirectory(directory);
        this.directory = directory;

    }

    /**
     * 获取下载器的实例
     *
     * @param directory
     *            文件存储的目录
     */
    public static ApkDownloader getInstance(String directory) {
        // Instances are keyed by the exact directory string, so calls with the same name share one
        // downloader and only the first call creates the folder.
        ApkDownloader downloader = instances.get(directory);
        if (downloader == null) {
            downloader = new ApkDownloader(directory);
            instances.put(directory, downloader);
        }
        return downloader;
    }

    /**
     * MD5验证
     */
    public static boolean verifyMd5(File file, String md5) {
        boolean checkResult = true;
        // An empty or null expected value skips hashing and counts as a match, so callers without
        // a checksum still accept the file.
        if (TextUtils.isEmpty(md5)) {
            Logger.debug(TAG, "目标MD5为空，直接返回成功");
        } else {
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                Logger.error(TAG, "不支持MD5算法", e);
                // If the platform lacks MD5, the initial true is returned.
                return checkResult;
            }
            InputStream in = null;
            try {
                in = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                Logger.error(TAG, "没有找到匹配的MD5待验证文件", e);
                return false;
            }
            byte[] buffer = new byte[8192];
            int len;
            try {
                // Reads in 8 KB chunks, so the whole APK is never held in memory.
                while ((len = in.read(buffer)) > 0) {
                    md.update(buffer, 0, len);
                }
                byte[] md5Bytes = md.digest();
                // Signum 1 makes the digest a positive number. Its hex form drops leading zero
                // nibbles, so %32s left-pads with spaces that are then turned into zeros. For
                // example, a digest starting with byte 0x0a gives 31 hex digits plus one added
                // '0'.
                BigInteger bigInt = new BigInteger(1, md5Bytes);
                String downloadMd5 = String.format("%32s", bigInt.toString(16))
                        .replace(' ', '0');
                if (downloadMd5 != null) {
                    // The comparison is exact and case-sensitive against lowercase hex, so an
                    // uppercase expected value does not match.
                    checkResult = downloadMd5.equals(md5) ? true : false;
                }
                Logger.debug(TAG, checkResult ? "MD5验证一致" : "MD5验证不一致");
            } catch (IOException e) {
                // A read error counts as a failed check.
                return false;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error(TAG, "关闭MD5输入流异常", e);
                }
            }
        }
        return checkResult;
    }

    /**
     * 迭代创建目录
     */
    private static final void ensureDirectory(File directory) {
        if (!directory.exists()) {
            // mkdirs also creates missing parents; an existing path is left as it is.
            directory.mkdirs();
            return;
        }
    }

    /**
     * 打开一个可以随机访问的文件
     *
     * @param file
     *            随机读写的文件
     * @return 如果文件访问成功，返回一个RandomAccessFile的对象
     */
    public RandomAccessFile openRandomAccess(File file) {
        RandomAccessFile randomAccess = null;
        try {
            if (file != null) {
                // Mode rw creates the file when absent, which is how the .download file appears on
                // the first try; a null file yields null.
                randomAccess = new RandomAccessFile(file, "rw");
            }
        } catch (FileNotFoundException e) {
            Logger.debug(TAG, "没有找到" + file.getName());
        }
        return randomAccess;
    }

    /**
     * 获取缓存后文件的路径
     */
    public String getCachedFilePath(Uri uri) {
        // This is the same path that download() renames the finished file to, so callers can find
        // the APK from the original URL alone.
        return directory.toString() + File.separator + getFileName(uri);
    }

    /**
     * 下载文件
     */
    public void download(Uri uri, Handler handler, int totalTry,
                         Context context, String checkMD5) {
        // At least one attempt is always made.
        if (totalTry <= 0) {
            totalTry = 1;
        }

        // 确定当前下载链接是可用的
        boolean works = true;
        // 确定下载的文件已经存在
        boolean exists = false;

        // 首先判断下载的文件是否已经存在，如果存在则不用下载
        File checkFile = getFile(getFileName(uri));
        // An already finished file is reported as success (code 11) without downloading or MD5
        // checking.
        if (checkFile.exists()) {
            Logger.debug(TAG, getFileName(uri) + "已经存在");
            exists = true;
            if (handler != null) {
                handler.sendMessage(handler
                        .obtainMessage(11));
            }
            return;
        }

        // 记录302跳转后服务器返回的URL
        // 首先用url进行尝试
        Uri workingRecord = uri;

        // 指定迭代的次数来不断的尝试
        for (int tryNumber = 0; tryNumber < totalTry && works && !exists; tryNumber += 1) {
            // Each attempt first checks for interruption. Interruption sets works to false, so no
            // failure message is sent at the end. The loop also stops once an attempt completes
            // (exists) or all totalTry attempts are used.
            if (Thread.currentThread().isInterrupted()) {
                works = false;
                break;
            }
            InputStream input = null;
            RandomAccessFile output = null;
            try {
                // Partial data lives under the final name plus .download, so the final name exists
                // only after a completed download.
                String currentFileName = getFileName(uri) + ".download";
                File currentFile = getFile(currentFileName);
                output = openRandomAccess(currentFile);
                // 定位开始下载的位置
                long position = output == null ? 0 : output.length();
                DefaultHttpClient client = HttpClientUtils.createClient();
                HttpGet request = new HttpGet(workingRecord.toString());
                request.setHeader("Accept-Encoding", "identity");
                // 断点续传参数
                Logger.debug(TAG, "设置Range为bytes=" + position + "-");
                // The offset is the partial file's current length: 4096 saved bytes gives
                // bytes=4096-, and a fresh file gives bytes=0-. Accept-Encoding identity asks for
                // an uncompressed body, so the offsets count the same bytes that are stored.
                request.setHeader("Range", "bytes=" + position + "-");

                NetworkProxy.applyProxy(request);
                HttpResponse response = (HttpResponse) NetworkProxy
                        .executeWithRetry(client, request, true)[0];
                int code = response.getStatusLine().getStatusCode();
                // 网络判断
                if (HttpStatus.SC_MOVED_TEMPORARILY == code) {
                    // On a 302 only the Location URL is remembered. This attempt writes nothing,
                    // and the next attempt requests the new URL, while file names still come from
                    // the original uri.
                    Header[] headers = response.getHeaders("Location");
                    if (headers.length >= 1) {
                        workingRecord = Uri.parse(headers[0].getValue());
                        Logger.error(TAG, workingRecord.toString());
                    }
                }

                // Any other status writes nothing and falls through to the next attempt.
                if (HttpStatus.SC_OK == code || HttpStatus.SC_CREATED == code
                        || HttpStatus.SC_ACCEPTED == code || HttpStatus.SC_PARTIAL_CONTENT == code) {
                    // 需要进行动态解压
                    input = HttpEntityUtils.getUnzippedStream(response
                            .getEntity());
                    long downloadLength = response.getEntity()
                            .getContentLength();
                    // For 206 the body covers only the remainder, so total adds the offset: 4096
                    // saved plus a 6000-byte body gives 10096. For the other success codes the
                    // server sent the whole file, so the partial data is truncated and rewritten
                    // from 0.
                    long total = (code == HttpStatus.SC_PARTIAL_CONTENT ? position : 0) + downloadLength;
                    if (code == HttpStatus.SC_PARTIAL_CONTENT) {
                        // 从指定的位置到位置的文件尾
                        output.seek(position);
                    } else {
                        // 重新下载文件
                        output.setLength(0);
                        output.seek(0);
                    }

                    byte[] buffer = new byte[1024];

                    long nowTime = System.currentTimeMillis();
                    // 1秒更新一次
                    long timeInterval = 1 * 1000;
                    int progress;
                    int oldProgress = 0;
                    while (true) {
                        int read = 0;
                        read = input.read(buffer);

                        if (read > 0) {
                            output.write(buffer, 0, read);

                            // After each write, the file length equals the bytes received so far,
                            // because writing starts at the old end, or at 0 after truncation.
                            long nowUpdate = output.length();

                            long time = System.currentTimeMillis();
                            // Progress is computed at most once a second, plus once when the last
                            // byte lands.
                            if (time - nowTime >= timeInterval
                                    || nowUpdate == total) {
                                nowTime = time;
                                // 设置进度：
                                progress = (int) ((nowUpdate * 100) / total);
                                if (oldProgress < progress && handler != null) {
                                    oldProgress = progress;
                                    Message message = handler
                                            .obtainMessage(
                                                    10,
                                                    progress);
                                    handler.removeMessages(10);
                                    handler.sendMessage(message);
                                }
                                // This continue skips the interrupt check below, so interruption
                                // is noticed only on chunks that do not trigger a progress update.
                                continue;
                            }

                        } else {
                            // A read of 0 or -1 ends the body.
                            break;
                        }
                        if (Thread.currentThread().isInterrupted()) {
                            works = false;
                            break;
                        }
                    }

                    // 确定是否正确的下载好了
                    if (works) {
                        // A negative content length means the size is unknown, so the data is
                        // accepted without the length comparison.
                        if (downloadLength < 0 || total == output.length()) {
                            // 向本地文件名出发
                            File downloadFile = getFile(getFileName(uri));
                            File currentNew = getFile(currentFileName);
                            // If the rename fails or the MD5 does not match, the final file is
                            // deleted and exists stays false, so another attempt follows while
                            // tries remain.
                            if (currentNew.renameTo(downloadFile)
                                    && verifyMd5(downloadFile, checkMD5)) {
                                exists = true;
                            } else {
                                downloadFile.delete();
                            }
                        } else {
                            Logger.debug(TAG, "没有成功衔接数据,需要清空下载的内容");
                            // A short body is discarded, so the next attempt starts from offset 0
                            // instead of resuming onto data that may not line up.
                            output.setLength(0);
                        }
                    }
                }
                // Releases this attempt's connection whether or not data was saved.
                request.abort();
                if (exists && handler != null) {
                    handler.sendMessage(handler
                            .obtainMessage(11));
                }
            } catch (MalformedURLException e) {
                // Errors in one attempt are only logged and the loop moves to the next try. The
                // finally block closes both streams, so the partial file can be reopened.
                Logger.error(TAG, "======1=====", e);

            } catch (IOException e) {
                Logger.error(TAG, "======2=====", e);

            } catch (Exception e) {
                Logger.error(TAG, "=====3======", e);
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        Logger.error("Exception", "", e);
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ex) {
                    }
                }
            }
        }
        // Code 9 is sent only when every attempt ran without success and without interruption.
        if (works && !exists && handler != null) {
            handler.sendEmptyMessage(9);
        }
    }

    /**
     * 获取下载后的文件，用于提供给外面读取
     */
    public File getFile(String filename) {
        // The name is used as given, relative to the download folder.
        return new File(directory.toString() + File.separator + filename);
    }

    /**
     * 获取文件名
     */
    public String getFileName(Uri uri) {
        String url = uri.toString();
        int index = url.indexOf("?");
        if (index != -1) {
            url = url.substring(0, index);
        }
        int start = url.lastIndexOf("/");
        if (start > 0 && start < url.length() - 1) {
            url = url.substring(start + 1);
        }
        return Uri.encode(url);
    }
}
