/*
 * Uploads a batch of local album files in one multipart request. Once every file has a URL, the
 * caller gets one string of all the batch's URLs, joined with semicolons in their original order.
 * upload filters out server items and duplicate paths, sends the rest, and merges the returned
 * name-to-URL map into uploadedUrls. It then calls itself again with only the files the server
 * gave no URL for. sourceItems is set at the start of a batch and drives the final joinUrls, while
 * pendingItems marks a batch still in progress and is cleared by fail.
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
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class AlbumUploader {

    /**
     * Items still lacking a URL after a response. The list is non-empty only during a retry, which
     * is how upload tells a retry from a new batch.
     */
    public List<AlbumItem> pendingItems = new ArrayList<>();
    /**
     * Maps each uploaded file name to its returned URL. Entries are kept across batches, so
     * joinUrls can also use URLs from earlier uploads.
     */
    public Map<String, String> uploadedUrls = new HashMap<>();
    /**
     * Maps each file actually sent to its item. It is rebuilt for each request, so the response
     * can tell which items got a URL.
     */
    public Map<File, AlbumItem> fileItems = new HashMap<>();
    public Map<String, String> renamedFiles = new HashMap<>();
    /**
     * Reused list returned by filterItems; its contents are replaced on every call.
     */
    public List<AlbumItem> filteredItems = new ArrayList<>();
    /**
     * The caller's list for the current batch, held as the list itself. joinUrls walks it to build
     * the result, including server items that were never sent.
     */
    public List<AlbumItem> sourceItems;
    public Callback callback;

    public static AlbumUploader instance;

    public AlbumUploader() {
    }

    public static AlbumUploader getInstance() {
        if (instance == null) {
            instance = new AlbumUploader();
        }
        return instance;
    }

    public interface Callback {
        void onSuccess(String joinedUrls);

        void onError(Throwable e);
    }

    public void upload(List<AlbumItem> items, final Callback callback) {
        // Only a fresh call, with nothing pending, records items as the batch. A retry passes
        // pendingItems and leaves sourceItems as it was.
        if (pendingItems.size() == 0) {
            sourceItems = items;
        }
        items = filterItems(items);
        // When nothing is left to send, for example every item is already on the server, the
        // joined URLs are reported at once. Nothing is reported if the joined string is empty.
        if (items.size() <= 0) {
            String url = joinUrls();
            if (!StringUtils.isEmpty(url)) {
                if (callback != null) {
                    callback.onSuccess(url);
                }
            }
            return;
        }
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("puid", AccountManager.getInstance().getAccount().getPuid());
        // Clears the previous request's files, so the response only checks files of this request.
        fileItems.clear();
        for (AlbumItem item : items) {
            if (!item.isFromServer()) {
                File file = new File(item.getMediaPath());
                String name = file.getName();
                // Non-original files above 204800 bytes are swapped for their compressed copy when
                // compression yields a path. The name change is recorded so joinUrls can find the
                // URL.
                if (!item.isUploadOriginal() && file.length() > 200 * 1024) {
                    String compressPath = Base64FileSaver.compressImage(item.getMediaPath());
                    if (!StringUtils.isEmpty(compressPath)) {
                        file = new File(compressPath);
                        renamedFiles.put(name, file.getName());
                    }
                }
                // Batch uploads report no progress, so the listener body is empty.
                RequestBody requestBody = new ProgressRequestBody(file, new ProgressListener() {
                    @Override
                    public void onProgress(long current, long total, boolean completed) {

                    }
                });
                multipartBuilder.addFormDataPart("files", file.getName(), requestBody);
                fileItems.put(file, item);
            }
        }
        ServiceFactory.builder().readTimeout(Integer.MAX_VALUE).writeTimeout(Integer.MAX_VALUE)
                .baseUrl("https://upload.service.example/")
                .create(UploadApi.class)
                .uploadFiles(multipartBuilder.build())
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            String body = response.body();
                            try {
                                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(body);
                                int result = jsonObject.optInt("result");
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (result == 1 && data != null) {
                                    Map<String, String> urlsMap = JSON.parseObject(!(data instanceof JSONObject) ? data.toString()
                                            : NBSJSONObjectInstrumentation.toString(data), new TypeReference<Map<String, String>>() {
                                    });
                                    uploadedUrls.putAll(urlsMap);
                                    Set<Map.Entry<File, AlbumItem>> entrySet = fileItems.entrySet();
                                    for (Map.Entry<File, AlbumItem> entry : entrySet) {
                                        File file = entry.getKey();
                                        AlbumItem item = entry.getValue();
                                        // An item whose sent file has no non-empty URL in the
                                        // merged map goes to pendingItems for another round. An
                                        // item that has a URL is taken out.
                                        if (StringUtils.isEmpty(uploadedUrls.get(file.getName()))) {
                                            if (!pendingItems.contains(item)) {
                                                pendingItems.add(item);
                                            }
                                        } else {
                                            if (pendingItems.contains(item)) {
                                                pendingItems.remove(item);
                                            }
                                        }
                                    }
                                    // Retries with only the missing items for as many rounds as
                                    // needed. The callback fires once: after the round where none
                                    // are missing, or on the first failure.
                                    if (pendingItems.size() > 0) {
                                        upload(pendingItems, callback);
                                    } else {
                                        String url = joinUrls();
                                        if (!StringUtils.isEmpty(url)) {
                                            if (callback != null) {
                                                callback.onSuccess(url);
                                            }
                                        }
                                    }
                                } else {
                                    // A valid reply without result 1 and a data object fails with
                                    // a null Throwable.
                                    fail(callback, null);
                                }
                            } catch (JSONException e) {
                                fail(callback, e);
                            }
                        } else {
                            // An HTTP error status is passed on wrapped in an HttpException.
                            fail(callback, new HttpException(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        fail(callback, t);
                    }
                });
    }

    /**
     * Ends the batch: the items still pending are dropped, so the next upload starts afresh.
     */
    private void fail(Callback callback, Throwable e) {
        pendingItems.clear();
        if (callback != null) {
            callback.onError(e);
        }
    }

    /**
     * Keeps local items only, then drops later items whose media path repeats an earlier one.
     * Unlike the queue's filter, the original flag is not compared.
     */
    private List<AlbumItem> filterItems(List<AlbumItem> items) {
        filteredItems.clear();
        filteredItems.addAll(items);
        for (int i = 0; i < filteredItems.size(); i++) {
            AlbumItem item = filteredItems.get(i);
            if (item.isFromServer()) {
                filteredItems.remove(item);
                i--;
            }
        }
        for (int i = 0; i < filteredItems.size() - 1; i++) {
            AlbumItem item = filteredItems.get(i);
            for (int j = filteredItems.size() - 1; j > i; j--) {
                AlbumItem finalItem = filteredItems.get(j);
                if (finalItem.getMediaPath().equals(item.getMediaPath())) {
                    filteredItems.remove(j);
                }
            }
        }
        return filteredItems;
    }

    /**
     * Joins the URLs for sourceItems in order, with ";" after each entry except the last. Server
     * items add their own URL; local ones add the uploaded URL looked up by file name, or by the
     * compressed name when one was recorded. For example, a server item with URL u1 followed by a
     * local item whose file got u2 gives "u1;u2".
     */
    private String joinUrls() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < sourceItems.size(); i++) {
            AlbumItem item = sourceItems.get(i);
            if (item.isFromServer()) {
                if (i == sourceItems.size() - 1) {
                    buffer.append(item.getMediaUrl());
                } else {
                    buffer.append(item.getMediaUrl() + ";");
                }
            } else {
                String path = item.getMediaPath();
                File file = new File(path);
                String name = file.getName();
                String renamed = renamedFiles.get(name);
                if (!StringUtils.isEmpty(renamed)) {
                    name = renamed;
                }
                StringBuffer bufUrl = new StringBuffer(uploadedUrls.get(name) + "");
                if (!StringUtils.isEmpty(String.valueOf(bufUrl))) {
                    if (i == sourceItems.size() - 1) {
                        buffer.append(bufUrl);
                    } else {
                        buffer.append(bufUrl + ";");
                    }
                }
            }
        }
        return String.valueOf(buffer);
    }

}
