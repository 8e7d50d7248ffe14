/*
 * Runs one HTTP request for a download or a byte range and writes the body to disk. Redirects are
 * followed by hand so that they can be counted. performDownload picks its mode from the request
 * and the server reply: a ranged chunk can be checked against its existing tail and then appended;
 * a ranged probe with no chunk learns the total size; a plain 200 reply streams the whole file.
 * Settings are read from static FileUtils fields, and cancellation from downloader.cancelled.
 * Content-URI deletion and opening a finished file are also here.
 */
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
     * A null uri does nothing. A SecurityException is only printed, so the caller cannot tell
     * whether the delete happened.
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
     * A startByte or endByte of -1 means no range; both must be set for performDownload to send a
     * range.
     */
    public static class DownloadRequest {
        public long endByte;
        public String url;
        public long startByte;

        public DownloadRequest(String url, long startByte, long endByte) {
            this.endByte = -1L;
            this.startByte = -1L;
            this.url = url;
            this.startByte = startByte;
            this.endByte = endByte;
        }
    }

    /**
     * accepted is true only for a 206 reply, or a 200 when the range was sent as URL parameters. A
     * non-null errorMessage marks failure, and redirectUrl is set when the reply carried a
     * Location header.
     */
    public static class DownloadResult {
        public boolean accepted;
        public String errorMessage;
        public String finalUrl;
        public String redirectUrl;

        public DownloadResult(String finalUrl) {
            this.finalUrl = finalUrl;
        }
    }

    /**
     * Replaces request.url with each Location, so the caller's request ends up pointing at the last URL
     * tried. The counter starts at -1, so six redirects are followed and the seventh returns the
     * error. A cancel stops the loop and returns the redirect result without an error message.
     */
    public static DownloadResult downloadFollowingRedirects(DownloadRequest request, FxdlDownloader downloader, RandomAccessFile chunk) {
        int maxRedirections = -1;
        DownloadResult result = performDownload(request, downloader, chunk);
        while (result.redirectUrl != null && !downloader.cancelled) {
            maxRedirections++;
            if (maxRedirections <= 5) {
                request.url = result.redirectUrl;
                result = performDownload(request, downloader, chunk);
            } else {
                result.errorMessage = "Too many URL redirections detected";
                return result;
            }
        }
        return result;
    }

    public static DownloadResult performDownload(DownloadRequest request, FxdlDownloader downloader, RandomAccessFile chunk) {
        InputStream fileStream = null;
        OutputStream outStream = null;
        HttpURLConnection urlConn = null;
        DownloadResult result = new DownloadResult(request.url);
        DownloadState info = downloader.info;
        String byteRange = null;
        // Stays -1 unless the chunk tail will be re-downloaded and compared; otherwise it holds
        // the file offset where that tail starts.
        long offsetTemp = -1;
        // Range values carried in the query string are not a Range header, so a server may answer
        // 200 rather than 206; this flag lets that 200 count as accepted.
        boolean byte200Ok = false;

        try {
            long startByte = request.startByte;
            if (startByte != -1 && request.endByte != -1) {
                // Re-request the tail of an existing chunk so it can be verified against the server data
                if (chunk != null && FileUtils.verifySize > 0) {
                    long chunkLength = chunk.length();
                    int verifySize = FileUtils.verifySize;
                    // Example: a chunk of 10000 bytes with verifySize 1024 gives offsetTemp 8976,
                    // and a startByte of 50000 moves back to 48976. A chunk shorter than
                    // verifySize skips the check.
                    if (chunkLength >= verifySize) {
                        offsetTemp = chunkLength - verifySize;
                        startByte -= verifySize;
                    }
                }
                String rangeParams = FileUtils.rangeParams;
                if (rangeParams != null && request.url != null && chunk != null) {
                    // rangeParams holds two parameter names split by "<||>", and they are appended
                    // after "&". With names s and e this adds "&s=48976&e=99999". The caller's
                    // request.url keeps the appended text.
                    String[] names = rangeParams.split(Pattern.quote("<||>"));
                    request.url += "&" + names[0] + "=" + startByte + "&" + names[1] + "=" + request.endByte;
                    byte200Ok = true;
                } else {
                    // HTTP ranges include both ends, so "bytes=48976-99999" asks for 51024 bytes.
                    byteRange = "bytes=" + startByte + "-" + request.endByte;
                }
            }
            URL url = new URL(request.url);
            urlConn = (HttpURLConnection) url.openConnection();
            // With automatic redirects off, the Location header reaches this code and
            // downloadFollowingRedirects can cap the number of hops.
            urlConn.setInstanceFollowRedirects(false);
            urlConn.setReadTimeout(5000);
            urlConn.setConnectTimeout(5000);
            HashMap<String, String> headers = FileUtils.headers;
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String headerKey = entry.getKey();
                    String headerValue = entry.getValue();
                    // Header placeholders: a host of "get_from_app" becomes the URL's host. A
                    // user-agent starting with "get_from_app" becomes FileUtils.userAgent, or else
                    // the text after "<||>" (for example "get_from_app<||>X" gives "X").
                    if (headerKey.equalsIgnoreCase("host") && headerValue.equalsIgnoreCase("get_from_app")) {
                        headerValue = url.getHost();
                    }
                    if (headerKey.equalsIgnoreCase("user-agent") && headerValue.startsWith("get_from_app")) {
                        headerValue = FileUtils.userAgent != null ? FileUtils.userAgent : headerValue.split(Pattern.quote("<||>"))[1];
                    }
                    urlConn.setRequestProperty(headerKey, headerValue);
                }
            }
            if (byteRange != null) {
                urlConn.setRequestProperty("Range", byteRange);
            }
            // HttpURLConnection throws from getInputStream for statuses of 400 and above, so those
            // replies end in the IOException branch rather than the "Error - " code message.
            fileStream = urlConn.getInputStream();
            String newUrl = urlConn.getHeaderField("location");
            // Returns before anything is written; outStream is still null here, so only the stream
            // and the connection need closing.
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
                    } catch (IOException e) {
                        e.printStackTrace();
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
                    // Reads verifySize bytes one at a time from the chunk tail and from the start
                    // of the reply, then compares them. Equal bytes prove that the server sends
                    // the same data for this range.
                    if (offsetTemp != -1) {
                        int verifySize = FileUtils.verifySize;
                        byte[] chunkTail = new byte[verifySize];
                        byte[] responseHead = new byte[verifySize];
                        chunk.seek(offsetTemp);
                        int totalBytesRead = 0;
                        while (true) {
                            int bytesRead = chunk.read(chunkTail, totalBytesRead, 1);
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
                            int bytesRead2 = fileStream.read(responseHead, totalBytesRead2, 1);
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
                            if (Byte.compare(chunkTail[i], responseHead[i]) == 0) {
                                i++;
                            } else {
                                result.errorMessage = "MISMATCHED_ERROR";
                                goodVerify = false;
                                break;
                            }
                        }
                    }
                    // After verification the chunk's file pointer sits at its end and the
                    // overlapping bytes of the reply are used up, so writing continues right after
                    // the old data. The chunk is not closed here; the caller owns it.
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
                    // A ranged request without a chunk serves as a size probe. From "bytes
                    // 0-0/12345" the text after the last slash gives 12345. A "*" or other
                    // non-number is printed and ignored.
                    if (info.totalSize == -1) {
                        String contentRange = urlConn.getHeaderField("content-range");
                        if (contentRange != null) {
                            int slash = contentRange.lastIndexOf("/");
                            if (slash != -1) {
                                contentRange = contentRange.substring(slash + 1);
                                try {
                                    long total = Long.parseLong(contentRange);
                                    if (total > 0) {
                                        info.totalSize = total;
                                        DownloadHelper.longPref(downloader.context, DownloadHelper.buildKey(info.downloadId), total);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    long totalSize = info.totalSize;
                    if (totalSize != -1) {
                        // Once the size is known the download is measured by its chunk folder;
                        // ProgressTask sums that folder while cancelable is true.
                        info.cancelable = true;
                    }
                    // A single-threaded download of known size is written into its one chunk file
                    if (info.chunkCount == 1 && totalSize != -1) {
                        // Named by the inclusive range 0..totalSize-1 and written only when
                        // absent, so an existing chunk is left for the chunked path. This loop
                        // does not check cancelled.
                        File chunkFile = new File(downloader.chunkPath(ChunkDownloader.rangeString(0L, totalSize - 1L)));
                        if (!chunkFile.exists()) {
                            String folderError = downloader.createChunkFolder();
                            if (folderError != null) {
                                result.errorMessage = folderError;
                            } else {
                                outStream = new FileOutputStream(chunkFile);
                                byte[] buffer = new byte[FileUtils.bufferSize];
                                while (true) {
                                    int count = fileStream.read(buffer);
                                    if (count == -1) {
                                        break;
                                    }
                                    outStream.write(buffer, 0, count);
                                }
                            }
                        }
                    }
                }
            } else {
                // A plain 200 reply means the server ignored or received no range, so the size
                // comes from Content-Length and the whole body is written to the main file.
                if (responseCode == 200) {
                    if (info.totalSize == -1) {
                        String contentLength = urlConn.getHeaderField("content-length");
                        if (contentLength != null) {
                            try {
                                long length = Long.parseLong(contentLength);
                                if (length > 0) {
                                    info.totalSize = length;
                                    DownloadHelper.longPref(downloader.context, DownloadHelper.buildKey(info.downloadId), length);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Started before writing, so progress ticks measure this file as it grows; the
                    // false flag truncates any earlier content.
                    downloader.startTicker();
                    String mainPath = FxdlDownloader.buildFilePath(info.downloadId, downloader.stage);
                    outStream = new FileOutputStream(mainPath, false);
                    byte[] buffer = new byte[FileUtils.bufferSize];
                    while (true) {
                        int count = fileStream.read(buffer);
                        if (count == -1 || downloader.cancelled) {
                            break;
                        }
                        outStream.write(buffer, 0, count);
                    }
                } else {
                    // Reached for statuses that neither throw nor match 200 or 206, such as 204 or
                    // a 3xx without Location.
                    result.errorMessage = "Error - " + responseCode;
                }
            }
        } catch (MalformedURLException urlEx) {
            result.errorMessage = "Error - MalformedURLException";
        } catch (IOException e) {
            result.errorMessage = "Error - IOException";
        } catch (Throwable th) {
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
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
            throw th;
        }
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
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (urlConn != null) {
            urlConn.disconnect();
        }
        return result;
    }

    /**
     * Media viewers are used only when mediaAutoPlay is 1 and a type is known. Returns dismiss
     * unchanged when a viewer opened the file, and false when FileOpener handled it.
     */
    public static boolean openDownloadedFile(Context context, boolean dismiss, String fileType, String filePath, View parent) {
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
        // Covers a null type, mediaAutoPlay other than 1, and types that are not video, audio or
        // image.
        if (!handled) {
            FileOpener.open(context, new File(filePath), false, parent, fileType);
            dismiss = false;
        }
        return dismiss;
    }
}
