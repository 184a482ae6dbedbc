// Stand-in for the sign-in library's marker of an API's options.
package api;

public interface ApiOptions {
}
