/*
 * Stand-in for NoHttp's download.DownloadRequest: fetches a URL into folder/fileName. While it runs
 * the bytes go to fileName + ".nohttp"; with range on, such a part left from before is resumed
 * with a Range header. Leaves out file names taken from the answer headers.
 */
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

public class DownloadRequest extends BasicRequest {

    final String fileFolder;
    final String fileName;
    final boolean isRange;
    final boolean isDeleteOld;

    /**
     * @param isDeleteOld an existing file of that name is replaced; otherwise it is kept and the
     *                    download finishes at once with it
     */
    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName,
                           boolean isRange, boolean isDeleteOld) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }
}
