// Stand-in for the sign-in library's auth API key, under which client settings keep its scopes.
package authapi;

public class AuthScopes {
    public static final Object API = new Object();
}
