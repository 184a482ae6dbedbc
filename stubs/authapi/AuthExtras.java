// Stand-in for the sign-in library's extra options of the auth API; the client accepts none.
package authapi;

public class AuthExtras {
}
