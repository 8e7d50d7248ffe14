package app.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import brivelin.app.lee.NewExoAct;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityImageViewerQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;

import app.download.util.DownloadHelper;
import app.files.task.FileOpener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Executes single HTTP downloads (with optional range requests) and opens downloaded files.
 */
public class DownloadUtils {

    public static boolean downloadActive = false;

    /**
     * Null URIs are ignored. A SecurityException is logged and swallowed, so the caller never
     * learns whether the row was deleted.
     */
    public static void deleteUri(Context context, Uri uri) {
        if (uri != null) {
            try {
                context.getContentResolver().delete(uri, null, null);
                return;
            } catch (SecurityException e) {
                e.printStackTrace();
                return;
            }
        }
        return;
    }

    /**
     * Offsets are inclusive, as in an HTTP Range header. A range is requested only when neither
     * one is -1.
     */
    public static class DownloadRequest {
        public long endByte;
        public String url;
        public long startByte;

        public DownloadRequest(String _url, long _startByte, long _endByte) {
            this.endByte = -1L;
            this.startByte = -1L;
            this.url = _url;
            this.startByte = _startByte;
            this.endByte = _endByte;
        }
    }

    /**
     * A non-null redirectUrl tells the caller to repeat the request against that location.
     * accepted marks a 206, or a 200 when the range went into query parameters.
     */
    public static class DownloadResult {
        public boolean accepted;
        public String errorMessage;
        public String finalUrl;
        public String redirectUrl;

        public DownloadResult(String outUrl) {
            this.finalUrl = outUrl;
        }
    }

    /**
     * Replaces da.url with each Location, so the caller's request ends up pointing at the last URL
     * tried. The counter starts at -1, so six redirects are followed and the seventh returns the
     * error. A cancel stops the loop and returns the redirect result without an error message.
     */
    public static DownloadResult downloadFollowingRedirects(DownloadRequest da, FxdlDownloader downloader, RandomAccessFile chunk) {
        int maxRedirections = -1;
        DownloadResult result = performDownload(da, downloader, chunk);
        while (result.redirectUrl != null && !downloader.cancelled) {
            maxRedirections++;
            if (maxRedirections <= 5) {
                da.url = result.redirectUrl;
                result = performDownload(da, downloader, chunk);
            } else {
                result.errorMessage = "Too many URL redirections detected";
                return result;
            }
        }
        return result;
    }

    public static DownloadResult performDownload(DownloadRequest da, FxdlDownloader downloader, RandomAccessFile chunk) {
        InputStream fileStream = null;
        OutputStream outStream = null;
        HttpURLConnection urlConn = null;
        DownloadResult result = new DownloadResult(da.url);
        DownloadState di = downloader.info;
        String byteRange = null;
        long offsetTemp = -1;
        boolean byte200Ok = false;

        try {
            long startByte = da.startByte;
            if (startByte != -1 && da.endByte != -1) {
                // Re-request the tail of an existing chunk so it can be verified against the server data
                if (chunk != null && FileUtils.verifySize > 0) {
                    long csize = chunk.length();
                    int vs = FileUtils.verifySize;
                    // Example: a 10000-byte chunk with verifySize 512 gives offsetTemp 9488 and
                    // moves startByte back by 512.
                    if (csize >= vs) {
                        offsetTemp = csize - vs;
                        startByte -= vs;
                    }
                }
                String rangeParams = FileUtils.rangeParams;
                if (rangeParams != null && da.url != null && chunk != null) {
                    // rangeParams holds two query parameter names separated by "<||>", the start
                    // name first. They are joined with "&" as after an existing query. Such a
                    // server may answer 200 instead of 206, so byte200Ok lets that count as
                    // success.
                    String[] sp = rangeParams.split(Pattern.quote("<||>"));
                    da.url += "&" + sp[0] + "=" + startByte + "&" + sp[1] + "=" + da.endByte;
                    byte200Ok = true;
                } else {
                    byteRange = "bytes=" + startByte + "-" + da.endByte;
                }
            }
            URL myUrl = new URL(da.url);
            urlConn = (HttpURLConnection) myUrl.openConnection();
            // Redirects go back through the caller's loop so each hop is counted and gets its
            // range applied again.
            urlConn.setInstanceFollowRedirects(false);
            urlConn.setReadTimeout(5000);
            urlConn.setConnectTimeout(5000);
            HashMap<String, String> headers = FileUtils.headers;
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String headerKey = entry.getKey();
                    String headerValue = entry.getValue();
                    // "get_from_app" means the Host header takes the request URL's host, which
                    // changes on each redirect.
                    if (headerKey.equalsIgnoreCase("host") && headerValue.equalsIgnoreCase("get_from_app")) {
                        headerValue = myUrl.getHost();
                    }
                    // The value reads "get_from_app<||>fallback". FileUtils.userAgent wins, and
                    // the text after the separator is used only when it is null.
                    if (headerKey.equalsIgnoreCase("user-agent") && headerValue.startsWith("get_from_app")) {
                        headerValue = FileUtils.userAgent != null ? FileUtils.userAgent : headerValue.split(Pattern.quote("<||>"))[1];
                    }
                    urlConn.setRequestProperty(headerKey, headerValue);
                }
            }
            if (byteRange != null) {
                urlConn.setRequestProperty("Range", byteRange);
            }
            // HttpURLConnection throws IOException here for status 400 and up, so those end as
            // "Error - IOException". Only lower unexpected codes reach the "Error - " + code
            // branch.
            fileStream = urlConn.getInputStream();
            // Any Location header counts as a redirect, whatever the status. The streams are
            // closed here because this early return skips the shared cleanup below.
            String newUrl = urlConn.getHeaderField("location");
            if (newUrl != null) {
                result.redirectUrl = newUrl;
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
                return result;
            }
            result.finalUrl = urlConn.getURL().toString();
            int responseCode = urlConn.getResponseCode();
            if (responseCode == 206 || (byte200Ok && responseCode == 200)) {
                result.accepted = true;
                if (chunk != null) {
                    boolean goodVerify = true;
                    // The first verifySize bytes of the response must equal the chunk's last
                    // verifySize bytes. Both are read one byte per call, and a source that ends
                    // early leaves zeros in its array. On a mismatch nothing is written and
                    // MISMATCHED_ERROR is returned.
                    if (offsetTemp != -1) {
                        int vs = FileUtils.verifySize;
                        byte[] leftcomp = new byte[vs];
                        byte[] rightcomp = new byte[vs];
                        chunk.seek(offsetTemp);
                        int totalBytesRead = 0;
                        while (true) {
                            int bytesRead = chunk.read(leftcomp, totalBytesRead, 1);
                            if (bytesRead != -1) {
                                if (bytesRead > 0) {
                                    totalBytesRead++;
                                    if (totalBytesRead >= FileUtils.verifySize) {
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                        int totalBytesRead2 = 0;
                        while (true) {
                            int bytesRead2 = fileStream.read(rightcomp, totalBytesRead2, 1);
                            if (bytesRead2 != -1) {
                                if (bytesRead2 > 0) {
                                    totalBytesRead2++;
                                    if (totalBytesRead2 >= FileUtils.verifySize) {
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                        int i = 0;
                        while (true) {
                            if (i >= FileUtils.verifySize) {
                                break;
                            }
                            if (Byte.compare(leftcomp[i], rightcomp[i]) == 0) {
                                i++;
                            } else {
                                result.errorMessage = "MISMATCHED_ERROR";
                                goodVerify = false;
                                break;
                            }
                        }
                    }
                    // After verification the chunk pointer sits at the chunk's old end and the
                    // stream just past the overlap, so the rest appends without duplicating bytes.
                    // Without verification, writing starts at the chunk's current file pointer.
                    if (goodVerify) {
                        byte[] buffer = new byte[FileUtils.bufferSize];
                        while (true) {
                            int len = fileStream.read(buffer);
                            if (len == -1 || downloader.cancelled) {
                                break;
                            }
                            chunk.write(buffer, 0, len);
                        }
                    }
                } else {
                    // A Content-Range such as "bytes 0-99/1234" gives a total of 1234. A "*", a
                    // non-numeric or a non-positive total is ignored. A learned size is persisted
                    // under the download's key.
                    if (di.totalSize == -1) {
                        String tempContentLength2 = urlConn.getHeaderField("content-range");
                        if (tempContentLength2 != null) {
                            int slash = tempContentLength2.lastIndexOf("/");
                            if (slash != -1) {
                                tempContentLength2 = tempContentLength2.substring(slash + 1);
                                try {
                                    long ctll2 = Long.parseLong(tempContentLength2);
                                    if (ctll2 > 0) {
                                        di.totalSize = ctll2;
                                        DownloadHelper.longPref(downloader.context, DownloadHelper.buildKey(di.downloadId), ctll2);
                                    }
                                } catch (NumberFormatException e7) {
                                    e7.printStackTrace();
                                }
                            }
                        }
                    }
                    long totalSize = di.totalSize;
                    // cancelable marks a known total size, which makes ProgressTask measure
                    // progress by summing the chunk files.
                    if (totalSize != -1) {
                        di.cancelable = true;
                    }
                    // A single-threaded download of known size is written into its one chunk file
                    if (di.chunkCount == 1 && totalSize != -1) {
                        File createFile = new File(downloader.chunkPath(ChunkDownloader.rangeString(0L, totalSize - 1L)));
                        // An existing chunk file is left untouched. This copy loop does not check
                        // cancellation. createChunkFolder returns an error message, or null on
                        // success.
                        if (!createFile.exists()) {
                            String ps = downloader.createChunkFolder();
                            if (ps != null) {
                                result.errorMessage = ps;
                            } else {
                                outStream = new FileOutputStream(createFile);
                                byte[] data23 = new byte[FileUtils.bufferSize];
                                while (true) {
                                    int count3 = fileStream.read(data23);
                                    if (count3 == -1) {
                                        break;
                                    }
                                    outStream.write(data23, 0, count3);
                                }
                            }
                        }
                    }
                }
            } else {
                // A plain 200 carries the whole body, so the main file is truncated and written
                // from the start, with its size taken from Content-Length.
                if (responseCode == 200) {
                    if (di.totalSize == -1) {
                        String tempContentLength4 = urlConn.getHeaderField("content-length");
                        if (tempContentLength4 != null) {
                            try {
                                long ctll4 = Long.parseLong(tempContentLength4);
                                if (ctll4 > 0) {
                                    di.totalSize = ctll4;
                                    DownloadHelper.longPref(downloader.context, DownloadHelper.buildKey(di.downloadId), ctll4);
                                }
                            } catch (NumberFormatException e9) {
                                e9.printStackTrace();
                            }
                        }
                    }
                    downloader.startTicker();
                    String mainUri = FxdlDownloader.buildFilePath(di.downloadId, downloader.stage);
                    outStream = new FileOutputStream(mainUri, false);
                    byte[] data24 = new byte[FileUtils.bufferSize];
                    while (true) {
                        int rdDat = fileStream.read(data24);
                        if (rdDat == -1 || downloader.cancelled) {
                            break;
                        }
                        outStream.write(data24, 0, rdDat);
                    }
                } else {
                    result.errorMessage = "Error - " + responseCode;
                }
            }
        } catch (MalformedURLException urlEx) {
            result.errorMessage = "Error - MalformedURLException";
        } catch (IOException ioaf2) {
            result.errorMessage = "Error - IOException";
        } catch (Throwable th2) {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e12) {
                    e12.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e13) {
                    e13.printStackTrace();
                }
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
            throw th2;
        }
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (IOException e14) {
                e14.printStackTrace();
            }
        }
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e15) {
                e15.printStackTrace();
            }
        }
        if (urlConn != null) {
            urlConn.disconnect();
        }
        return result;
    }

    /**
     * Media viewers are used only when mediaAutoPlay is 1 and a type is known. Returns dump
     * unchanged when a viewer opened the file, and false when FileOpener handled it.
     */
    public static boolean openDownloadedFile(Context context, boolean dump, String fileType, String filePath, View parent) {
        boolean handled = false;
        if (fileType != null && FileqwertFolderActivityQw.mediaAutoPlay == 1) {
            Intent intent;
            if (FileUtils.mimeMatches(fileType, "video", true) || FileUtils.mimeMatches(fileType, "audio", true)) {
                intent = new Intent(context, NewExoAct.class);
                intent.putExtra("intent_file", filePath);
                context.startActivity(intent);
                handled = true;
            } else if (FileUtils.mimeMatches(fileType, "image", true)) {
                intent = new Intent(context, FileqwertFolderActivityImageViewerQw.class);
                intent.putExtra("intent_media_file", filePath);
                intent.putExtra("intent_media_mime", fileType);
                context.startActivity(intent);
                handled = true;
            }
        }
        if (!handled) {
            FileOpener.open(context, new File(filePath), false, parent, fileType);
            dump = false;
        }
        return dump;
    }
}
