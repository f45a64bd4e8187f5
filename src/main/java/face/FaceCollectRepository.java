/*
 * Lazily created singleton wrapping the face-collection network calls. It submits face data for
 * verification and fetches stored face data using a key built from the user id and SALT. It also
 * downloads a face image to a local path. Results come back as LiveData. The download writes the
 * body on a background thread and posts a Result with status 1 or 0. getCachePath builds a path
 * under a faceCollect folder.
 */
package face;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.exam.bean.FaceData;
import com.fanzhou.loader.Result;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.mobile.common.error.ExceptionMessages;
import app.core.lib.network.ApiResponse;
import app.core.lib.network.ServiceFactory;
import app.mobile.common.network.request.RequestBuilder;
import app.main.common.network.request.ResponseParser;
import app.mobile.common.util.FileNameHelper;
import com.android.common.utils.NetworkUtils;

import app.exam.face.api.FaceApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaceCollectRepository {
    /**
     * volatile ensures threads that skip the lock in getInstance see a fully constructed object.
     */
    public volatile static FaceCollectRepository instance;
    public static final String SALT = "SALT_PLACEHOLDER";

    /**
     * Result is dir/faceCollect/ followed by the encoded url.
     */
    public String getCachePath(String dir, String url) {
        String newName = FileNameHelper.encode(url);
        return dir + File.separator + "faceCollect" + File.separator + newName;
    }

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists. The inner
     * check stops two threads that both saw null from each creating an instance.
     */
    public static FaceCollectRepository getInstance() {
        if (instance == null) {
            synchronized (FaceCollectRepository.class) {
                if (instance == null) {
                    instance = new FaceCollectRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 提交人脸数据，按返回的 result 和 errorMsg 生成结果
     */
    public LiveData<ApiResponse<Result>> requestVerify(String faceData) {
        RequestBuilder builder = new RequestBuilder();
        return builder.parse(new ResponseParser<Result>() {
            @Override
            public Result parse(ResponseBody responseBody) throws IOException {
                String body = responseBody.string();
                Result model = new Result();
                if (NetworkUtils.isJson(body)) {
                    try {
                        JSONObject json = NBSJSONObjectInstrumentation.init(body);
                        // A missing result field reads as 0 and a missing errorMsg as an empty
                        // string. Only a result of exactly 1 maps to status 1, so 2 or -1 both
                        // give 0.
                        int result = json.optInt("result");
                        String errorMsg = json.optString("errorMsg");
                        model.setStatus(result == 1 ? 1 : 0);
                        model.setMessage(errorMsg);
                        return model;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return model;
            }
        }).baseUrl(ServiceFactory.Type.PASSPORT, "https://passport-api.example/").create(FaceApi.class).changeFaceId(faceData);
    }

    public LiveData<ApiResponse<DataModel<FaceData>>> getFaceData(String puid) {
        // The key depends on both puid and SALT, so changing SALT changes every key sent.
        String checkKey = FileNameHelper.encode(puid + SALT);
        // The service's LiveData is returned as is, with no local parsing of the response.
        FaceApi serv = ServiceFactory.getService("https://passport-api.example/").create(FaceApi.class);
        return serv.getFaceData(checkKey);
    }

    /**
     * 根据url地址下载收集的人脸图像
     */
    public LiveData<Result<String>> downloadFaceImage(String url, final String path) {
        final MutableLiveData<Result<String>> liveData = new MutableLiveData<>();
        // Retrofit delivers enqueue callbacks on the Android main thread. That is why the file
        // write is moved to a new thread.
        ServiceFactory.getInstance().baseUrl("https://passport-api.example/").create(FaceApi.class).fetchUrl(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A non-2xx response or a missing body posts status 0 with a fixed message, and
                // nothing is written.
                if (response.isSuccessful() && response.body() != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = writeBodyToFile(response.body(), path);
                            Result<String> model = new Result<>();
                            model.setStatus(result ? 1 : 0);
                            // The path is set as data even when writing failed, so observers must
                            // check the status.
                            model.setData(path);
                            liveData.postValue(model);
                        }
                    }).start();
                } else {
                    Result<String> model = new Result<>();
                    model.setStatus(0);
                    model.setMessage("网络异常");
                    liveData.postValue(model);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures post status 0 with a message derived from the throwable.
                String message = ExceptionMessages.getMessage(t);
                Result<String> model = new Result<>();
                model.setStatus(0);
                model.setMessage(message);
                liveData.postValue(model);
            }
        });
        return liveData;
    }

    /**
     * Creates missing parent directories and the file, then copies the stream in 1024-byte chunks.
     * An existing file is truncated. Any exception returns false, including a path with no parent
     * directory, and both streams are closed in finally.
     */
    private boolean writeBodyToFile(ResponseBody body, String path) {
        InputStream inputStream = null;
        FileOutputStream os = null;
        try {
            inputStream = body.byteStream();
            File file = new File(path);
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            if (!file.exists()) file.createNewFile();
            os = new FileOutputStream(file);
            int size = 0;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream. Writing exactly size bytes keeps a final partial
            // chunk, say 300 bytes, from carrying stale buffer data.
            while ((size = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
