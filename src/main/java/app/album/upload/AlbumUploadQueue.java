/*
 * Uploads album media to the upload service one item at a time. It keeps one shared queue and a
 * cache of returned URLs, so files that were already sent are not sent again. enqueue runs new
 * items through filterItems and resolveItem, which report skipped or already-uploaded items to the
 * listener at once and drop duplicates. It then appends the rest and starts uploadItem if no
 * request is in flight. Each request's callback clears the uploading flag and pulls the next
 * queued item, so the queue drains as a chain of asynchronous calls. URLs are cached by the bare
 * name of the file sent, and renamedFiles links an original name to its compressed copy.
 */
package app.album.upload;

import com.elnoren.study.account.AccountManager;
import com.fanzhou.common.AlbumItem;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import app.core.lib.network.ServiceFactory;
import app.core.main.album.api.UploadApi;
import app.core.main.network.progress.ProgressListener;
import app.core.main.network.progress.ProgressRequestBody;
import core.app.main.file.Base64FileSaver;
import app.base.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumUploadQueue {

    /**
     * Maps the bare name of each uploaded file to the URL the server returned for it. It is filled
     * from each successful response and checked by resolveItem. An entry whose value does not
     * start with http is removed when it is found.
     */
    public Map<String, String> urlCache = new HashMap<>();
    /**
     * Maps an original file name to the name of the compressed copy made for it, so resolveItem
     * can look up the URL stored under the compressed name.
     */
    public Map<String, String> renamedFiles = new HashMap<>();
    /**
     * Items waiting to be sent; the head is removed and sent whenever the previous request has
     * ended.
     */
    public List<AlbumItem> queue = new ArrayList<>();
    /**
     * True while a request is in flight. Every end path of uploadItem resets it before starting
     * the next item, and enqueue only starts a new chain when it is false.
     */
    public boolean uploading = false;
    public static AlbumUploadQueue instance;

    /**
     * Lazily creates the one shared instance on first use.
     */
    public static AlbumUploadQueue getInstance() {
        if (instance == null) {
            instance = new AlbumUploadQueue();
        }
        return instance;
    }

    /**
     * Items that need no upload are reported to the listener inside filterItems before this
     * returns, and nothing is queued when none remain. If a chain is already running, the new
     * items wait and are later reported to the listener that chain carries, not to the one passed
     * here.
     */
    public void enqueue(List<AlbumItem> items, final Listener listener) {
        List<AlbumItem> finalItems = filterItems(items, listener);
        if (finalItems == null || finalItems.size() <= 0) {
            return;
        }
        queue.addAll(finalItems);
        if (uploading) {
            return;
        }
        if (!queue.isEmpty()) {
            uploadItem(queue.remove(0), listener);
        }
    }

    /**
     * Sends one item as a multipart form with the account puid and a files part, and reports start
     * and progress. In the response callback it finds the item's URL by the name of the file sent.
     * Whatever the outcome, the callback clears uploading and recurses into the next queued item
     * with the same listener.
     */
    private void uploadItem(final AlbumItem item, final Listener listener) {
        uploading = true;
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("puid", AccountManager.getInstance().getAccount().getPuid());
        final String key;
        if (item.isFromServer() && !StringUtils.isEmpty(item.getMediaUrl())) {
            key=null;
        } else {
            if (listener != null) {
                listener.onStart(item);
            }
            File file = new File(item.getMediaPath());
            // The file may have been removed since it was enqueued. It is skipped, the flag is
            // cleared and the next queued item goes on.
            if (!file.isFile()) {
                if (listener != null) {
                    listener.onSkipped(item);
                }
                uploading = false;
                if (!queue.isEmpty()) {
                    uploadItem(queue.remove(0), listener);
                }
                return;
            }
            String name = file.getName();
            // Only non-original files above 200 * 1024 = 204800 bytes are compressed. For example,
            // a 300 KB photo without the original flag is swapped for its compressed copy when
            // compressImage returns a non-empty path; otherwise the file itself is sent.
            if (!item.isUploadOriginal() && file.length() > 200 * 1024) {
                String compressPath = Base64FileSaver.compressImage(item.getMediaPath());
                if (!StringUtils.isEmpty(compressPath)) {
                    file = new File(compressPath);
                    // Records the original name against the compressed name, so a later enqueue of
                    // the same photo finds the URL stored under the compressed name.
                    renamedFiles.put(name, file.getName());
                }
            }
            RequestBody requestBody = new ProgressRequestBody(file, new ProgressListener() {
                @Override
                public void onProgress(long current, long total, boolean completed) {
                    if (null != listener) {
                        listener.onProgress(item, current, total);
                    }
                }
            });
            // The key is the name of the file actually sent, which may be the compressed copy; the
            // server's data map is read by this name.
            key = file.getName();
            multipartBuilder.addFormDataPart("files", key, requestBody);
        }

        // Read and write timeouts are set to the largest int, so a long upload is not cut off by
        // the client's limits.
        ServiceFactory.builder().readTimeout(Integer.MAX_VALUE).writeTimeout(Integer.MAX_VALUE)
                .baseUrl("https://upload.service.example/")
                .create(UploadApi.class)
                .uploadFiles(multipartBuilder.build())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            String body = response.body();
                            try {
                                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(body);
                                int result = jsonObject.optInt("result");
                                JSONObject data = jsonObject.optJSONObject("data");
                                // Only a body with result 1 and a data object counts as a reply.
                                // Any other JSON reply reports the item failed and moves on.
                                if (result == 1 && data != null) {
                                    // data is turned back into text and parsed as a name-to-URL
                                    // map. The map is merged into urlCache, so a later enqueue of
                                    // the same file can be answered without uploading.
                                    Map<String, String> urlsMap = JSON.parseObject(!(data instanceof JSONObject) ? data.toString()
                                            : NBSJSONObjectInstrumentation.toString(data), new TypeReference<Map<String, String>>() {
                                    });
                                    urlCache.putAll(urlsMap);
                                    if (!StringUtils.isEmpty(key)){
                                        String url = urlCache.get(key);
                                        // A value that does not start with http is not taken as a
                                        // URL. The cache entry is dropped and the item is reported
                                        // failed.
                                        if (!StringUtils.isEmpty(url)&&url.startsWith("http")){
                                            if (null != listener) {
                                                listener.onUploaded(item, url);
                                            }
                                            uploading = false;
                                            if (!queue.isEmpty()) {
                                                uploadItem(queue.remove(0), listener);
                                            }
                                        }else {
                                            if (urlCache != null) {
                                                if (urlCache.containsKey(key)) {
                                                    urlCache.remove(key);
                                                }
                                            }
                                            if (null != listener) {
                                                listener.onFailed(item);
                                            }
                                            uploading = false;
                                            if (!queue.isEmpty()) {
                                                uploadItem(queue.remove(0), listener);
                                            }
                                        }
                                    }
                                } else {
                                    if (null != listener) {
                                        listener.onFailed(item);
                                    }
                                    uploading = false;
                                    if (!queue.isEmpty()) {
                                        uploadItem(queue.remove(0), listener);
                                    }
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON is treated as a failed upload, and
                                // the chain still moves on to the next item.
                                if (null != listener) {
                                    listener.onFailed(item);
                                }
                                uploading = false;
                                if (!queue.isEmpty()) {
                                    uploadItem(queue.remove(0), listener);
                                }
                                e.printStackTrace();
                            }
                        } else {
                            // HTTP error: release the queue so later items still get uploaded
                            uploading = false;
                            if (null != listener) {
                                listener.onFailed(item);
                            }
                            if (!queue.isEmpty()) {
                                uploadItem(queue.remove(0), listener);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        uploading = false;
                        if (null != listener) {
                            listener.onFailed(item);
                        }
                        if (!queue.isEmpty()) {
                            uploadItem(queue.remove(0), listener);
                        }
                    }
                });
    }

    /**
     * Returns a new list of the items that need uploading, in their order; items itself is not
     * changed. Each item goes through resolveItem, which fires the listener for skipped or
     * already-uploaded ones. An item that needs upload is also dropped when the queue already
     * holds one with the same path and original flag.
     */
    private List<AlbumItem> filterItems(List<AlbumItem> items, final Listener listener) {
        List<AlbumItem> finalItems = new ArrayList<>();
        finalItems.clear();
        finalItems.addAll(items);
        for (int i = 0; i < finalItems.size(); i++) {
            AlbumItem item = finalItems.get(i);
            int resolve = resolveItem(item, listener);
            if (resolve > 0) {//需要上传
                if (!queue.isEmpty()) {
                    for (int j = 0; j < queue.size(); j++) {
                        AlbumItem queueItem = queue.get(j);
                        boolean isSameItem = StringUtils.isEqual(item.getMediaPath(), queueItem.getMediaPath())
                                && item.isUploadOriginal() == queueItem.isUploadOriginal();
                        if (isSameItem) {
                            finalItems.remove(item);
                            i--;
                            break;
                        }
                    }
                }
            } else {
                finalItems.remove(item);
                i--;
            }
        }
        // Removes later duplicates within the batch, keeping the first item for each pair of path
        // and original flag. j runs downward, so each removal leaves the indices still to be
        // visited in place.
        for (int i = 0; i < finalItems.size() - 1; i++) {
            AlbumItem item = finalItems.get(i);
            for (int j = finalItems.size() - 1; j > i; j--) {
                if (i == j) {
                    continue;
                }
                AlbumItem finalItem = finalItems.get(j);
                boolean isSameItem = finalItem.getMediaPath().equals(item.getMediaPath()) && finalItem.isUploadOriginal() == item.isUploadOriginal();
                if (isSameItem) {
                    finalItems.remove(j);
                }
            }
        }
        return finalItems;
    }

    /**
     * Returns -1 if the item cannot be uploaded, 0 if it already has a url, 1 if it needs uploading.
     */
    private int resolveItem(AlbumItem item, final Listener listener) {
        // A null item is reported as skipped, with null passed to the listener.
        if (item == null) {
            if (null != listener) {
                listener.onSkipped(item);
            }
            return -1;
        }
        // Only a local item with no URL yet can need an upload. Server items and items that
        // already carry a URL are reported as uploaded with their own URL at the end of this
        // method.
        if (!item.isFromServer() && StringUtils.isEmpty(item.getMediaUrl())) {
            String path = item.getMediaPath();
            if (StringUtils.isEmpty(path)) {
                if (null != listener) {
                    listener.onSkipped(item);
                }
                return -1;
            }
            File file = new File(path);
            // A path that does not name a regular file, such as a deleted file or a directory, is
            // reported as skipped.
            if (file.isFile()) {
                String name = file.getName();
                // A large non-original file is sent compressed, so its URL is stored under the
                // compressed name. For example, if renamedFiles maps the original name to a
                // compressed name whose cached URL starts with http, the item is reported uploaded
                // and 0 is returned. With no renamed entry the item simply needs uploading.
                if (!item.isUploadOriginal() && file.length() > 200 * 1024) {
                    String renamed = renamedFiles.get(name);
                    if (!StringUtils.isEmpty(renamed)) {
                        StringBuffer bufUrl = new StringBuffer(urlCache.get(renamed) + "");
                        if (!StringUtils.isEmpty(String.valueOf(bufUrl)) && String.valueOf(bufUrl).startsWith("http")) {
                            if (null != listener) {
                                listener.onUploaded(item, String.valueOf(bufUrl));
                            }
                            return 0;
                        }
                        // A cached value that is not an http URL is discarded so it is not found
                        // again.
                        if (urlCache != null) {
                            if (urlCache.containsKey(renamed)) {
                                urlCache.remove(renamed);
                            }
                        }
                    }
                    return 1;
                } else {
                    // Small files and files sent as original were uploaded under their own name,
                    // so the URL is looked up by that name.
                    StringBuffer bufUrl = new StringBuffer(urlCache.get(name) + "");
                    if (!StringUtils.isEmpty(String.valueOf(bufUrl)) && String.valueOf(bufUrl).startsWith("http")) {
                        if (null != listener) {
                            listener.onUploaded(item, String.valueOf(bufUrl));
                        }
                        return 0;
                    }
                    if (urlCache != null) {
                        if (urlCache.containsKey(name)) {
                            urlCache.remove(name);
                        }
                    }
                    return 1;
                }
            } else {
                if (null != listener) {
                    listener.onSkipped(item);
                }
                return -1;
            }
        } else {
            if (null != listener) {
                listener.onUploaded(item, item.getMediaUrl());
            }
            return 0;
        }
    }

    /**
     * onSkipped and onUploaded may fire inside enqueue, before any request is made. onStart and
     * onProgress come only for items that reach uploadItem, and such an item then normally ends
     * with onSkipped, onUploaded or onFailed.
     */
    public interface Listener {
        void onSkipped(AlbumItem item);

        void onStart(AlbumItem item);

        /**
         * current and total are passed on unchanged from the request body's progress listener.
         */
        void onProgress(AlbumItem item, long current, long total);

        void onFailed(AlbumItem item);

        void onUploaded(AlbumItem item, String url);
    }
}
