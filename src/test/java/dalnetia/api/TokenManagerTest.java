/*
 * TokenManager fetches a token from the server, keeps it in its static token field and adds it to
 * CloudApi requests built through ServiceFactory. An emptied token is fetched again, and a token
 * the server never issued gets 401. Signing in through AccountManager fetches a token and signing
 * out clears it. The singleton and the cached token are reset between tests so each test starts
 * without a token.
 */
package dalnetia.api;

import android.arch.lifecycle.Lifecycle;

import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.core.lib.network.ServiceFactory;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // An empty cached token means the first request must fetch a new one.
        TokenManager.setCachedToken("");
    }

    @After
    public void tearDown() {
        // The old manager's lifecycle is marked DESTROYED and the singleton is dropped, so the
        // next getInstance builds a new one.
        TokenManager.getInstance().lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        TokenManager.instance = null;
        StandInServer.stop();
    }

    private static void signIn(String uid) {
        Account account = new Account();
        account.setUid(uid);
        // An empty uid also gets an empty puid; the tests use this to sign out.
        account.setPuid(uid.isEmpty() ? "" : "p-" + uid);
        AccountManager.getInstance().saveAccount(account);
    }

    private static Response<String> upload(String name) throws Exception {
        // The server keeps each uploaded file as a cloud-file record, with the token the request
        // carried.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("puid", "p1")
                .addFormDataPart("file", name, RequestBody.create(MediaType.get("text/plain"), "book"))
                .build();
        return ServiceFactory.builder().baseUrl(CloudApi.baseUrl).create(CloudApi.class).uploadFile(body).execute();
    }

    private Map<String, String> lastKept() {
        // The last record belongs to the most recent upload.
        List<Map<String, String>> files = server.records("cloud-file");
        return files.get(files.size() - 1);
    }

    @Test
    public void tokenIsFetchedOnceKeptAndAddedToEveryCloudRequest() throws Exception {
        String token = TokenManager.getInstance().fetchToken();
        assertFalse(token.isEmpty());
        // A second fetch returns the cached value rather than a new token.
        assertEquals(token, TokenManager.getInstance().fetchToken());

        Response<String> response = upload("a.epub");
        // The response body is JSON whose result field is 1 on success.
        assertEquals(1, new JSONObject(response.body()).getInt("result"));
        assertEquals(token, lastKept().get("token"));

        // An emptied token is fetched again by the next request; a token the server never issued is refused.
        TokenManager.setCachedToken("");
        upload("b.epub");
        assertNotEquals(token, lastKept().get("token"));
        // The refetched token is also stored in TokenManager.token.
        assertEquals(TokenManager.token, lastKept().get("token"));
        TokenManager.setCachedToken("stale");
        assertEquals(401, upload("c.epub").code());
    }

    @Test
    public void loginFetchesTheTokenAndLogoutDropsIt() {
        signIn("");
        // The manager is created while signed out, so the sign-in that follows counts as a login.
        TokenManager.getInstance();
        signIn("u1");
        String first = TokenManager.token;
        assertFalse(first.isEmpty());
        signIn("");
        // Logging out leaves the token null, not empty.
        assertNull(TokenManager.token);
        signIn("u2");
        assertFalse(TokenManager.token.isEmpty());
        // Each login fetches a new token, so u2 gets a different token than u1.
        assertNotEquals(first, TokenManager.token);
    }
}
