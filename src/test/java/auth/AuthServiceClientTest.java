/*
 * Runs AuthServiceClient under Robolectric to check how it turns a binder into the service
 * interface and when it needs sign-in. The client helper builds one from ClientSettings with an
 * optional Google account and a set of scopes.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceClientTest {

    static final String DESCRIPTOR = "com.google.android.gms.auth.api.internal.IAuthService";

    static AuthServiceClient client(String account, Set<Scope> scopes) {
        // A null account yields settings with no account at all.
        ClientSettings settings = new ClientSettings(account == null ? null : new Account(account, "com.google"),
                scopes, Collections.emptyMap(), 0, null, "gmin.app.velrefen", "gmin.app.velrefen", null);
        GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override public void onConnected(Bundle hint) {}
            @Override public void onConnectionSuspended(int cause) {}
        };
        // The tests never connect, so the callbacks and the failure listener do nothing.
        return new AuthServiceClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), settings, null,
                callbacks, result -> { });
    }

    @Test
    public void aBinderOfThisProcessGivesItsOwnServiceAndAnyOtherAProxy() {
        AuthServiceClient client = client("user@example.com", Collections.<Scope>emptySet());
        Binder local = new Binder();
        // IAuthService adds nothing to IInterface, so a lambda for asBinder is a whole
        // implementation.
        IAuthService service = () -> local;
        // With the interface attached under the descriptor, the binder answers as local, and the
        // client must return that same object.
        local.attachInterface(service, DESCRIPTOR);
        assertSame(service, client.createServiceInterface(local));

        // A bare Binder has nothing attached, so the client must wrap it in an AuthServiceProxy
        // that keeps this binder.
        IBinder remote = new Binder();
        IInterface proxy = client.createServiceInterface(remote);
        assertTrue(proxy instanceof AuthServiceProxy);
        assertSame(remote, proxy.asBinder());
        assertNull(client.createServiceInterface(null));
        assertEquals(DESCRIPTOR, client.getServiceDescriptor());
    }

    @Test
    public void signInIsNeededWithAnAccountAndScopesForTheAuthApi() {
        // Sign-in is needed only when both an account and at least one scope are set; dropping
        // either one gives false.
        Set<Scope> scopes = Collections.singleton(new Scope("profile"));
        assertTrue(client("user@example.com", scopes).requiresSignIn());
        assertFalse(client(null, scopes).requiresSignIn());
        assertFalse(client("user@example.com", Collections.<Scope>emptySet()).requiresSignIn());
    }
}
