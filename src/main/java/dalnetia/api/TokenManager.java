/*
 * Holds one token for the app in a static field and fetches it on demand by calling the token
 * endpoint synchronously. The singleton registers with AccountManager when it is built: login
 * triggers a fetch and logout clears the cached value. TokenInterceptor reads the token through
 * getInstance().fetchToken() before each request. The class is its own LifecycleOwner, marked
 * CREATED in the constructor and handed to the registration as this::getLifecycle.
 */
package dalnetia.api;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.support.annotation.NonNull;

import com.elnoren.mobile.dalnetia.bean.UserToken;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import account.AccountListener;
import common.json.GsonHolder;
import app.common.util.StringUtil;
import app.core.lib.network.ServiceFactory;
import app.main.common.network.request.ResponseParser;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class TokenManager implements LifecycleOwner {
    public static String token = "";
    /**
     * Double-checked locking in getInstance relies on this field being volatile, so another thread
     * never sees a partly built instance.
     */
    public static volatile TokenManager instance;
    public LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public TokenManager() {
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        AccountManager.getInstance().registerListener(this::getLifecycle, new AccountListener() {

            @Override
            public void onAccountChanged() {

            }

            @Override
            public void onLogin() {
                fetchToken();
            }

            @Override
            public void onLogout() {
                setCachedToken(null);
            }
        });
    }

    /**
     * Returns its argument, so a caller can set and use the value in one expression.
     */
    public static String setCachedToken(String token) {
        TokenManager.token = token;
        return token;
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public String fetchToken() {
        if (StringUtil.isEmpty(token)) {
            // Same text as CloudApi.baseUrl but a separate literal, so changing one does not
            // change the other.
            String accountUrl = "https://files.example/";
            try {
                Call<UserToken> call = ServiceFactory.newInstance()
                        .withParser(new ResponseParser<UserToken>() {
                            @Override
                            public UserToken parse(ResponseBody body) throws IOException {
                                Gson gson = GsonHolder.get();
                                String json = body.string();
                                return !(gson instanceof Gson) ? gson.fromJson(json, UserToken.class)
                                        : NBSGsonInstrumentation.fromJson(gson, json, UserToken.class);
                            }
                        })
                        .withBaseUrl(accountUrl).create(CloudApi.class).checkUserToken();
                // execute() blocks the calling thread. A non-2xx reply leaves body() null and a
                // parse failure throws into the catch below; either way the cached token stays as
                // it was and is returned unchanged.
                UserToken result = call.execute().body();
                if (result != null) {
                    token = result.get_token();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return token;
    }

}
