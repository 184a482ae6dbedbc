package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import authapi.AuthExtras;
import authapi.AuthScopes;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceClientTest {

    static final String DESCRIPTOR = "com.google.android.gms.auth.api.internal.IAuthService";

    static AuthServiceClient client(String account, Map<Object, Set<String>> apiScopes) {
        return new AuthServiceClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(),
                new c_2(account, Collections.<String>emptySet(), apiScopes), null, null, null);
    }

    @Test
    public void aBinderOfThisProcessGivesItsOwnServiceAndAnyOtherAProxy() {
        AuthServiceClient client = client("user@example.com", Collections.<Object, Set<String>>emptyMap());
        Binder local = new Binder();
        IAuthService service = () -> local;
        local.attachInterface(service, DESCRIPTOR);
        assertSame(service, client.s(local));

        IBinder remote = new Binder();
        IInterface proxy = client.s(remote);
        assertTrue(proxy instanceof AuthServiceProxy);
        assertSame(remote, proxy.asBinder());
        assertNull(client.s(null));
        assertEquals(DESCRIPTOR, client.C());
    }

    @Test
    public void signInIsNeededWithAnAccountAndScopesForTheAuthApi() {
        Map<Object, Set<String>> scopes = Collections.singletonMap(AuthScopes.API, Collections.singleton("profile"));
        assertTrue(client("user@example.com", scopes).o());
        assertFalse(client("", scopes).o());
        assertFalse(client("user@example.com", Collections.singletonMap(new Object(), Collections.singleton("profile"))).o());
    }

    @Test
    public void extrasAreRefused() {
        assertThrows(NoSuchMethodError.class, () -> new AuthServiceClient(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), new c_2("a", Collections.<String>emptySet(), Collections.<Object, Set<String>>emptyMap()),
                new AuthExtras(), null, null));
    }
}
