// Stand-in for the sign-in library's client settings: the account name (b) and the scopes that
// apply to an API (e), which are the required scopes together with those asked for that API.
package com.google.android.gms.common.internal;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class c_2 {

    private final String accountName;
    private final Set<String> requiredScopes;
    private final Map<Object, Set<String>> apiScopes;

    public c_2(String accountName, Set<String> requiredScopes, Map<Object, Set<String>> apiScopes) {
        this.accountName = accountName;
        this.requiredScopes = requiredScopes;
        this.apiScopes = apiScopes;
    }

    public String b() {
        return accountName;
    }

    public Set<String> e(Object api) {
        Set<String> scopes = new HashSet<String>(requiredScopes);
        Set<String> forApi = apiScopes.get(api);
        if (forApi != null) scopes.addAll(forApi);
        return Collections.unmodifiableSet(scopes);
    }
}
