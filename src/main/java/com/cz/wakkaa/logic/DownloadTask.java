package com.cz.wakkaa.logic;

import com.cz.wakkaa.base.InfoResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import library.common.framework.logic.net.IProgress;
import library.common.framework.task.Task;

/**
 * Downloads url into filePath in the background. The result is an InfoResult with errcode "0" and
 * the file path when the whole body was written, else errcode "-1" with the reason; a partly
 * written file is then removed. Progress goes to the listener on the download thread, and only
 * when the server names the length.
 */
public class DownloadTask extends Task<InfoResult<String>> {

    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final String filePath;
    private final IProgress progress;

    public DownloadTask(int what, Object host, String url, String filePath, IProgress progress) {
        super(what, host);
        this.url = url;
        this.filePath = filePath;
        this.progress = progress;
    }

    @Override
    public InfoResult<String> doInBackground() {
        InfoResult<String> result = new InfoResult<>("-1");
        File file = new File(filePath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                result.setErrmsg("HTTP " + code);
                return result;
            }
            long total = connection.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (progress != null && total > 0) {
                        progress.onProgress(current, total);
                    }
                }
            }
            result.setErrcode("0");
            result.setResult(filePath);
        } catch (IOException e) {
            file.delete();
            result.setErrmsg(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
