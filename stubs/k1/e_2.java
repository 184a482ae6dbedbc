// Stand-in for the ad SDK's ad request and its builder (a_2): b() adds the extras bundle for an
// adapter class, c() builds the request.
package k1;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class e_2 {

    public final Map<Class<?>, Bundle> networkExtras;

    e_2(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = Collections.unmodifiableMap(networkExtras);
    }

    public static class a_2 {
        private final Map<Class<?>, Bundle> extras = new HashMap<Class<?>, Bundle>();

        public a_2 b(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public e_2 c() {
            return new e_2(new HashMap<Class<?>, Bundle>(extras));
        }
    }
}
