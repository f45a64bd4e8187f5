/*
 * Uploads one file with form fields as a multipart POST and reports back through LiveData. upload
 * subscribes the observer to a new MutableLiveData under the owner's lifecycle and runs post on
 * the shared executor. post builds the request, blocks on the OkHttp call and turns the JSON
 * answer into a Result.
 */
package core.app.main.cloud.upload;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.dalnetia.bean.DalneTiaFile1;
import com.fanzhou.loader.Result;
import com.google.gson.reflect.TypeToken;

import app.base.json.JsonProvider;
import app.main.mobile.executor.ExecutorProvider;
import app.net.ServerSetting;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.util.Map;

/**
 * Uploads a file to the cloud disk. The observer gets a Result: status 1 with the stored file
 * (DalneTiaFile1), else status 0 with a message; it is bound to the owner's lifecycle.
 */
public class CloudUploader {
    public static final String UPLOAD_URL = "https://files.example/upload/exam";

    private static final CloudUploader INSTANCE = new CloudUploader();
    /**
     * One client serves every upload, so OkHttp's connection pool and threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static CloudUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Sends params as form fields beside the file (field "file"). Call on the main thread.
     */
    public void upload(LifecycleOwner owner, final Map<String, String> params, final File file, Observer<Object> observer) {
        // A new LiveData per call keeps one upload's result away from another upload's observer;
        // observe must run on the main thread, as LiveData requires.
        final MutableLiveData<Object> result = new MutableLiveData<>();
        result.observe(owner, observer);
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // postValue, not setValue, because this runs off the main thread; the observer
                // sees the value only while the owner is at least started.
                result.postValue(post(params, file));
            }
        });
    }

    private Result<DalneTiaFile1> post(Map<String, String> params, File file) {
        Result<DalneTiaFile1> result = new Result<>();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        // The file part follows the form fields; it is read from disk under its own name, with a
        // generic binary media type.
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder().url(ServerSetting.redirect(UPLOAD_URL)).post(body.build()).build();
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() == null ? null : response.body().string();
            // Only a successful HTTP answer with a body is parsed; a body that is not the expected
            // JSON throws and ends in the catch with the exception's message.
            DataModel<DalneTiaFile1> model = response.isSuccessful() && text != null
                    ? JsonProvider.getGson().<DataModel<DalneTiaFile1>>fromJson(text, new TypeToken<DataModel<DalneTiaFile1>>() {
            }.getType()) : null;
            if (model != null && model.getResult() == 1 && model.getData() != null) {
                result.setStatus(1);
                result.setData(model.getData());
            } else {
                // On failure the raw answer text, or null, becomes the message, for example an
                // HTTP 500 error page.
                result.setMessage(text);
            }
        } catch (Exception e) {
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
